/*
 * Stand-in for PAS's network runtime build validator
 * (com.dravera.pas.network.runtime.logic.buildProvider): checks the project's settings of the
 * download with project backup against the product catalogue of the simulated device network.
 */
package com.dravera.pas.network.runtime.logic.buildProvider;

import com.dravera.pas.device.model.device.Device;
import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.host.sim.ProductEntry;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.platform.logic.resources.IPasProject;

import org.eclipse.osgi.util.NLS;

/**
 * Validates the network settings of a project.
 */
public class NetworkBuildValidator {

	/** Error: no device of the project can keep a project backup. */
	public static final String NO_BACKUP_DEVICE = "No device of the project supports the project backup."; //$NON-NLS-1$
	/** Error: the device chosen for the project backup cannot keep it ({0}: the device). */
	public static final String BACKUP_NOT_SUPPORTED = "Device {0} does not support the project backup. Select another device."; //$NON-NLS-1$

	private NetworkBuildValidator() {
	}

	/**
	 * Checks that the project can be downloaded with a project backup: one of its devices must
	 * be of a product that keeps a project backup, and the device chosen for the backup (if the
	 * project downloads one) must be such a device of the project.
	 *
	 * @param project the project
	 * @return the error, or null if the backup is supported
	 */
	public static String checkUploadDownloadBackupSupported(IPasProject project) {
		boolean anyBackupDevice = false;
		for (Device device : PasProject.devicesOf(project.getModel())) {
			anyBackupDevice |= keepsBackup(device);
		}
		if (!anyBackupDevice) {
			return NO_BACKUP_DEVICE;
		}
		String backupDevice = project.getProperty(IPasProject.Prop.DOWNLOAD_BACKUP_DEVICE);
		if ("Y".equals(project.getApplyDownloadSource()) && backupDevice != null && !backupDevice.isEmpty()) { //$NON-NLS-1$
			Device device = null;
			for (Device candidate : PasProject.devicesOf(project.getModel())) {
				if (candidate.getName().equals(backupDevice)) {
					device = candidate;
				}
			}
			if (device == null || !keepsBackup(device)) {
				return NLS.bind(BACKUP_NOT_SUPPORTED, backupDevice);
			}
		}
		return null;
	}

	/** @return whether the device's product keeps a project backup in any release cycle */
	private static boolean keepsBackup(Device device) {
		return SimulatedNetwork.instance().supports(device.getOrderNumber(), ProductEntry.PROJECT_BACKUP, Integer.MAX_VALUE);
	}
}
