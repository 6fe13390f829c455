package com.dravera.pas.network.online.networkmanager;

/**
 * Listener that is told when a watched value of a network device has changed.
 */
public interface INetworkDeviceStatusListener {

	/**
	 * Called when a watched value of the device has changed.
	 */
	public void deviceStatusUpdated();
}
