/*
 * Stand-in for PAS's online status manager: compares the active project with the simulated
 * devices (project name and FS checksum on the device).
 */
package com.dravera.pas.platform.online.logic.projectsync;

import com.dravera.pas.host.project.OnlineStatusManager;

/**
 * Compares the active project with the devices on the network.
 */
public interface IOnlineStatusManager {

	/**
	 * Holds the single online status manager.
	 */
	final class SingleTon {
		private static final IOnlineStatusManager INSTANCE = new OnlineStatusManager();

		private SingleTon() {
		}

		/**
		 * @return the online status manager
		 */
		public static IOnlineStatusManager get() {
			return INSTANCE;
		}
	}

	/**
	 * @return true if the local runtime holds the active project's binaries
	 */
	boolean isProjectInSyncWithLocalRuntime();

	/**
	 * @return the names of the active project's devices
	 */
	Iterable<String> getAllDevices();

	/**
	 * Asks the devices for the project they hold.
	 *
	 * @param deviceNames the devices
	 * @param contactDevices true to ask the devices
	 * @return the compare result of each device
	 */
	IOnlineProjectStatus getOnlineProjectStatusForDeviceList(Iterable<String> deviceNames, boolean contactDevices);

	/**
	 * @param deviceNames the devices
	 * @return a compare result of each device without asking it: not in sync, not contacted
	 */
	IOnlineProjectStatus getDummyOnlineProjectStatusForDeviceList(Iterable<String> deviceNames);
}
