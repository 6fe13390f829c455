/*
 * Stand-in for PAS's network adapter utilities (com.dravera.pas.network.logic.adapter): the PC's
 * Ethernet adapters, here the adapters of the simulated PC, to whose addresses the network adapter
 * service can bind the local runtime.
 */
package com.dravera.pas.network.logic.adapter;

import com.dravera.pas.host.sim.SimulatedNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the PC's Ethernet adapters and their addresses.
 */
public class NetworkAdapterUtils {

	private static NetworkAdapterUtils _instance;

	private NetworkAdapterUtils() {
	}

	/**
	 * @return the shared instance
	 */
	public static synchronized NetworkAdapterUtils getInstance() {
		if (_instance == null) {
			_instance = new NetworkAdapterUtils();
		}
		return _instance;
	}

	/**
	 * @return the PC's Ethernet adapters, in the PC's order
	 */
	public List<EthernetAdapterInformation> getAllEthernetAdapterInformation() {
		List<EthernetAdapterInformation> adapters = new ArrayList<EthernetAdapterInformation>();
		for (SimulatedNetwork.PcAdapter adapter : SimulatedNetwork.instance().getPcAdapters()) {
			adapters.add(new EthernetAdapterInformation(adapter.getName(), adapter.getDescription(), adapter.getAddresses()));
		}
		return adapters;
	}

	/**
	 * @param ipAddress an IPv4 address
	 * @return the name the system gives the adapter that has the address, or "" if no adapter has it
	 */
	public String getAdapterWindowsName(String ipAddress) {
		for (EthernetAdapterInformation adapter : getAllEthernetAdapterInformation()) {
			if (adapter.getAdapterIPAddress().contains(ipAddress)) {
				return adapter.getAdapterName();
			}
		}
		return "";
	}

	/**
	 * @param index the adapter's position in {@link #getAllEthernetAdapterInformation()}
	 * @return the adapter's IPv4 addresses, none if there is no such adapter
	 */
	public List<String> getAllIPAddressesForEthernetCard(int index) {
		List<EthernetAdapterInformation> adapters = getAllEthernetAdapterInformation();
		return index >= 0 && index < adapters.size() ? adapters.get(index).getAdapterIPAddress() : new ArrayList<String>();
	}
}
