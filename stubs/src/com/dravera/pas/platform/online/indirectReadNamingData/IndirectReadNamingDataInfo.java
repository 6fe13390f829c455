/*
 * Stand-in for PAS's reading of naming data from an SD card
 * (com.dravera.pas.platform.online.indirectReadNamingData): where to read and the naming table entry
 * that receives what is found.
 */
package com.dravera.pas.platform.online.indirectReadNamingData;

import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;

/**
 * A request to read the naming data of an SD card or a directory.
 */
public class IndirectReadNamingDataInfo {

	private final String _rootDirectory;
	private final DeviceSyncTableEntry _entry;

	/**
	 * @param rootDirectory the root directory of the SD card or directory
	 * @param entry the naming table entry whose online side receives the naming data found
	 */
	public IndirectReadNamingDataInfo(String rootDirectory, DeviceSyncTableEntry entry) {
		_rootDirectory = rootDirectory;
		_entry = entry;
	}

	String rootDirectory() {
		return _rootDirectory;
	}

	DeviceSyncTableEntry entry() {
		return _entry;
	}
}
