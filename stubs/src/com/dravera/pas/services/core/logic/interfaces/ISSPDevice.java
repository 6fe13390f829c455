/*
 * Stand-in for PAS's SSP device interface (com.dravera.pas.services.core.logic.interfaces): a project
 * device as the services see it.
 */
package com.dravera.pas.services.core.logic.interfaces;

/**
 * A device of the project, seen by PAS's services.
 */
public interface ISSPDevice {

	/**
	 * @return the device's name
	 */
	String getName();

	/**
	 * @return the device's IP address
	 */
	String getIpAddress();

	/**
	 * @return the device's serial number
	 */
	String getSerialNo();

	/**
	 * @param serialNo the device's serial number
	 */
	void setSerialNo(String serialNo);

	/**
	 * @return the order number as a decimal string ("0" is the PC)
	 */
	String getOrderNo();

	/**
	 * @return the subnet mask
	 */
	String getSubnetMask();

	/**
	 * @return the standard gateway
	 */
	String getGateway();

	/**
	 * @return the device type: "PLC", "PMI" or "PC"
	 */
	String getDeviceType();
}
