package com.dravera.pas.network.online.runtimeinterface.scan;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.online.logic.projectsync.IOnlineStatusManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Scans the network for the devices of the active project: the devices that
 * answer the network scan and carry the name of a project device. The devices
 * of the last project scan are kept.
 */
public class ScanProject {

	private static ScanProject _instance;

	/** The project devices that answered the last project scan */
	private volatile List<NetworkOnlineDeviceEntry> _lastScan = new ArrayList<NetworkOnlineDeviceEntry>();

	private ScanProject() {
	}

	/**
	 * @return the single project scanner
	 */
	public static synchronized ScanProject instance() {
		if (_instance == null) {
			_instance = new ScanProject();
		}
		return _instance;
	}

	/**
	 * Scans the network (which is then {@link ScanNetwork}'s last scan) and
	 * keeps the devices whose name is a device name of the active project, in
	 * the order they answered.
	 *
	 * @return true if the scan message was sent; false if it could not be sent
	 *         (the last project scan is then empty)
	 */
	public synchronized boolean scanProject() {
		List<NetworkOnlineDeviceEntry> projectDevices = new ArrayList<NetworkOnlineDeviceEntry>();
		// This also replaces ScanNetwork's last scan.
		boolean sent = ScanNetwork.instance().scanNetwork();
		if (sent) {
			Set<String> projectDeviceNames = new HashSet<String>();
			for (String name : IOnlineStatusManager.SingleTon.get().getAllDevices()) {
				// Lower-cased with Locale.ROOT, like the device names below, so matching ignores
				// case.
				projectDeviceNames.add(name.toLowerCase(Locale.ROOT));
			}
			for (NetworkOnlineDeviceEntry device : ScanNetwork.instance().getNetworkDevicesFromLastScan()) {
				// Scan entries always have a non-empty name, because ScanNetwork drops replies
				// without one.
				if (projectDeviceNames.contains(device.getDeviceName().toLowerCase(Locale.ROOT))) {
					projectDevices.add(device);
				}
			}
		}
		// Assigned even when nothing was sent, so a failed scan leaves an empty last project scan.
		_lastScan = projectDevices;
		PlatformCorePlugin.getLogger(ScanProject.class).debug("Project scan: " + projectDevices.size() + " project devices answered");
		return sent;
	}

	/**
	 * @return the project devices that answered the last project scan
	 */
	public List<NetworkOnlineDeviceEntry> getNetworkDevicesFromLastScan() {
		return _lastScan;
	}
}
