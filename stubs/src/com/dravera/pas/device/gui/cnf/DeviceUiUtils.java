/*
 * Stand-in for PAS's device tree helpers (com.dravera.pas.device.gui.cnf.DeviceUiUtils). This host
 * has no project explorer and no device tree, so there is nothing to refresh.
 */
package com.dravera.pas.device.gui.cnf;

/**
 * Helpers for the device tree of the project explorer.
 */
public class DeviceUiUtils {

	private DeviceUiUtils() {
	}

	/**
	 * Refreshes the device tree of a project; this host has no device tree, so it does nothing.
	 * @param project the project whose devices changed
	 */
	public static void refreshDeviceTree(Object project) {
		// no device tree in this host
	}
}
