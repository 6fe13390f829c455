/*
 * Stand-in for PAS's online project sync: the compare result of a list of project devices.
 */
package com.dravera.pas.platform.online.logic.projectsync;

import java.util.List;

/**
 * How the devices of the project compare with the devices on the network.
 */
public interface IOnlineProjectStatus {

	/**
	 * @return the compare result of each device
	 */
	List<IDeviceStatus> getDeviceStatusList();
}
