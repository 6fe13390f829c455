/*
 * Stand-in for PAS's communication service (com.dravera.pas.platform.communication.service):
 * the admin client that initialises and uninitialises the local PC runtime.
 */
package com.dravera.pas.platform.communication.service;

import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;

/**
 * Starts and stops the local PC runtime (the simulated device with order number "0").
 */
public class AdminClient {

	private AdminClient() {
	}

	/**
	 * Initialises the local runtime: it answers again.
	 */
	public static void runtimeInit() {
		SimulatedDevice runtime = SimulatedNetwork.instance().getLocalRuntime();
		if (runtime != null) {
			runtime.setRuntimeRunning(true);
		}
	}

	/**
	 * Uninitialises the local runtime: it no longer answers.
	 */
	public static void runtimeUninit() {
		SimulatedDevice runtime = SimulatedNetwork.instance().getLocalRuntime();
		if (runtime != null) {
			runtime.setRuntimeRunning(false);
		}
	}
}
