/*
 * Stand-in for PAS's SSP device service (com.dravera.pas.services.core.logic.interfaces.ISSPDeviceService):
 * every device of the project model is an SSP device.
 */
package com.dravera.pas.host.services;

import com.dravera.pas.device.model.device.Device;
import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.services.core.logic.interfaces.ISSPDevice;
import com.dravera.pas.services.core.logic.interfaces.ISSPDeviceService;
import com.dravera.pas.services.core.model.services.IPasDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the SSP view of the project's devices.
 */
public class SSPDeviceService implements ISSPDeviceService {

	@Override
	public ISSPDevice adaptWithAssertion(IPasDevice device) {
		if (!(device instanceof Device)) {
			throw new IllegalArgumentException("Not an SSP device: " + device);
		}
		return new SSPDevice((Device) device);
	}

	@Override
	public List<ISSPDevice> getAllSSPDevices(IPasProject project) {
		List<ISSPDevice> devices = new ArrayList<ISSPDevice>();
		for (Device device : PasProject.devicesOf(project.getModel())) {
			devices.add(new SSPDevice(device));
		}
		return devices;
	}
}
