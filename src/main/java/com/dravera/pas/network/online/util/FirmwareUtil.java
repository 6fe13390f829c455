package com.dravera.pas.network.online.util;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.IDDFService;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the firmware update of network devices.
 */
public final class FirmwareUtil {

	private FirmwareUtil() {
	}

	/**
	 * Keeps the devices whose firmware the firmware manager updates: the
	 * devices of the product catalogue other than PC runtimes (their firmware
	 * comes with PAS) and PMI devices (updated with their own tools).
	 *
	 * @param devices
	 *            the scanned devices
	 * @return the devices whose firmware can be updated, in the order given
	 */
	public static List<NetworkOnlineDeviceEntry> filterDevices(List<NetworkOnlineDeviceEntry> devices) {
		List<NetworkOnlineDeviceEntry> firmwareDevices = new ArrayList<NetworkOnlineDeviceEntry>();
		if (devices == null) {
			return firmwareDevices;
		}
		IDDFService ddfService = (IDDFService) PASServicePlugin.getPASService(IDDFService.class);
		List<String> knownOrderNumbers = ddfService.getAllOrderNumbers();
		for (NetworkOnlineDeviceEntry device : devices) {
			String orderNumber = device.getDeviceOrderNumber();
			if (knownOrderNumbers.contains(orderNumber) && !ddfService.isPC(orderNumber)
					&& !ddfService.isPMIDevice(orderNumber)) {
				firmwareDevices.add(device);
			}
		}
		return firmwareDevices;
	}
}
