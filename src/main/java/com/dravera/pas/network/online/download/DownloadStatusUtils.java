/*
 * Collects per-device download results in one shared instance, created on the first getInstance
 * call. Each device name gets one impact entry (a code plus its message) and an ordered list of
 * device-state steps. getDevicesDownloadStatus flattens these into maps keyed by the RESULT_KEY_*
 * constants. Impact codes come from DeviceOnlineStatus through getImpactCode, and statuses are
 * fetched from the IOnlineStatusManager singleton. The usual order is resetAndAddImpact to fill
 * impacts, then addLEDState as states arrive, then addNotConnectedForConnecting to settle pending
 * connections, then getDevicesDownloadStatus to read the result.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.gui.internal.PASMessages;
import com.dravera.pas.platform.online.logic.projectsync.IDeviceStatus;
import com.dravera.pas.platform.online.logic.projectsync.IOnlineProjectStatus;
import com.dravera.pas.platform.online.logic.projectsync.IOnlineStatusManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DownloadStatusUtils {
	public static final String RESULT_KEY_METHOD_MESSAGE = "MethodMessage";
	public static final String RESULT_KEY_METHOD_RESULT = "MethodResult";
	public static final String RESULT_KEY_DEVICES = "Devices";
	public static final String RESULT_KEY_DEVICE_NAME = "DeviceName";
	public static final String RESULT_KEY_IMPACT = "Impact";
	public static final String RESULT_KEY_CODE = "Code";
	public static final String RESULT_KEY_MESSAGE = "Message";
	public static final String RESULT_KEY_STEPS = "Steps";

	public static final int IMPACT_CODE_DOWNLOAD_NOT_NEEDED = 0;
	public static final int IMPACT_CODE_UNKNOWN = 1;
	public static final int IMPACT_CODE_AUTO_WARM_RESTART = 2;
	public static final int IMPACT_CODE_MANUAL_WARM_RESTART = 3;
	public static final int BLANK_CODE = -99;
	
	public static final String BLANK = "";
	private static final boolean DO_BUILD_REQUIRED_CHECK = true;

	public static final String IMPACT_MSG_DOWNLOAD_NOT_NEEDED = PASMessages.DownloadImpactNoImpact;
	public static final String IMPACT_MSG_UNKNOWN = PASMessages.DownloadImpactUnknown;
	public static final String IMPACT_MSG_AUTO_WARM_RESTART = PASMessages.DownloadImpactRestart;
	public static final String IMPACT_MSG_MANUAL_WARM_RESTART = PASMessages.DownloadImpactManualRestart;
	
	/**
	 * Maps impact codes 0 to 3 to their messages. Any other key has no entry.
	 */
	private static Map<Integer,String> impactMessages = new HashMap<Integer,String>();
	static {
		impactMessages.put(IMPACT_CODE_DOWNLOAD_NOT_NEEDED,IMPACT_MSG_DOWNLOAD_NOT_NEEDED);
		impactMessages.put(IMPACT_CODE_UNKNOWN,IMPACT_MSG_UNKNOWN);
		impactMessages.put(IMPACT_CODE_AUTO_WARM_RESTART,IMPACT_MSG_AUTO_WARM_RESTART);
		impactMessages.put(IMPACT_CODE_MANUAL_WARM_RESTART,IMPACT_MSG_MANUAL_WARM_RESTART);
	}
	
	/**
	 * Returns null for a code without an entry, for example BLANK_CODE.
	 */
	public static String getImpactMsg(int code) {
		return impactMessages.get(code);
	}

	public static final int BOOT_PROCESS_CODE = 0;
	public static final int DELIBERATE_USER_ACTION_CODE = 1;
	public static final int MAJOR_FS_ERROR_CODE = 2;
	public static final int ERROR_CODE = 3;
	public static final int WARNING_CODE = 4;
	public static final int RUN_CONDITION_CODE = 5;
	public static final int CONNECTING_CODE = -1;
	public static final int NOT_CONNECTED_CODE = -2;
	public static final String BOOT_PROCESS_MSG = PASMessages.DownloadDialog_MESSAGE_BootProcess;
	public static final String DELIBERATE_USER_ACTION_MSG = PASMessages.DownloadDialog_MESSAGE_DeliberateUserAction;
	public static final String MAJOR_FS_ERROR_MSG = PASMessages.DownloadDialog_MESSAGE_MajorFSError;
	public static final String ERROR_MSG = PASMessages.DownloadDialog_MESSAGE_Error;
	public static final String WARNING_MSG = PASMessages.DownloadDialog_MESSAGE_Warning;
	public static final String RUN_CONDITION_MSG = PASMessages.DownloadDialog_MESSAGE_RUNCondition;
	public static final String CONNECTING_MSG = PASMessages.DownloadDialog_MESSAGE_Connecting;
	public static final String NOT_CONNECTED_MSG = PASMessages.DownloadDialog_MESSAGE_NotConnected;
	/**
	 * State codes 0 to 5 describe the device itself. The negative codes are connection states, and
	 * addNotConnectedForConnecting turns one into the other.
	 */
	private static Map<Integer,String> deviceStateMessages = new HashMap<Integer,String>();
	static {
		deviceStateMessages.put(BOOT_PROCESS_CODE,BOOT_PROCESS_MSG);
		deviceStateMessages.put(DELIBERATE_USER_ACTION_CODE,DELIBERATE_USER_ACTION_MSG);
		deviceStateMessages.put(MAJOR_FS_ERROR_CODE,MAJOR_FS_ERROR_MSG);
		deviceStateMessages.put(ERROR_CODE,ERROR_MSG);
		deviceStateMessages.put(WARNING_CODE,WARNING_MSG);
		deviceStateMessages.put(RUN_CONDITION_CODE,RUN_CONDITION_MSG);
		deviceStateMessages.put(CONNECTING_CODE,CONNECTING_MSG);
		deviceStateMessages.put(NOT_CONNECTED_CODE,NOT_CONNECTED_MSG);
	}
	public static String getDeviceStateMsg(int code) {
		return deviceStateMessages.get(code);
	}

	/**
	 * The order in which names were first added sets the output order. The impact and step entries
	 * are looked up by the same name.
	 */
	private List<String> devices = new ArrayList<String>();
	private Map<String, Map<String,Object>> impacts = new HashMap<String, Map<String,Object>>();
	private Map<String, List<Map<String,Object>>> steps = new HashMap<String, List<Map<String,Object>>>();
	
	private static DownloadStatusUtils downloadStatus = null;
	public static DownloadStatusUtils getInstance() {	
		if (downloadStatus == null) {
			downloadStatus = new DownloadStatusUtils();
			downloadStatus.init();
		}
		return downloadStatus;
	}
	
	private DownloadStatusUtils() {
	}
	
	public void init() {
		reset();
	}
	
	/**
	 * Fresh collections are created instead of clearing the old ones. getDevicesDownloadStatus
	 * hands out the live impact maps and step lists, so results it returned earlier stay intact
	 * after a reset.
	 */
	public void reset() {
		devices = new ArrayList<String>();
		impacts = new HashMap<String, Map<String,Object>>();
		steps = new HashMap<String, List<Map<String,Object>>>();
	}
	
	/**
	 * Because of the reset, devices missing from onlineStatus lose all impacts and steps recorded
	 * so far.
	 */
	public void resetAndAddImpact(List<DeviceOnlineStatus> onlineStatus) {
		reset();
		for (DeviceOnlineStatus deviceOnlineStatus:onlineStatus) {
			addImpact(deviceOnlineStatus.getDeviceName(),getImpactCode(deviceOnlineStatus));
		}
	}
	
	/**
	 * Covers every device the status manager knows, and contacts each one to get its current
	 * status.
	 */
	public void resetAndAddImpact() {
		Iterable<String> devicesList = getDeviceNames();
		List<DeviceOnlineStatus> onlineStatus = getDevicesOnlineStatus(devicesList);	
		resetAndAddImpact(onlineStatus);
	}
		
	/**
	 * A repeated name is not listed twice, and its earlier impact entry is replaced. Adding the
	 * impact does not touch its steps.
	 */
	public void addImpact(String deviceName, int code) {
		if (!devices.contains(deviceName)) devices.add(deviceName);
		Map<String,Object> deviceImpact = new HashMap<String, Object>();
		deviceImpact.put(RESULT_KEY_CODE,code);
		deviceImpact.put(RESULT_KEY_MESSAGE, getImpactMsg(code));
		impacts.put(deviceName,deviceImpact);
	}
	
	/**
	 * A step is appended only when the code differs from the last one, so adding 0, 0, 3, 3 leaves
	 * two steps, 0 and 3. The first call for a device always records one.
	 */
	public void addLEDState(String deviceName, int code) {
		if (!devices.contains(deviceName)) devices.add(deviceName);
		List<Map<String,Object>> deviceSteps = steps.get(deviceName);
		if (deviceSteps == null) {
			deviceSteps = new ArrayList<Map<String,Object>>();
			steps.put(deviceName, deviceSteps);
		} else {
			int size = deviceSteps.size();
			if (size > 0) {
				Map<String,Object> previousLEDState = deviceSteps.get(size-1);
				// Unboxes the Integer stored under RESULT_KEY_CODE when the step was added.
				int lastCode = (int)previousLEDState.get(RESULT_KEY_CODE);
				// only update when really changed
				if (lastCode==code) return;
			}
		}
		Map<String,Object> deviceLEDState = new HashMap<String, Object>();
		deviceLEDState.put(RESULT_KEY_CODE,code);
		deviceLEDState.put(RESULT_KEY_MESSAGE, getDeviceStateMsg(code));
		deviceSteps.add(deviceLEDState);
	}
	
	
	/**
	 * Returns null when the device has no steps, which callers must test before unboxing.
	 */
	public Integer getLastLEDState(String deviceName) {
		List<Map<String,Object>> deviceSteps = steps.get(deviceName);
		if (deviceSteps != null) {
			int size = deviceSteps.size();
			if (size > 0) {
				Map<String,Object> previousLEDState = deviceSteps.get(size-1);
				return (Integer)previousLEDState.get(RESULT_KEY_CODE);
			}
		}
		return null;
	}
				
	/**
	 * A device whose last step is CONNECTING gets a NOT_CONNECTED step appended; the CONNECTING
	 * step stays, so steps [-1] become [-1, -2]. Other devices are left unchanged.
	 */
	public void addNotConnectedForConnecting() {
		for (String deviceName:devices) {
			Integer lastLedState = getLastLEDState(deviceName);
			if ((lastLedState!=null) && (lastLedState == CONNECTING_CODE)) {
				addLEDState(deviceName,NOT_CONNECTED_CODE);
			}
		}
	}
			
	/**
	 * The local list shadows the field, which is why the field is read as this.devices. A device
	 * without an impact or without steps gets an empty map or list.
	 */
	public List<Map<String,Object>> getDevicesDownloadStatus() {
		List<Map<String,Object>> devices = new ArrayList<Map<String,Object>>();
		for (String deviceName:this.devices) {
			Map<String,Object> device = new HashMap<String, Object>();
			device.put(RESULT_KEY_DEVICE_NAME, deviceName);
			Map<String,Object> impact = this.impacts.get(deviceName);
			if (impact!=null) {
				device.put(RESULT_KEY_IMPACT, impact);
			} else {
				device.put(RESULT_KEY_IMPACT, new HashMap<String,Object>());
				PlatformCorePlugin.getLogger("The getDevicesDownloadStatus failed to return impact for " + deviceName);
			}
			List<Map<String,Object>> stepList = this.steps.get(deviceName);
			if (stepList!=null) {
				// The live list is inserted rather than a copy, so later addLEDState calls show up
				// in an already returned result until the next reset.
				device.put(RESULT_KEY_STEPS, stepList);
			} else {
				device.put(RESULT_KEY_STEPS, new ArrayList<Map<String,Object>>());
				PlatformCorePlugin.getLogger("The getDevicesDownloadStatus failed to return steps for " + deviceName);
			}
			devices.add(device);
		}
		return devices;
	}
	
    /**
     * Returns a fixed text instead of null when the derived code has no message.
     */
    public static String getImpactMsg(DeviceOnlineStatus stat) {
		String msg = impactMessages.get(getImpactCode(stat));
		if (msg==null) {
			return "invalid impact code key";
		}
		return msg;
	}
	
    /**
     * Being in sync gives DOWNLOAD_NOT_NEEDED on every branch. Out of sync, a local PC gives
     * AUTO_WARM_RESTART, a remote PC gives MANUAL_WARM_RESTART, and other devices give UNKNOWN
     * when they cannot be contacted and AUTO_WARM_RESTART otherwise. The PC branches never test
     * whether the device can be contacted.
     */
    public static int getImpactCode(DeviceOnlineStatus stat) {
		if (stat.isPc()) {
			if (stat.isLocal()) {
				if (stat.getDeviceStatus().isDeviceInSync()) {
					return IMPACT_CODE_DOWNLOAD_NOT_NEEDED;
				} else {
					return IMPACT_CODE_AUTO_WARM_RESTART;
				}
			} else {
				if (stat.getDeviceStatus().isDeviceInSync()) {
					return IMPACT_CODE_DOWNLOAD_NOT_NEEDED;
				} else {
					return IMPACT_CODE_MANUAL_WARM_RESTART;
				}
			}
		} else {
			if (stat.getDeviceStatus().isDeviceInSync()) {
				return IMPACT_CODE_DOWNLOAD_NOT_NEEDED;
			} 
			if (stat.getDeviceStatus().isUnableToContactDevice()) {
			    return IMPACT_CODE_UNKNOWN;
			}
			// if not unable to contact assume need restart!
			// no other checks are done for not in sync but restart is automatic!
			return IMPACT_CODE_AUTO_WARM_RESTART;
		}
    }

	public static Iterable<String> getDeviceNames() {
		IOnlineStatusManager onlineStatusManager = IOnlineStatusManager.SingleTon.get();
		return onlineStatusManager.getAllDevices();         
	}

	/**
	 * With contactDevices true, the manager is asked to contact each listed device. Each returned
	 * IDeviceStatus is wrapped in a DeviceOnlineStatus in the manager's order.
	 */
	public static List<DeviceOnlineStatus> getDevicesOnlineStatus(Iterable<String> deviceNames) {
		IOnlineStatusManager onlineStatusManager = IOnlineStatusManager.SingleTon.get();
               
        boolean contactDevices = true;
        IOnlineProjectStatus projectStatus = onlineStatusManager.getOnlineProjectStatusForDeviceList(deviceNames, contactDevices);
		List<IDeviceStatus> deviceList = projectStatus.getDeviceStatusList();
		List<DeviceOnlineStatus> devices = deviceList.stream().map(d->new DeviceOnlineStatus(d)).collect(Collectors.toList());

		return devices;
	}

	/**
	 * Builds the same wrapped list from the manager's dummy project status instead of the
	 * contacting query.
	 */
	public static List<DeviceOnlineStatus> getDummyDevicesOnlineStatus(Iterable<String> deviceNames) {
		IOnlineStatusManager onlineStatusManager = IOnlineStatusManager.SingleTon.get();
		        
        IOnlineProjectStatus projectStatus = onlineStatusManager.getDummyOnlineProjectStatusForDeviceList(deviceNames);
		List<IDeviceStatus> deviceList = projectStatus.getDeviceStatusList();
		List<DeviceOnlineStatus> devices = deviceList.stream().map(d->new DeviceOnlineStatus(d)).collect(Collectors.toList());

		return devices;
	}
}
