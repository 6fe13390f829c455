package com.dravera.pas.network.online.networkmanager.bind2pool;

import com.dravera.pas.network.online.Activator;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * Builds the messages of the write device key dialogs.
 */
public class WriteDeviceKeyMessageUtil {

	private WriteDeviceKeyMessageUtil() {
	}

	/**
	 * Builds a status that lists devices in its details.
	 *
	 * @param deviceNames the devices, one detail line each
	 * @param severity the severity of each line and of the whole status, e.g.
	 *            {@link IStatus#ERROR}
	 * @param message the text above the details
	 * @return the status
	 */
	public static MultiStatus createMultiStatus(List<String> deviceNames, int severity, String message) {
		MultiStatus status = new MultiStatus(Activator.PLUGIN_ID, 0, message, null);
		for (String deviceName : deviceNames) {
			status.add(new Status(severity, Activator.PLUGIN_ID, deviceName));
		}
		return status;
	}
}
