package com.dravera.pas.network.online.networkmanager.actions.logic;

import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.logic.fslogin.ProjectSafeDataChecker;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.platform.online.logic.projectsync.IDeviceStatus;
import com.dravera.pas.platform.online.logic.projectsync.IOnlineStatusManager;

/**
 * Tells whether a download changes the safety related (FS) part of the project on the devices.
 */
public final class FsChecksumFunction
{
	private FsChecksumFunction()
	{
	}

	/**
	 * Compares the FS checksum of the built project with the project on each of its devices. A
	 * device that cannot be contacted counts as changed, because its FS checksum is unknown.
	 *
	 * @param project
	 *            the active project, built
	 * @return true if the project has FS data and at least one of its devices does not hold the
	 *         project with its FS checksum; false if the project has no FS data or every device
	 *         already holds it
	 */
	public static boolean hasChecksumChanged(IPasProject project)
	{
		if (project.getFsProjectChecksum() == null || !ProjectSafeDataChecker.doesProjectContainSafeData())
		{
			return false;
		}
		IOnlineStatusManager onlineStatusManager = IOnlineStatusManager.SingleTon.get();
		for (IDeviceStatus deviceStatus : onlineStatusManager
				.getOnlineProjectStatusForDeviceList(onlineStatusManager.getAllDevices(), true).getDeviceStatusList())
		{
			if (!deviceStatus.isDeviceInSync())
			{
				PlatformCorePlugin.getLogger(FsChecksumFunction.class).debug(
						"FS checksum of the project differs on device " + deviceStatus.getDeviceName()); //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}
}
