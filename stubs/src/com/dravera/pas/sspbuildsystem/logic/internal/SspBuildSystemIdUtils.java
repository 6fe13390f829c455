/*
 * Stand-in for PAS's SSP build system (com.dravera.pas.sspbuildsystem.logic.internal): the ids
 * of a device's device manager, to which device requests go.
 */
package com.dravera.pas.sspbuildsystem.logic.internal;

import com.dravera.pas.host.sim.SimulatedNetwork;

/**
 * Makes the ids of the build system's entities.
 */
public class SspBuildSystemIdUtils {

	private SspBuildSystemIdUtils() {
	}

	/**
	 * @param deviceName a device name
	 * @return the id of the device's device manager, e.g. "pss4000.net.Press_Left.DeviceManager"
	 */
	public static String getDeviceManagerId(String deviceName) {
		return SimulatedNetwork.ID_PREFIX + deviceName + SimulatedNetwork.DEVICE_MANAGER_SUFFIX;
	}
}
