/*
 * Stand-in for PAS's communication service (com.dravera.pas.platform.communication.service):
 * the provider of the runtime's services. Service 10 reaches the simulated devices.
 */
package com.dravera.pas.platform.communication.service;

import com.dravera.pas.host.sim.SimulatedService;

/**
 * Hands out service handles.
 */
public class ServiceProvider {

	/** The id of the device service. */
	public static final int DEVICE_SERVICE = 10;

	private static final ServiceProvider INSTANCE = new ServiceProvider();

	private ServiceProvider() {
	}

	/**
	 * @return the provider
	 */
	public static ServiceProvider getInstance() {
		return INSTANCE;
	}

	/**
	 * @param id the service id; 10 is the device service
	 * @return a new handle of the service, or null if there is no such service
	 */
	public IService getService(int id) {
		return id == DEVICE_SERVICE ? new SimulatedService() : null;
	}
}
