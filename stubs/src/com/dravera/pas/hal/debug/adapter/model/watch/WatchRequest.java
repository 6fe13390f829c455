/*
 * Stand-in for PAS's debug adapter model (com.dravera.pas.hal.debug.adapter.model.watch):
 * the request to watch one variable.
 */
package com.dravera.pas.hal.debug.adapter.model.watch;

/**
 * A variable to watch: its full name (e.g. "pss4000.net.Press_Left.Device.State.Diag"), the
 * device, the device's type, and the entity that holds it.
 */
public class WatchRequest {

	private final String _variableName;
	private final String _deviceName;

	/**
	 * @param variableName the variable's full name
	 * @param deviceName the device's name
	 * @param deviceType the device's type (product name or order number)
	 * @param userVariable whether the variable belongs to the user program (false for the
	 *            device's own variables)
	 * @param entityType the entity that holds the variable
	 */
	public WatchRequest(String variableName, String deviceName, String deviceType, boolean userVariable,
			EntityType entityType) {
		_variableName = variableName;
		_deviceName = deviceName;
	}

	/**
	 * @return the variable's full name
	 */
	public String getVariableName() {
		return _variableName;
	}

	/**
	 * @return the device's name
	 */
	public String getDeviceName() {
		return _deviceName;
	}
}
