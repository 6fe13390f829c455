/*
 * Stand-in for PAS's SSP build system (com.dravera.pas.sspbuildsystem.logic.util): the ids of
 * a device's project server, to which file requests go.
 */
package com.dravera.pas.sspbuildsystem.logic.util;

import com.dravera.pas.host.sim.SimulatedNetwork;

/**
 * Makes the ids of the build system's entities.
 */
public class SSPIDutil {

	private SSPIDutil() {
	}

	/**
	 * @param deviceName a device name
	 * @return the id of the device's project server, e.g. "pss4000.net.Press_Left.ProjectServer"
	 */
	public static String getProjectServerId(String deviceName) {
		return SimulatedNetwork.ID_PREFIX + deviceName + SimulatedNetwork.PROJECT_SERVER_SUFFIX;
	}
}
