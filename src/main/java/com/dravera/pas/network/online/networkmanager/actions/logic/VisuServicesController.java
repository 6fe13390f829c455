package com.dravera.pas.network.online.networkmanager.actions.logic;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;

import java.util.List;

/**
 * Runs the services on the VISU resource (the visualization) of devices.
 */
public class VisuServicesController {

	private static VisuServicesController _instance;

	private VisuServicesController() {
	}

	/**
	 * @return the single instance
	 */
	public static synchronized VisuServicesController instance() {
		if (_instance == null) {
			_instance = new VisuServicesController();
		}
		return _instance;
	}

	/**
	 * Warm restarts the VISU resource of the devices.
	 *
	 * @param devices the devices
	 * @return the outcome on each device, one {@link PLCResult} per device
	 */
	public List<PLCResult> warmRestartVisu(List<NetworkOnlineDeviceEntry> devices) {
		return PlcServicesController.instance().execute(devices,
				new PlcServicesController.ResourceService("VISU", "warmRestart", Messages.warmRestartVisu, //$NON-NLS-1$ //$NON-NLS-2$
						Messages.warmResetSuccessful_MESSAGE_TEXT, Messages.warmResetUnsuccessful_MESSAGE_TEXT,
						Messages.warmResetTimedOut_MESSAGE_TEXT, false));
	}
}
