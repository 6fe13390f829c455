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

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * This class executes set property DeviceKey/DevicekeyMandatory on the devices
 * and manages their respone.
 */
public class DeviceKeyPropertyManager implements IListener {

	/**
	 * ResponseSeverity is used with processRequest to enable control flow while  receiving response message.
	 *
	 */
	private enum ResponseSeverity {
		OK_AND_CONTINUE,
		FAILED_BUT_CONTINUE,
		STOP_PROCESSING
	}

	/**
	 * Status is use to set the DeviceKeyPropertyManager running/idle status. 
	 *
	 */
	public enum Status {
		Idle,  Running
	}
	
	private IService _service;
	private Map<Integer, DeviceKeyProperty> _propertyRequests;
	private BlockingQueue<DeviceKeyProperty> _processedResponse;
	private Status _status;
	/**
	 * Bounds each wait for a reply in processRequest: 30000 ms is 30 seconds per property request.
	 */
	private int _timeoutMilliSeconds = 30000;
	private static Logger logger = null;
	
	private static final String DEVICEKEY_PROPERTY = "devicekey";
	private static final String DEVICEKEY_MANDATORY_PROPERTY = "devicekeymandatory";
	private static final String SERVICE_RUNNING = "DeviceKeyPropertyManager.setService: already running !";
	private static final String DEVICE_PROP_SETTING_FAILED = "setKeyOnDevices response status was error : continuing set device key for remaining devices.";
	private static final String TIMEOUT = "setKeyOnDevices timeout waiting for reponse: stopping set device key.";
	private static final String THREAD_INTERRUPTED = "setKeyOnDevices interrupted: continuing set device key for remaining devices.";
	private static final String SEND_FAILED = "Socket send failed: continuing set device key for remaining devices.";
	private static final String MALFORMED_RESPONSE = "Set key response malformed: continuing set device key for remaining devices.";
	
	/**
	 * Constructor of DeviceKeyPropertyManager
	 * Service : set it from service provider.
	 * propertyRequest : Map of DeviceKeyProperty. DeviceKeyProperty is device name ,status (success/error/pending)
	 * processResponse: is of DeviceKeyProperty, initialized to put from responseListener.
	 */
	public DeviceKeyPropertyManager() {
		_service = ServiceProvider.getInstance().getService(DeviceOnlineUtils.DEVICE_SERVICE_ID);
		_propertyRequests = new TreeMap<Integer, DeviceKeyProperty>();
		// Capacity 1 is enough because only one request is outstanding at a time: setKeyOnDevices
		// waits for each reply before sending the next, and receive hands that reply over through
		// this queue.
		_processedResponse = new ArrayBlockingQueue<DeviceKeyProperty>(1);
	}
	
