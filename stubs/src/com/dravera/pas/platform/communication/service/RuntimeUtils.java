/*
 * Stand-in for PAS's communication service (com.dravera.pas.platform.communication.service):
 * facts about the local PC runtime.
 */
package com.dravera.pas.platform.communication.service;

import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;

/**
 * Facts about the local PC runtime.
 */
public class RuntimeUtils {

	private RuntimeUtils() {
	}

	/**
	 * @return the device name of the local PC runtime, or null if there is none
	 */
	public static String getLocalDeviceName() {
		SimulatedDevice runtime = SimulatedNetwork.instance().getLocalRuntime();
		return runtime == null ? null : runtime.getName();
	}
}
