/*
 * Stand-in for PAS's reading of naming data from an SD card
 * (com.dravera.pas.platform.online.indirectReadNamingData): reads the naming data that a download
 * wrote to an SD card or a directory (<root>/<device>/naming.properties) back.
 */
package com.dravera.pas.platform.online.indirectReadNamingData;

import com.dravera.pas.host.indirect.IndirectDownloadLayout;
import com.dravera.pas.platform.core.PlatformCorePlugin;

import java.io.File;
import java.io.IOException;

/**
 * Reads naming data from SD cards.
 */
public class IndirectReadNamingDataManager {

	/**
	 * Reads the naming data of an SD card: those of the first device folder (by name) that holds
	 * naming data; an SD card holds one device.
	 * 
	 * @param info where to read, and the entry whose online side receives the naming data
	 * @return true if naming data were found
	 */
	public boolean readNamingData(IndirectReadNamingDataInfo info) {
		for (File folder : IndirectDownloadLayout.deviceFolders(info.rootDirectory())) {
			try {
				if (IndirectDownloadLayout.readNaming(folder, info.entry())) {
					return true;
				}
			} catch (IOException e) {
				PlatformCorePlugin.getLogger(IndirectReadNamingDataManager.class).warn("Cannot read the naming data in " + folder, e);
			}
		}
		return false;
	}
}