	/**
	 * Set the timeout for sending a property set request over the network and
	 * for receiving a response to it.
	 * @param timeoutMilliSeconds Time in milli seconds
	 */
	public void setTimeout(int timeoutMilliSeconds) {
		
		if(_status == Status.Running) {
			throw new IllegalStateException(SERVICE_RUNNING);
		}
		
		_timeoutMilliSeconds = timeoutMilliSeconds;
	}
	/**
	 * Set the service to use for the NETWORK communication to the devices.
	 * @param newService Service to use to access the NETWORK
	 */
	public void setService(IService newService) {
		
		if(_status == Status.Running) {
			throw new IllegalStateException(SERVICE_RUNNING);
		}
		
		// The current service is released before it is replaced. This is allowed only while idle.
		_service.release();
		_service = newService;
	}
	/**
	 * Sets the device key property on all the devices in the given { @link Map }.
	 *
	 * @param deviceNameToOp the { @link Map } of device names to the property operation to execute
	 * @param key the device key to set
	 * @param isMandatory the device key mandatory setting, treated as false if null
	 * @return the processed property requests
	 */
	public Collection<DeviceKeyProperty> setKeyOnDevices(Map<String,DeviceKeyUtil.DevicePropOp> deviceNameToOp, String key,Boolean isMandatory) {
		boolean sendSuccess = false;
		
		if(_status == Status.Running) {
			throw new IllegalStateException(SERVICE_RUNNING);
		}
		
		// Entries from a previous run are dropped, so the result holds only this run's requests.
		_propertyRequests.clear();
		_status = Status.Running;
		
		for (String deviceName : deviceNameToOp.keySet()) {
			ResponseSeverity responseSeverity;
			IMessage setKeyMessage = createSetKeyMessage(deviceName, key);
			sendSuccess = sendSetPropertyMessage(deviceName, setKeyMessage);
			responseSeverity = processRequest(sendSuccess, setKeyMessage);
			
			if (responseSeverity == ResponseSeverity.OK_AND_CONTINUE) {
				// The mandatory flag is sent only after the key was set successfully, and only for
				// SET_KEY_AND_MANDATORY entries.
				if (deviceNameToOp.get(deviceName) == DeviceKeyUtil.DevicePropOp.SET_KEY_AND_MANDATORY) {
					// A null flag becomes false. The parameter is overwritten, so later devices
					// see false as well.
					isMandatory = isMandatory == null? false : isMandatory;
					IMessage setKeyMandatoryMessage = createSetKeyMandatoryMessage(deviceName,isMandatory);
					sendSuccess = sendSetPropertyMessage(deviceName, setKeyMandatoryMessage);
					responseSeverity = processRequest(sendSuccess, setKeyMandatoryMessage);
					// A failed mandatory reply still continues with the next device; only a
					// timeout stops here.
					if (responseSeverity == ResponseSeverity.STOP_PROCESSING) break;
				}
			} else if (responseSeverity == ResponseSeverity.STOP_PROCESSING) {
				// A timeout ends the whole run. Devices not yet visited get no entry in the
				// returned collection.
				break;  
				 
			}
		}
		_service.release();
		_status = Status.Idle;
		// values() is a live view of the TreeMap, ordered by request ID. The clear() at the start
		// of the next call empties it.
		return _propertyRequests.values();
	}

	/**
	 * Maps the send outcome and the reply to a severity, marking the request's entry Failed on
	 * every failure. Only a timeout returns STOP_PROCESSING; a failed send, an error reply or an
	 * interrupt moves on to the next device.
	 */
	private ResponseSeverity processRequest(boolean sendSuccess,IMessage setPropertyMessage)
	{
		if (sendSuccess) {
			try {
				DeviceKeyProperty propertySet = _processedResponse.poll(_timeoutMilliSeconds, TimeUnit.MILLISECONDS);
				if(propertySet == null) {  // Timeout => Error
					getLogger().error(TIMEOUT);
					DeviceKeyProperty propertyNotSet = _propertyRequests.get(setPropertyMessage.getRequestID());
					propertyNotSet.setStatus(DeviceKeyProperty.Status.Failed);
					return ResponseSeverity.STOP_PROCESSING;
				}
				if(propertySet.status() != DeviceKeyProperty.Status.Success) {
					getLogger().error(DEVICE_PROP_SETTING_FAILED);
					DeviceKeyProperty propertyNotSet = _propertyRequests.get(setPropertyMessage.getRequestID());
					propertyNotSet.setStatus(DeviceKeyProperty.Status.Failed);
					//  Don't stop processing, just proceed with next device
					return ResponseSeverity.FAILED_BUT_CONTINUE;
				}
				return ResponseSeverity.OK_AND_CONTINUE;
			} catch(InterruptedException interrupted) {
				ExceptionLogger.logException(interrupted);
				// Nothing to do here, keep processing other devices
				getLogger().error(THREAD_INTERRUPTED);
				DeviceKeyProperty propertyNotSet = _propertyRequests.get(setPropertyMessage.getRequestID());
				propertyNotSet.setStatus(DeviceKeyProperty.Status.Failed);
				// Don't stop processing, just proceed with next device
				return ResponseSeverity.FAILED_BUT_CONTINUE;
			}
		} else { 
			// Nothing to do here, keep processing other devices
			getLogger().error(SEND_FAILED);
			DeviceKeyProperty propertyNotSet = _propertyRequests.get(setPropertyMessage.getRequestID());
			propertyNotSet.setStatus(DeviceKeyProperty.Status.Failed);
			// Don't stop processing, just proceed with next device
			return ResponseSeverity.FAILED_BUT_CONTINUE;
		}
	} 
		
