/*
 * Stand-in for PAS's online project sync: the compare result of one project device.
 */
package com.dravera.pas.platform.online.logic.projectsync;

/**
 * How a device of the project compares with the device on the network.
 */
public interface IDeviceStatus {

	/**
	 * @return the device's name
	 */
	String getDeviceName();

	/**
	 * @return the device's order number as a decimal string
	 */
	String getDeviceOrderNumber();

	/**
	 * @return true if the device holds the project's binaries
	 */
	boolean isDeviceInSync();

	/**
	 * @return true if the device did not answer
	 */
	boolean isUnableToContactDevice();

	/**
	 * @return true if the device keeps a project backup
	 */
	boolean isBackupEnabled();
}
