package com.dravera.pas.network.online.networkmanager.actions.logic;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.util.DeviceOnlineUtils;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.sspbuildsystem.logic.internal.SspBuildSystemIdUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Runs the PLC services on the ST and FS resources of devices: cold restart,
 * warm restart, hot start and stop. Each device gets the request at the same
 * time; the outcome is one {@link PLCResult} per device, in the order of the
 * devices.
 */
public class PlcServicesController {

	/** The id of the resource service message */
	static final int RESOURCE_SERVICE_MESSAGE_ID = 5;

	/** How long a device may take to reply to a resource service */
	private static final long SERVICE_TIMEOUT_MS = 15000;

	private static final String ST = "ST"; //$NON-NLS-1$
	private static final String FS = "FS"; //$NON-NLS-1$

	private static PlcServicesController _instance;

	private PlcServicesController() {
	}

	/**
	 * @return the single instance
	 */
	public static synchronized PlcServicesController instance() {
		if (_instance == null) {
			_instance = new PlcServicesController();
		}
		return _instance;
	}

	/**
	 * Cold restarts the ST resource of the devices.
	 *
	 * @param devices the devices
	 * @return the outcome on each device
	 */
	public List<PLCResult> coldRestartST(List<NetworkOnlineDeviceEntry> devices) {
		return execute(devices, new ResourceService(ST, "coldRestart", Messages.coldRestartST, //$NON-NLS-1$
				Messages.coldResetSuccessful_ST_MESSAGE_TEXT, Messages.coldResetUnsuccessful_MESSAGE_TEXT,
				Messages.coldResetTimedOut_MESSAGE_TEXT, false));
	}

	/**
	 * Cold restarts the FS resource of the devices.
	 *
	 * @param devices the devices
	 * @return the outcome on each device
	 */
	public List<PLCResult> coldRestartFS(List<NetworkOnlineDeviceEntry> devices) {
		return execute(devices, new ResourceService(FS, "coldRestart", Messages.coldRestartFS, //$NON-NLS-1$
				Messages.coldResetSuccessful_FS_MESSAGE_TEXT, Messages.coldResetUnsuccessful_MESSAGE_TEXT,
				Messages.coldResetTimedOut_MESSAGE_TEXT, false));
	}

	/**
	 * Warm restarts the ST resource of the devices.
	 *
	 * @param devices the devices
	 * @return the outcome on each device
	 */
	public List<PLCResult> warmRestartST(List<NetworkOnlineDeviceEntry> devices) {
		return execute(devices, new ResourceService(ST, "warmRestart", Messages.warmRestartST, //$NON-NLS-1$
				Messages.warmResetSuccessful_ST_MESSAGE_TEXT, Messages.warmResetUnsuccessful_MESSAGE_TEXT,
				Messages.warmResetTimedOut_MESSAGE_TEXT, false));
	}

	/**
	 * Warm restarts the FS resource of the devices.
	 *
	 * @param devices the devices
	 * @return the outcome on each device
	 */
	public List<PLCResult> warmRestartFS(List<NetworkOnlineDeviceEntry> devices) {
		return execute(devices, new ResourceService(FS, "warmRestart", Messages.warmRestartFS, //$NON-NLS-1$
				Messages.warmResetSuccessful_FS_MESSAGE_TEXT, Messages.warmResetUnsuccessful_MESSAGE_TEXT,
				Messages.warmResetTimedOut_MESSAGE_TEXT, false));
	}

	/**
	 * Hot starts the ST resource of the devices.
	 *
	 * @param devices the devices
	 * @return the outcome on each device
	 */
	public List<PLCResult> hotStartST(List<NetworkOnlineDeviceEntry> devices) {
		return execute(devices, new ResourceService(ST, "hotStart", Messages.hotStart_ST, //$NON-NLS-1$
				Messages.startSuccessfulOn_MESSAGE_TEXT, Messages.startFailedOn_MESSAGE_TEXT,
				Messages.startTimeoutOn_MESSAGE_TEXT, false));
	}

	/**
	 * Hot starts the FS resource of the devices.
	 *
	 * @param devices the devices
	 * @return the outcome on each device
	 */
	public List<PLCResult> hotStartFS(List<NetworkOnlineDeviceEntry> devices) {
		return execute(devices, new ResourceService(FS, "hotStart", Messages.hotStart_FS, //$NON-NLS-1$
				Messages.startSuccessfulOn_MESSAGE_TEXT, Messages.startFailedOn_MESSAGE_TEXT,
				Messages.startTimeoutOn_MESSAGE_TEXT, false));
	}

	/**
	 * Stops the ST resource of the devices.
	 *
	 * @param devices the devices
	 * @return the outcome on each device
	 */
	public List<PLCResult> stopST(List<NetworkOnlineDeviceEntry> devices) {
		return execute(devices, new ResourceService(ST, "stop", Messages.stopSTPLC, //$NON-NLS-1$
				Messages.stopSuccessfulOn_MESSAGE_TEXT, Messages.stopFailedOn_MESSAGE_TEXT,
				Messages.stopTimeoutOn_MESSAGE_TEXT, true));
	}

