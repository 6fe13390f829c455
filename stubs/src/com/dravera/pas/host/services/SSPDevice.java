/*
 * Stand-in for PAS's SSP device (com.dravera.pas.services.core.logic.interfaces.ISSPDevice): the SSP
 * view of a device of the project model.
 */
package com.dravera.pas.host.services;

import com.dravera.pas.device.model.device.Device;
import com.dravera.pas.services.core.logic.interfaces.ISSPDevice;

/**
 * A project device seen as SSP device.
 */
public class SSPDevice implements ISSPDevice {

	private final Device _device;

	/**
	 * @param device the device of the project model
	 */
	public SSPDevice(Device device) {
		_device = device;
	}

	/**
	 * @return the device of the project model
	 */
	public Device getDevice() {
		return _device;
	}

	@Override
	public String getName() {
		return _device.getName();
	}

	@Override
	public String getIpAddress() {
		return _device.getIpAddress();
	}

	@Override
	public String getSerialNo() {
		return _device.getSerialNumber();
	}

	@Override
	public void setSerialNo(String serialNo) {
		_device.setSerialNumber(serialNo);
	}

	@Override
	public String getOrderNo() {
		return _device.getOrderNumber();
	}

	@Override
	public String getSubnetMask() {
		return _device.getSubnetMask();
	}

	@Override
	public String getGateway() {
		return _device.getGateway();
	}

	@Override
	public String getDeviceType() {
		return _device.getDeviceType();
	}
}
