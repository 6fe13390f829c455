/*
 * Stand-in for PAS's online logic (com.dravera.pas.platform.online.logic.DownloadBackupUtils): the
 * project backup on a device (the backup archive and its meta file in the device's backup
 * directory), on the simulated devices.
 */
package com.dravera.pas.platform.online.logic;

import com.dravera.pas.host.online.DeviceFileRequests;
import com.dravera.pas.host.sim.ProductEntry;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.online.logic.rts.services.IOnlineTransferEventListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Helpers for the project backup on a device. File names are relative to the device's backup
 * directory {@link #BACKUP_DIRECTORY_ON_DEVICE}.
 */
public class DownloadBackupUtils {

	/** The directory of the project backup and its meta file on a device. */
	public static final String BACKUP_DIRECTORY_ON_DEVICE = "backup"; //$NON-NLS-1$

	/** The date format (UTC) of the build date in backup file names and meta files. */
	public static final String BACKUP_DATE_FORMAT = "yyyy-MM-dd_HH-mm-ss"; //$NON-NLS-1$

	private static final String META_FILE_NAME = "project.meta"; //$NON-NLS-1$
	private static final String BACKUP_FILE_EXTENSION = ".zip"; //$NON-NLS-1$
	private static final int ALL_DONE = 100;

	/**
	 * How a device's backup relates to the active project.
	 */
	public enum DownloadSrcImpactStatus {
		/** The backup is of the active project's last build. */
		MATCH,
		/** The backup is of another project or build. */
		DIFFERENT,
		/** The device holds no backup. */
		MISSING,
		/** The device's backup could not be read. */
		ERROR_READING
	}

	/**
	 * The result of deleting backups from devices.
	 */
	public static final class BackupDeleteStatus {

		private final List<String> _failedDevices;

		private BackupDeleteStatus(List<String> failedDevices) {
			_failedDevices = Collections.unmodifiableList(new ArrayList<String>(failedDevices));
		}

		/**
		 * @return a status of a delete that succeeded everywhere
		 */
		public static BackupDeleteStatus success() {
			return new BackupDeleteStatus(Collections.<String> emptyList());
		}

		/**
		 * @param failedDevices the devices from which the backup could not be deleted
		 * @return a status of a delete that failed on these devices
		 */
		public static BackupDeleteStatus failure(List<String> failedDevices) {
			return new BackupDeleteStatus(failedDevices);
		}

		/**
		 * @return whether the backups were deleted everywhere
		 */
		public boolean isSuccess() {
			return _failedDevices.isEmpty();
		}

		/**
		 * @return the devices from which the backup could not be deleted
		 */
		public List<String> getFailedDevices() {
			return _failedDevices;
		}
	}

	private DownloadBackupUtils() {
	}

	/**
	 * @param orderNumber a device's order number
	 * @param releaseCycle the device's release cycle
	 * @return whether the device keeps a project backup (product feature "projectBackup")
	 */
	public static boolean doesDeviceSupportProjectBackup(String orderNumber, int releaseCycle) {
		return SimulatedNetwork.instance().supports(orderNumber, ProductEntry.PROJECT_BACKUP, releaseCycle);
	}

	/**
	 * @return the name of the backup's meta file (3 lines: project name, build time in ms, formatted
	 *         build date)
	 */
	public static String getMetaFileName() {
		return META_FILE_NAME;
	}

	/**
	 * @param fileName a file name in the backup directory
	 * @return the file's path on the device
	 */
	public static String getPathOnDevice(String fileName) {
		return BACKUP_DIRECTORY_ON_DEVICE + "/" + fileName; //$NON-NLS-1$
	}

	/**
	 * @param buildTime a build time in ms since 1970
	 * @return the build date as backup file names and meta files give it
	 */
	public static String formatBuildDate(long buildTime) {
		SimpleDateFormat format = new SimpleDateFormat(BACKUP_DATE_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$
		return format.format(new Date(buildTime));
	}

	/**
	 * Makes the name of a backup archive from the data of its meta file.
	 * @param projectName the project's name
	 * @param buildTime the project's build time in ms since 1970
	 * @param formattedBuildDate the formatted build date of the meta file; null or empty to format
	 *            the build time
	 * @return the archive's name, e.g. "Conveyor_2024-03-12_09-15-30.zip"
	 */
	public static String recreateBackupFilenameFromInfo(String projectName, long buildTime, String formattedBuildDate) {
		String date = formattedBuildDate == null || formattedBuildDate.trim().isEmpty() ? formatBuildDate(buildTime)
				: formattedBuildDate.trim();
		return projectName + "_" + date + BACKUP_FILE_EXTENSION; //$NON-NLS-1$
	}

	/**
	 * Reads the backup archive from a device (device message 8) into a local folder.
	 * @param deviceName the device's name
	 * @param fileName the archive's name in the device's backup directory
	 * @param destinationPath the local folder; the archive keeps its name there
	 * @param listener informed about the progress and asked whether the user cancelled; may be null
	 * @return the result of the read
	 */
	public static JSONResult readBackupFileFromDevice(String deviceName, String fileName, String destinationPath,
			IOnlineTransferEventListener listener) {
		JSONResult result = new JSONResult();
		if (fileName == null) {
			result.fail(JSONResult.DetailedStatus.NoSuchFile);
			return result;
		}
		if (listener != null) {
			listener.updateProgress(0);
		}
		byte[] contents = DeviceFileRequests.readFile(deviceName, getPathOnDevice(fileName), result);
		if (contents == null) {
			return result;
		}
		if (listener != null && listener.isActionCancelled()) {
			result.fail(JSONResult.DetailedStatus.Cancelled);
			return result;
		}
		try {
			Files.write(new File(destinationPath, fileName).toPath(), contents);
		} catch (IOException e) {
			PlatformCorePlugin.getLogger(DownloadBackupUtils.class).error("Cannot write the backup " + fileName, e); //$NON-NLS-1$
			result.fail(JSONResult.DetailedStatus.IOError);
			return result;
		}
		if (listener != null) {
			listener.updateProgress(ALL_DONE);
		}
		return result;
	}
}
