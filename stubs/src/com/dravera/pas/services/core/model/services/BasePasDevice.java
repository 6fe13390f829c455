/*
 * Stand-in for PAS's base device of its services (com.dravera.pas.services.core.model.services):
 * the name, order number and release cycle that every device of PAS has.
 */
package com.dravera.pas.services.core.model.services;

/**
 * A device as PAS's services know it.
 */
public class BasePasDevice {

	private String _deviceName;
	private String _deviceOrderNumber;
	private int _releaseCycleNumber;

	/**
	 * @return the device's name
	 */
	public String getDeviceName() {
		return _deviceName;
	}

	/**
	 * @param deviceName the device's name
	 */
	public void setDeviceName(String deviceName) {
		_deviceName = deviceName;
	}

	/**
	 * @return the order number as a decimal string
	 */
	public String getDeviceOrderNumber() {
		return _deviceOrderNumber;
	}

	/**
	 * @param deviceOrderNumber the order number as a decimal string
	 */
	public void setDeviceOrderNumber(String deviceOrderNumber) {
		_deviceOrderNumber = deviceOrderNumber;
	}

	/**
	 * @return the device's release cycle
	 */
	public int getReleaseCycleNumber() {
		return _releaseCycleNumber;
	}

	/**
	 * @param releaseCycleNumber the device's release cycle
	 */
	public void setReleaseCycleNumber(int releaseCycleNumber) {
		_releaseCycleNumber = releaseCycleNumber;
	}
}
