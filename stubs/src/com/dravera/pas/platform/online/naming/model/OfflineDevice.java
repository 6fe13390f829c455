/*
 * Stand-in for PAS's offline device of the naming model (com.dravera.pas.platform.online.naming.model):
 * the naming data of a project device.
 */
package com.dravera.pas.platform.online.naming.model;

/**
 * The naming data of a device of the project.
 */
public class OfflineDevice {

	private final String _deviceName;
	private final String _ipAddress;
	private final String _serialNo;
	private final String _orderNo;
	private final String _subnetMask;
	private final String _gateway;
	private final Boolean _devicedhcp;
	private final String _devicedns1;
	private final String _devicedns2;
	private final String _producttype;

	/**
	 * @param deviceName the device's name
	 * @param ipAddress the IP address
	 * @param serialNo the serial number
	 * @param orderNo the order number as a decimal string
	 * @param subnetMask the subnet mask
	 * @param gateway the standard gateway
	 * @param devicedhcp whether the device takes its address from DHCP, or null if unknown
	 * @param devicedns1 the first DNS server, or null
	 * @param devicedns2 the second DNS server, or null
	 * @param producttype the device type, or null
	 */
	public OfflineDevice(String deviceName, String ipAddress, String serialNo, String orderNo, String subnetMask, String gateway,
			Boolean devicedhcp, String devicedns1, String devicedns2, String producttype) {
		_deviceName = deviceName;
		_ipAddress = ipAddress;
		_serialNo = serialNo;
		_orderNo = orderNo;
		_subnetMask = subnetMask;
		_gateway = gateway;
		_devicedhcp = devicedhcp;
		_devicedns1 = devicedns1;
		_devicedns2 = devicedns2;
		_producttype = producttype;
	}

	/**
	 * @return the device's name
	 */
	public String getDeviceName() {
		return _deviceName;
	}

	/**
	 * @return the IP address
	 */
	public String getIpAddress() {
		return _ipAddress;
	}

	/**
	 * @return the serial number
	 */
	public String getSerialNo() {
		return _serialNo;
	}

	/**
	 * @return the order number as a decimal string
	 */
	public String getOrderNo() {
		return _orderNo;
	}

	/**
	 * @return the subnet mask
	 */
	public String getSubnetMask() {
		return _subnetMask;
	}

	/**
	 * @return the standard gateway
	 */
	public String getGateway() {
		return _gateway;
	}

	/**
	 * @return whether the device takes its address from DHCP, or null if unknown
	 */
	public Boolean getDevicedhcp() {
		return _devicedhcp;
	}

	/**
	 * @return the first DNS server, or null
	 */
	public String getDevicedns1() {
		return _devicedns1;
	}

	/**
	 * @return the second DNS server, or null
	 */
	public String getDevicedns2() {
		return _devicedns2;
	}

	/**
	 * @return the device type, or null
	 */
	public String getProducttype() {
		return _producttype;
	}
}
