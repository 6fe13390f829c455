package com.dravera.pas.network.online.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The online devices that are known to the plug-in's download.
 */
public enum NetworkOnlineDeviceList {
	INSTANCE;

	private final List<NetworkOnlineDeviceEntry> _networkDeviceList = new CopyOnWriteArrayList<NetworkOnlineDeviceEntry>();

	/**
	 * @return the list of online devices
	 */
	public List<NetworkOnlineDeviceEntry> getNetworkDeviceList() {
		return _networkDeviceList;
	}
}
