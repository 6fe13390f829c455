package com.dravera.pas.network.online.runtimeinterface;

/**
 * A device key property request for one device: the device's name and the
 * status of setting the property on it.
 */
public class DeviceKeyProperty {

	/**
	 * Status of setting the property on the device.
	 */
	public enum Status {
		Pending, Success, Failed
	}

	private String _deviceName;
	private volatile Status _status = Status.Pending;

	/**
	 * @param deviceName the name of the device the property is set on
	 */
	public DeviceKeyProperty(String deviceName) {
		_deviceName = deviceName;
	}

	/**
	 * @return the name of the device the property is set on
	 */
	public String deviceName() {
		return _deviceName;
	}

	/**
	 * @return the status of setting the property
	 */
	public Status status() {
		return _status;
	}

	/**
	 * @param status the new status of setting the property
	 */
	public void setStatus(Status status) {
		_status = status;
	}
}
