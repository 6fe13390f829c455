/*
 * Stand-in for PAS's bind to SD card helpers (com.dravera.pas.platform.online.logic): the project's
 * devices, those with an SD card (the PLCs, which also have a safetyNET p scheduling mode), and the
 * serial numbers of the secure SD cards their projects are bound to (8 hexadecimal digits).
 */
package com.dravera.pas.platform.online.logic;

import com.dravera.pas.device.model.device.Device;
import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.core.transactions.PASAbstractEMFOperation;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.services.core.model.services.IPasDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;

/**
 * Helpers for binding device projects to SD cards.
 */
public class BindToSdUtils {

	/** The device type that has an SD card. */
	public static final String SD_CARD_DEVICE_TYPE = "PLC";

	private static final Pattern SD_CARD_SERIAL_NUMBER = Pattern.compile("[0-9A-Fa-f]{8}");

	private BindToSdUtils() {
	}

	/**
	 * @param project the project
	 * @return every device of the project, in the project's order
	 */
	public static List<IPasDevice> getIPasDevices(IPasProject project) {
		return new ArrayList<IPasDevice>(PasProject.devicesOf(project.getModel()));
	}

	/**
	 * @param project the project
	 * @return the devices that can be bound to an SD card and have a safetyNET p scheduling mode
	 */
	public static List<IPasDevice> getBindToSdAndSnpSchedulingSettableDevices(IPasProject project) {
		List<IPasDevice> devices = new ArrayList<IPasDevice>();
		for (Device device : PasProject.devicesOf(project.getModel())) {
			if (SD_CARD_DEVICE_TYPE.equals(device.getDeviceType())) {
				devices.add(device);
			}
		}
		return devices;
	}

	/**
	 * @param device a device of the project
	 * @return the serial number of the SD card the device's project is bound to, "" if none
	 */
	public static String getBindToSDCardSerialNumber(IPasDevice device) {
		String serialNumber = ((Device) device).getSdCardSerialNumber();
		return serialNumber == null ? "" : serialNumber;
	}

	/**
	 * @param serialNumber a serial number of a secure SD card
	 * @return true if it is 8 hexadecimal digits
	 */
	public static boolean isSerialNumberValid(String serialNumber) {
		return serialNumber != null && SD_CARD_SERIAL_NUMBER.matcher(serialNumber).matches();
	}

	/**
	 * @param project the project
	 * @return true if no device bound to an SD card has an SD card serial number
	 */
	public static boolean isSerialNotSetOnAnyBoundDevice(IPasProject project) {
		for (IPasDevice device : getIPasDevices(project)) {
			if (device.isBindToSdCard() && !getBindToSDCardSerialNumber(device).isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets the serial number of the SD card a device's project is bound to, as one change of the
	 * project's model.
	 * 
	 * @param project the project
	 * @param device a device of the project
	 * @param serialNumber the SD card's serial number, "" for none
	 */
	public static void setBindToSdCardSerialNumber(IPasProject project, IPasDevice device, String serialNumber) {
		PASAbstractEMFOperation operation = new PASAbstractEMFOperation(project.getTransactionalEditingDomain(),
				"Set SD card serial number") {
			@Override
			protected IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
				((Device) device).setSdCardSerialNumber(serialNumber);
				return Status.OK_STATUS;
			}
		};
		try {
			operation.execute(new NullProgressMonitor(), null);
		} catch (ExecutionException e) {
			ExceptionLogger.logException(e);
		}
	}
}
