/*
 * Stand-in for PAS's SSP device service interface (com.dravera.pas.services.core.logic.interfaces):
 * the project's devices as SSP devices.
 */
package com.dravera.pas.services.core.logic.interfaces;

import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.services.core.model.services.IPasDevice;

import java.util.List;

/**
 * Gives the SSP view of the project's devices.
 */
public interface ISSPDeviceService {

	/**
	 * @param device a device of a project
	 * @return the device as SSP device
	 * @throws IllegalArgumentException if the device is not an SSP device
	 */
	ISSPDevice adaptWithAssertion(IPasDevice device);

	/**
	 * @param project the project
	 * @return every device of the project, in the project's order
	 */
	List<ISSPDevice> getAllSSPDevices(IPasProject project);
}
