package com.dravera.pas.network.online.runtimeinterface;

import com.dravera.pas.network.online.runtimeinterface.util.DeviceOnlineUtils;
import com.dravera.pas.platform.communication.service.IListener;
import com.dravera.pas.platform.communication.service.IMessage;
import com.dravera.pas.platform.communication.service.IService;
import com.dravera.pas.platform.communication.service.Message;
import com.dravera.pas.platform.communication.service.ServiceProvider;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.sspbuildsystem.logic.internal.SspBuildSystemIdUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Sets the time of a device (set property message, property "devicetime")
 * and hands the device's answer to the {@link DevicePropertyManager}.
 */
public class DeviceTimePropertyManager implements IListener {

	private static final int SET_PROPERTY_MESSAGE = 2;
	private static final String DEVICETIME_PROPERTY = "devicetime";
	private static final String SEND_FAILED = "Socket send failed: the time of device {0} was not set.";
	private static final String MALFORMED_RESPONSE = "Set device time response malformed.";

	private static DeviceTimePropertyManager _instance;

	private final IService _service;
	/** The device name of the last request sent to each device, while it is not answered */
	private final Map<Integer, String> _pendingRequests = new HashMap<Integer, String>();

	private DeviceTimePropertyManager() {
		_service = ServiceProvider.getInstance().getService(DeviceOnlineUtils.DEVICE_SERVICE_ID);
	}

	/**
	 * @return the single device time property manager
	 */
	public static synchronized DeviceTimePropertyManager instance() {
		if (_instance == null) {
			_instance = new DeviceTimePropertyManager();
		}
		return _instance;
	}

	/**
	 * Sends the request that sets the device's time. The status of the request
	 * is then kept by {@link DevicePropertyManager#getSetDeviceTimeStatusValue(String)}.
	 *
	 * @param deviceName
	 *            the device's name
	 * @param deviceTime
	 *            the time in the device's internal date format, 16 hex digits
	 *            (see JSONDataConverter.convertDateToInternalDateFormat)
	 */
	public void setDeviceTime(String deviceName, String deviceTime) {
		IMessage setTimeMessage = createSetTimeMessage(deviceName, deviceTime);
		DevicePropertyManager propertyManager = DevicePropertyManager.instance();
		synchronized (this) {
			_pendingRequests.values().remove(deviceName);
			_pendingRequests.put(setTimeMessage.getRequestID(), deviceName);
			propertyManager.setSetDeviceTimeStatus(deviceName, DevicePropertyManager.Status.PENDING);
		}
		IMessage sendResult = _service.send(setTimeMessage, this);
		if (sendResult.getID() != 0) {
			getLogger().error(SEND_FAILED.replace("{0}", deviceName));
			answered(setTimeMessage.getRequestID(), DevicePropertyManager.Status.FAILED);
		}
	}

	@Override
	public void receive(IMessage message) {
		if (message.getID() != SET_PROPERTY_MESSAGE) {
			return;
		}
		DevicePropertyManager.Status status;
		try {
			JSONObject reply = new JSONObject(message.getContents());
			status = reply.getInt("para_resp_status") == 0 ? DevicePropertyManager.Status.SUCCEEDED
					: DevicePropertyManager.Status.FAILED;
		} catch (JSONException jsonEx) {
			ExceptionLogger.logException(jsonEx);
			getLogger().error(MALFORMED_RESPONSE, jsonEx);
			status = DevicePropertyManager.Status.FAILED;
		}
		answered(message.getRequestID(), status);
	}

	/**
	 * Hands the status of an answered request to the property manager, if the
	 * request is the last one sent to its device.
	 */
	private synchronized void answered(int requestId, DevicePropertyManager.Status status) {
		String deviceName = _pendingRequests.remove(requestId);
		if (deviceName != null) {
			DevicePropertyManager.instance().setSetDeviceTimeStatus(deviceName, status);
		}
	}

	private IMessage createSetTimeMessage(String deviceName, String deviceTime) {
		JSONStringer messageParams = new JSONStringer();
		String qualifiedDeviceName = SspBuildSystemIdUtils.getDeviceManagerId(deviceName);
		try {
			messageParams
			.object()
			.key("para_destinationName").value(qualifiedDeviceName)
			.key("para_propertyName").value(DEVICETIME_PROPERTY)
			.key("para_propertyValue").value(deviceTime)
			.endObject();
		} catch (JSONException e) {
			ExceptionLogger.logException(e);
			throw new RuntimeException(e);
		}
		return new Message(SET_PROPERTY_MESSAGE, messageParams);
	}

	private static Logger getLogger() {
		return PlatformCorePlugin.getLogger(DeviceTimePropertyManager.class);
	}
}
