package com.dravera.pas.network.online.runtimeinterface;

import com.dravera.pas.platform.core.PlatformCorePlugin;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Keeps the status of the property set requests sent to the devices: for each
 * device, the status of the last request that sets its time.
 */
public class DevicePropertyManager {

	/**
	 * Status of a property set request.
	 */
	public enum Status {
		/** The request was sent, the device has not answered yet */
		PENDING,
		/** The device took the value */
		SUCCEEDED,
		/** The request could not be sent or the device refused the value */
		FAILED,
		/** The device did not answer in time */
		TIMEOUT
	}

	private static DevicePropertyManager _instance;

	private final Map<String, Status> _setDeviceTimeStatus = new HashMap<String, Status>();
	/** How long the status waits for the device's answer, in milliseconds */
	private static final long TIMEOUT_MILLISECONDS = 10000;

	private DevicePropertyManager() {
	}

	/**
	 * @return the single device property manager
	 */
	public static synchronized DevicePropertyManager instance() {
		if (_instance == null) {
			_instance = new DevicePropertyManager();
		}
		return _instance;
	}

	/**
	 * Sets the status of the last request that sets the device's time.
	 *
	 * @param deviceName
	 *            the device's name
	 * @param status
	 *            the status of the request
	 */
	public synchronized void setSetDeviceTimeStatus(String deviceName, Status status) {
		_setDeviceTimeStatus.put(deviceName, status);
		notifyAll();
	}

	/**
	 * Gets the status of the last request that set the device's time. While
	 * the device has not answered, it waits for the answer up to the timeout.
	 *
	 * @param deviceName
	 *            the device's name
	 * @return the name of the {@link Status}: "SUCCEEDED" when the device took
	 *         the time, "FAILED" when it refused it or the request was not sent,
	 *         "TIMEOUT" when the device did not answer in time; null if no time
	 *         was set on the device
	 */
	public synchronized String getSetDeviceTimeStatusValue(String deviceName) {
		long end = System.currentTimeMillis() + TIMEOUT_MILLISECONDS;
		Status status = _setDeviceTimeStatus.get(deviceName);
		while (status == Status.PENDING) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				getLogger().error("No answer from device " + deviceName + " to the request setting its time");
				status = Status.TIMEOUT;
				_setDeviceTimeStatus.put(deviceName, status);
				break;
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return Status.PENDING.name();
			}
			status = _setDeviceTimeStatus.get(deviceName);
		}
		return status == null ? null : status.name();
	}

	private static Logger getLogger() {
		return PlatformCorePlugin.getLogger(DevicePropertyManager.class);
	}
}