	/**
	 * Stops the FS resource of the devices.
	 *
	 * @param devices the devices
	 * @return the outcome on each device
	 */
	public List<PLCResult> stopFS(List<NetworkOnlineDeviceEntry> devices) {
		return execute(devices, new ResourceService(FS, "stop", Messages.stopFSPLC, //$NON-NLS-1$
				Messages.stopSuccessfulOn_MESSAGE_TEXT, Messages.stopFailedOn_MESSAGE_TEXT,
				Messages.stopTimeoutOn_MESSAGE_TEXT, true));
	}

	/**
	 * Runs a service on the devices, all at the same time, and waits for their
	 * replies.
	 */
	List<PLCResult> execute(List<NetworkOnlineDeviceEntry> devices, final ResourceService service) {
		List<PLCResult> results = new ArrayList<PLCResult>();
		if (devices == null || devices.isEmpty()) {
			return results;
		}
		ExecutorService pool = Executors.newFixedThreadPool(Math.min(devices.size(), 10));
		try {
			List<Future<PLCResult>> outcomes = new ArrayList<Future<PLCResult>>();
			for (final NetworkOnlineDeviceEntry device : devices) {
				outcomes.add(pool.submit(() -> execute(device, service)));
			}
			for (int i = 0; i < devices.size(); i++) {
				try {
					results.add(outcomes.get(i).get());
				} catch (ExecutionException executionEx) {
					ExceptionLogger.logException(executionEx);
					results.add(service.failed(devices.get(i), Messages.deviceNotContactable_MESSAGE_TEXT));
				}
			}
		} catch (InterruptedException interruptedEx) {
			ExceptionLogger.logException(interruptedEx);
			Thread.currentThread().interrupt();
		} finally {
			pool.shutdownNow();
		}
		return results;
	}

	private PLCResult execute(NetworkOnlineDeviceEntry device, ResourceService service) {
		if (!device.isCommunicationAllowed()) {
			return service.failed(device, Messages.deviceNotContactable_MESSAGE_TEXT);
		}
		JSONStringer contents = new JSONStringer();
		contents.object()
			.key("para_destinationName").value(SspBuildSystemIdUtils.getDeviceManagerId(device.getDeviceName()))
			.key("para_resource").value(service._resource)
			.key("para_function").value(service._function)
			.endObject();
		JSONObject reply = DeviceOnlineUtils.instance().sendRequest(RESOURCE_SERVICE_MESSAGE_ID, contents, SERVICE_TIMEOUT_MS);
		int status = DeviceOnlineUtils.getStatus(reply);
		getLogger().info(service._function + " " + service._resource + " on device " + device.getDeviceName() + ": status " + status);
		if (reply == null) {
			return service.result(device, false, service._timeoutTitle, service._timeoutInfo);
		}
		if (status != 0) {
			return service.failed(device, service._failureInfo);
		}
		return service.result(device, true, service._successTitle, service._successInfo);
	}

	private static Logger getLogger() {
		return PlatformCorePlugin.getLogger(PlcServicesController.class);
	}

	/**
	 * A service on a resource and the texts of its outcomes.
	 */
	static class ResourceService {
		private final String _resource;
		private final String _function;
		private final String _functionCall;
		private final String _successInfo;
		private final String _failureInfo;
		private final String _timeoutInfo;
		private final String _successTitle;
		private final String _failureTitle;
		private final String _timeoutTitle;

		/**
		 * @param resource ST, FS or VISU
		 * @param function the function of the resource service message
		 * @param functionCall the service as the user knows it
		 * @param successInfo the detail when the service was done
		 * @param failureInfo the detail when the device refused it
		 * @param timeoutInfo the detail when the device did not reply
		 * @param stop whether the service stops the resource
		 */
		ResourceService(String resource, String function, String functionCall, String successInfo,
				String failureInfo, String timeoutInfo, boolean stop) {
			_resource = resource;
			_function = function;
			_functionCall = functionCall;
			_successInfo = successInfo;
			_failureInfo = failureInfo;
			_timeoutInfo = timeoutInfo;
			_successTitle = stop ? Messages.stopSuccessful_MSG_DIALOG_TITLE : Messages.startSuccessful_MSG_DIALOG_TITLE;
			_failureTitle = stop ? Messages.stopFailed_MSG_DIALOG_TITLE : Messages.startFailed_MSG_DIALOG_TITLE;
			_timeoutTitle = stop ? Messages.stopTimeout_MSG_DIALOG_TITLE : Messages.startTimeout_MSG_DIALOG_TITLE;
		}

		PLCResult failed(NetworkOnlineDeviceEntry device, String information) {
			return result(device, false, _failureTitle, information);
		}

		PLCResult result(NetworkOnlineDeviceEntry device, boolean successful, String result, String information) {
			return new PLCResult(device.getDeviceName(), _resource, _functionCall,
					NetworkManagerActionChecker.getProjectOnDevice(device), successful, result, information);
		}
	}
}
