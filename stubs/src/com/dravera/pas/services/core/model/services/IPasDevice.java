/*
 * Stand-in for PAS's device interface of its services (com.dravera.pas.services.core.model.services):
 * what every device of a project offers.
 */
package com.dravera.pas.services.core.model.services;

/**
 * A device of a PAS project.
 */
public interface IPasDevice {

	/**
	 * @return the device's name
	 */
	String getName();

	/**
	 * @return true if the device's project is bound to the serial number of an SD card
	 */
	boolean isBindToSdCard();

	/**
	 * @param snpSchedulingMode the safetyNET p scheduling mode: true reduces the receive load,
	 *            false the response time
	 */
	void setSnpSchedulingMode(boolean snpSchedulingMode);
}
