/*
 * Stand-in for PAS's network adapter preferences (com.dravera.pas.network.logic.adapter): the
 * Ethernet adapter and IP address chosen for the network, and the address of the last network
 * scan, kept in the platform's preference store.
 */
package com.dravera.pas.network.logic.adapter;

import com.dravera.pas.platform.gui.PlatformUIPlugin;

import java.util.Collections;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The chosen Ethernet adapter and address, stored in the preferences.
 */
public class NetworkAdapterPreferences {

	/** The address used by the last network scan */
	private static final String SCAN_LAST_IP_ADDRESS = "PAS_SCAN_LAST_IP_ADDR"; //$NON-NLS-1$
	/** The chosen adapter's name */
	private static final String ADAPTER_NAME = "PAS_ETHERNET_ADAPTER_NAME"; //$NON-NLS-1$
	/** The chosen adapter's device name */
	private static final String ADAPTER_DEVICE_NAME = "PAS_ETHERNET_ADAPTER_DEVICE_NAME"; //$NON-NLS-1$
	/** The chosen address of the adapter */
	private static final String ADAPTER_IP_ADDRESS = "PAS_ETHERNET_ADAPTER_IP_ADDR"; //$NON-NLS-1$

	private static NetworkAdapterPreferences _instance;

	private NetworkAdapterPreferences() {
	}

	/**
	 * @return the shared instance
	 */
	public static synchronized NetworkAdapterPreferences getInstance() {
		if (_instance == null) {
			_instance = new NetworkAdapterPreferences();
		}
		return _instance;
	}

	private static IPreferenceStore getStore() {
		IPreferenceStore store = PlatformUIPlugin.getDefault().getPreferenceStore();
		for (String key : new String[] { SCAN_LAST_IP_ADDRESS, ADAPTER_NAME, ADAPTER_DEVICE_NAME, ADAPTER_IP_ADDRESS }) {
			store.setDefault(key, "");
		}
		return store;
	}

	/**
	 * @return the stored adapter with the stored address as its only address ("" if none is stored)
	 */
	public EthernetAdapterInformation getStoredEthernetAdapter() {
		IPreferenceStore store = getStore();
		return new EthernetAdapterInformation(store.getString(ADAPTER_NAME), store.getString(ADAPTER_DEVICE_NAME),
				Collections.singletonList(store.getString(ADAPTER_IP_ADDRESS)));
	}

	/**
	 * Stores an adapter and one of its addresses as the choice.
	 * @param adapter the adapter
	 * @param ipAddress the chosen address of the adapter
	 */
	public void setEthernetAdapterSettings(EthernetAdapterInformation adapter, String ipAddress) {
		IPreferenceStore store = getStore();
		store.setValue(ADAPTER_NAME, adapter.getAdapterName());
		store.setValue(ADAPTER_DEVICE_NAME, adapter.getAdapterDeviceName());
		store.setValue(ADAPTER_IP_ADDRESS, ipAddress);
	}

	/**
	 * Forgets the chosen adapter.
	 */
	public void setEthernetAdapterToDefault() {
		IPreferenceStore store = getStore();
		store.setToDefault(ADAPTER_NAME);
		store.setToDefault(ADAPTER_DEVICE_NAME);
		store.setToDefault(ADAPTER_IP_ADDRESS);
	}

	/**
	 * @param ipAddress the address used by the last network scan
	 */
	public void setScanLastIpAddressUsed(String ipAddress) {
		getStore().setValue(SCAN_LAST_IP_ADDRESS, ipAddress);
	}
}
