/*
 * Stand-in for PAS's Ethernet adapter information (com.dravera.pas.network.logic.adapter): one
 * Ethernet adapter of the PC with its IPv4 addresses.
 */
package com.dravera.pas.network.logic.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An Ethernet adapter of the PC: its name, its device name and its IPv4 addresses.
 */
public class EthernetAdapterInformation {

	private final String _adapterName;
	private final String _adapterDeviceName;
	private final List<String> _adapterIPAddress;

	/**
	 * @param adapterName the adapter's (interface) name, e.g. "eth0"
	 * @param adapterDeviceName the adapter's device name (its type)
	 * @param adapterIPAddress the adapter's IPv4 addresses
	 */
	public EthernetAdapterInformation(String adapterName, String adapterDeviceName, List<String> adapterIPAddress) {
		_adapterName = adapterName;
		_adapterDeviceName = adapterDeviceName;
		_adapterIPAddress = new ArrayList<String>(adapterIPAddress);
	}

	/**
	 * @return the adapter's (interface) name
	 */
	public String getAdapterName() {
		return _adapterName;
	}

	/**
	 * @return the adapter's device name (its type)
	 */
	public String getAdapterDeviceName() {
		return _adapterDeviceName;
	}

	/**
	 * @return the adapter's IPv4 addresses
	 */
	public List<String> getAdapterIPAddress() {
		return _adapterIPAddress;
	}
}
