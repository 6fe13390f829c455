/*
 * Stand-in for PAS's online status manager (see IOnlineStatusManager): a project device is in
 * sync when its simulated device answers and holds the active project's name and FS checksum.
 */
package com.dravera.pas.host.project;

import com.dravera.pas.device.model.device.Device;
import com.dravera.pas.host.sim.ProductEntry;
import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.host.sim.SimulatedProject;
import com.dravera.pas.platform.online.logic.projectsync.IDeviceStatus;
import com.dravera.pas.platform.online.logic.projectsync.IOnlineProjectStatus;
import com.dravera.pas.platform.online.logic.projectsync.IOnlineStatusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares the active project with the simulated devices.
 */
public class OnlineStatusManager implements IOnlineStatusManager {

	@Override
	public boolean isProjectInSyncWithLocalRuntime() {
		SimulatedDevice localRuntime = SimulatedNetwork.instance().getLocalRuntime();
		return localRuntime != null && isInSync(localRuntime);
	}

	@Override
	public Iterable<String> getAllDevices() {
		List<String> names = new ArrayList<String>();
		PasProject project = PasProject.getActive();
		if (project != null) {
			for (Device device : project.getDevices()) {
				names.add(device.getName());
			}
		}
		return names;
	}

	@Override
	public IOnlineProjectStatus getOnlineProjectStatusForDeviceList(Iterable<String> deviceNames, boolean contactDevices) {
		List<IDeviceStatus> statusList = new ArrayList<IDeviceStatus>();
		for (String name : deviceNames) {
			SimulatedDevice device = contactDevices ? SimulatedNetwork.instance().findByName(name) : null;
			boolean answers = device != null && device.isAnswering();
			statusList.add(new DeviceStatus(name, orderNumberOf(name), answers && isInSync(device), contactDevices && !answers,
					answers && device.supports(ProductEntry.PROJECT_BACKUP)));
		}
		return () -> statusList;
	}

	@Override
	public IOnlineProjectStatus getDummyOnlineProjectStatusForDeviceList(Iterable<String> deviceNames) {
		return getOnlineProjectStatusForDeviceList(deviceNames, false);
	}

	/** @return true if the device holds the active project's name and FS checksum */
	private static boolean isInSync(SimulatedDevice device) {
		PasProject project = PasProject.getActive();
		SimulatedProject onDevice = device.getProject();
		return project != null && onDevice != null && onDevice.getName().equals(project.getName())
				&& onDevice.getChecksumFS().equals(project.getFsProjectChecksum());
	}

	private static String orderNumberOf(String deviceName) {
		PasProject project = PasProject.getActive();
		Device device = project == null ? null : project.getDevice(deviceName);
		return device == null ? "" : device.getOrderNumber();
	}

	/** The compare result of one device */
	private static class DeviceStatus implements IDeviceStatus {
		private final String _name;
		private final String _orderNumber;
		private final boolean _inSync;
		private final boolean _unableToContact;
		private final boolean _backupEnabled;

		DeviceStatus(String name, String orderNumber, boolean inSync, boolean unableToContact, boolean backupEnabled) {
			_name = name;
			_orderNumber = orderNumber;
			_inSync = inSync;
			_unableToContact = unableToContact;
			_backupEnabled = backupEnabled;
		}

		@Override
		public String getDeviceName() {
			return _name;
		}

		@Override
		public String getDeviceOrderNumber() {
			return _orderNumber;
		}

		@Override
		public boolean isDeviceInSync() {
			return _inSync;
		}

		@Override
		public boolean isUnableToContactDevice() {
			return _unableToContact;
		}

		@Override
		public boolean isBackupEnabled() {
			return _backupEnabled;
		}
	}
}
