/*
 * Stand-in for PAS's network adapter service (INetworkAdapterService): answers from the PC's
 * adapters and the local PC runtime of the simulated device network.
 */
package com.dravera.pas.host.services;

import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.services.core.logic.interfaces.INetworkAdapterService;

/**
 * The network adapter service on the simulated PC and its local runtime.
 */
public class NetworkAdapterService implements INetworkAdapterService {

	@Override
	public String getPASPCIPAddress() {
		return SimulatedNetwork.instance().getPcAddress();
	}

	@Override
	public String getBoundRuntimeIpAddress() {
		SimulatedDevice runtime = SimulatedNetwork.instance().getLocalRuntime();
		return runtime == null || !runtime.isAnswering() ? "" : runtime.getIpAddress();
	}

	@Override
	public boolean isAdapterIpAddressBoundToRuntime() {
		return getBoundRuntimeIpAddress().equals(getPASPCIPAddress());
	}

	@Override
	public boolean isIpAddressUsable(String ipAddress) {
		for (SimulatedNetwork.PcAdapter adapter : SimulatedNetwork.instance().getPcAdapters()) {
			if (adapter.getAddresses().contains(ipAddress)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean bindRuntimeToIpAddress(String ipAddress) {
		return SimulatedNetwork.instance().bindLocalRuntime(ipAddress);
	}
}