	@Override
	public void receive(IMessage message) {
		// Only ID 2 is handled, the ID both create methods send with. All other messages are
		// ignored.
		if (message.getID() == 2) {
			//------------------------------------------------------------
			// Received response to a set property message
			//------------------------------------------------------------
			// Find the property to set from the list of requests based on the request ID
			int requestId = message.getRequestID();
			DeviceKeyProperty processedProperty = _propertyRequests.get(requestId);
			if(processedProperty != null) {
				// Only Pending entries are accepted. A duplicate reply, or one arriving after a
				// timeout has already marked the entry Failed, is dropped and never queued.
				if(processedProperty.status() == DeviceKeyProperty.Status.Pending){
					  JSONObject reply;
						try {
							reply = new JSONObject(message.getContents());
							// A status of 0 means success and any other value means failure. A
							// missing key throws JSONException and is handled as malformed.
							int responseStatus = reply.getInt("para_resp_status");
							processedProperty.setStatus(responseStatus == 0 ?  DeviceKeyProperty.Status.Success : 
								DeviceKeyProperty.Status.Failed);
							// Mark request as processed
							_processedResponse.add(processedProperty);
						} catch (JSONException jsonEx) {
							// A malformed reply is still queued as Failed, so the waiting loop
							// returns at once instead of running into the timeout.
							ExceptionLogger.logException(jsonEx);
							PlatformCorePlugin.getLogger(DeviceTimePropertyManager.class).error(jsonEx.getMessage(), jsonEx);
							getLogger().error(MALFORMED_RESPONSE);
							processedProperty.setStatus(DeviceKeyProperty.Status.Failed);
							_processedResponse.add(processedProperty);
							}

				} 
			} 
		}  
		
	}

	/**
	 * Gets the logger for the DeviceKeyPropertyManager class.
	 *
	 * @return the { @link Logger } for the DeviceKeyPropertyManager class.
	 */
	public static Logger getLogger() {
		if (logger == null) {
			logger = PlatformCorePlugin.getLogger(DeviceKeyPropertyManager.class);
		}

		return logger;
	}

	private IMessage createSetKeyMessage(String deviceName,String key) {
		JSONStringer   messageParams = new JSONStringer();
		// The destination is the device manager ID derived from the plain device name.
		String qualifiedDeviceName = SspBuildSystemIdUtils.getDeviceManagerId(deviceName);
		try {
			messageParams
			.object()
			.key("para_destinationName").value(qualifiedDeviceName)
			.key("para_propertyName").value(DEVICEKEY_PROPERTY)
			.key("para_propertyValue").value(key)
			.endObject();
		} catch (JSONException e) {
			ExceptionLogger.logException(e);
			// The checked exception becomes unchecked and propagates out of setKeyOnDevices.
			throw new RuntimeException();
		}
		return new Message(2, messageParams);
	}
	
	private IMessage createSetKeyMandatoryMessage(String deviceName,boolean isMandatory) {
		JSONStringer   messageParams = new JSONStringer();
		String qualifiedDeviceName = SspBuildSystemIdUtils.getDeviceManagerId(deviceName);
		try {
			messageParams
			.object()
			.key("para_destinationName").value(qualifiedDeviceName)
			.key("para_propertyName").value(DEVICEKEY_MANDATORY_PROPERTY)
			.key("para_propertyValue").value(isMandatory)
			.endObject();
		} catch (JSONException e) {
			ExceptionLogger.logException(e);
			throw new RuntimeException();
		}
		return new Message(2, messageParams);
	}

	private boolean sendSetPropertyMessage(String deviceName,IMessage setPropertyMessage)
	{
		// The entry is stored under the request ID before sending, so a reply that arrives while
		// send() is still running is found by receive.
		DeviceKeyProperty propertyToSet = new DeviceKeyProperty(deviceName);
		_propertyRequests.put(setPropertyMessage.getRequestID(), propertyToSet);
		IMessage sendResult = _service.send(setPropertyMessage, this);
		// A send result with ID 0 counts as sent; any other ID is reported as a send failure.
		return sendResult.getID() == 0;
	}

}
