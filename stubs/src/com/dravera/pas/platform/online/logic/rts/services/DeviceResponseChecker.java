/*
 * Stand-in for PAS's online transfer services (com.dravera.pas.platform.online.logic.rts.services):
 * checks whether a device answers, by a request to its project server (device message 7).
 */
package com.dravera.pas.platform.online.logic.rts.services;

import com.dravera.pas.host.online.DeviceFileRequests;
import com.dravera.pas.sspbuildsystem.logic.util.SSPIDutil;

/**
 * Checks whether a device answers.
 */
public class DeviceResponseChecker {

	private DeviceResponseChecker() {
	}

	/**
	 * Asks the device's project server for its files and waits for the reply.
	 * @param deviceName the device's name
	 * @return whether the device answered in time
	 */
	public static boolean isDeviceResponding(String deviceName) {
		return DeviceFileRequests.request(DeviceFileRequests.LIST_FILES, SSPIDutil.getProjectServerId(deviceName),
				"") != null; //$NON-NLS-1$
	}
}
