/*
 * Stand-in for PAS's debug adapter manager (com.dravera.pas.hal.debug.adapter): the registered
 * debuggers, of which there is one, the "PLC Debugger" on the simulated devices.
 */
package com.dravera.pas.hal.debug.adapter;

import com.dravera.pas.hal.debug.adapter.model.common.ADebugger;
import com.dravera.pas.host.sim.SimulatedPlcDebugger;

import java.util.Collections;
import java.util.List;

/**
 * Knows the registered debuggers.
 */
public class AdapterManager {

	private static final List<ADebugger> DEBUGGERS = Collections.<ADebugger>singletonList(new SimulatedPlcDebugger());

	private AdapterManager() {
	}

	/**
	 * @return the registered debuggers
	 */
	public static List<ADebugger> getRegisteredDebuggers() {
		return DEBUGGERS;
	}
}
