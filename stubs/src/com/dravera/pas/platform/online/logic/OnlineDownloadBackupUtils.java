/*
 * Stand-in for PAS's online logic (com.dravera.pas.platform.online.logic.OnlineDownloadBackupUtils):
 * the project backup on a device over the network: its meta file (read over device message 8 into
 * a temporary folder), deleting its files (device message 9) and comparing it with the active project.
 */
package com.dravera.pas.platform.online.logic;

import com.dravera.pas.device.model.device.Device;
import com.dravera.pas.host.online.DeviceFileRequests;
import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.online.logic.DownloadBackupUtils.BackupDeleteStatus;
import com.dravera.pas.platform.online.logic.DownloadBackupUtils.DownloadSrcImpactStatus;
import com.dravera.pas.sspbuildsystem.logic.util.SSPIDutil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The project backup on the devices of the network.
 */
public class OnlineDownloadBackupUtils {

	private static final int META_LINE_PROJECT_NAME = 0;
	private static final int META_LINE_BUILD_TIME = 1;
	private static final int META_LINE_FORMATTED_DATE = 2;

	private OnlineDownloadBackupUtils() {
	}

	/**
	 * Reads the backup's meta file from a device into {@link #getMetaInfoFileInTemp(String)}; a meta
	 * file of an earlier read is removed first.
	 * @param deviceName the device's name
	 * @return the result: SUCCESS if the device holds a meta file; FAILURE with NoSuchFile or
	 *         NoSuchDirectory if it holds no backup, NoResponse if it did not answer
	 */
	public static JSONResult readMetaInfoFileFromDevice(String deviceName) {
		JSONResult result = new JSONResult();
		File tempFile = getMetaInfoFileInTemp(deviceName);
		if (tempFile.exists() && !tempFile.delete()) {
			getLogger().warn("Cannot delete the old meta file " + tempFile); //$NON-NLS-1$
		}
		byte[] contents = DeviceFileRequests.readFile(deviceName,
				DownloadBackupUtils.getPathOnDevice(DownloadBackupUtils.getMetaFileName()), result);
		if (contents == null) {
			return result;
		}
		try {
			Files.createDirectories(tempFile.getParentFile().toPath());
			Files.write(tempFile.toPath(), contents);
		} catch (IOException e) {
			getLogger().error("Cannot write the meta file of " + deviceName, e); //$NON-NLS-1$
			result.fail(JSONResult.DetailedStatus.IOError);
		}
		return result;
	}

	/**
	 * @param deviceName the device's name
	 * @return where {@link #readMetaInfoFileFromDevice(String)} puts the device's meta file: the
	 *         folder named as the device in the temporary folder
	 */
	public static File getMetaInfoFileInTemp(String deviceName) {
		return new File(new File(System.getProperty("java.io.tmpdir"), deviceName), //$NON-NLS-1$
				DownloadBackupUtils.getMetaFileName());
	}

	/**
	 * @param deviceName the device's name
	 * @return the lines of the meta file last read from the device (project name, build time in ms,
	 *         formatted build date); none if there is no such file
	 */
	public static String[] getMetaInfoFileContents(String deviceName) {
		File tempFile = getMetaInfoFileInTemp(deviceName);
		if (!tempFile.isFile()) {
			return new String[0];
		}
		try {
			return Files.readAllLines(tempFile.toPath(), StandardCharsets.UTF_8).toArray(new String[0]);
		} catch (IOException e) {
			getLogger().error("Cannot read the meta file " + tempFile, e); //$NON-NLS-1$
			return new String[0];
		}
	}

	/**
	 * @param deviceName the device's name
	 * @return the name of the backup archive in the device's backup directory, as the meta file last
	 *         read from the device gives it; null if there is no such meta file or it is not readable
	 */
	public static String getPrjSrcBackupFileNameOnDevice(String deviceName) {
		String[] lines = getMetaInfoFileContents(deviceName);
		if (lines.length <= META_LINE_BUILD_TIME) {
			return null;
		}
		try {
			long buildTime = Long.parseLong(lines[META_LINE_BUILD_TIME].trim());
			String formattedDate = lines.length > META_LINE_FORMATTED_DATE ? lines[META_LINE_FORMATTED_DATE] : null;
			return DownloadBackupUtils.recreateBackupFilenameFromInfo(lines[META_LINE_PROJECT_NAME].trim(), buildTime,
					formattedDate);
		} catch (NumberFormatException e) {
			getLogger().warn("Meta file of " + deviceName + " without build time"); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}

	/**
	 * Deletes a file of the backup directory from a device (device message 9).
	 * @param projectServerId the id of the device's project server (SSPIDutil.getProjectServerId)
	 * @param fileName the file's name in the backup directory
	 * @return the result of the delete
	 */
	public static JSONResult deleteFileFromDevice(String projectServerId, String fileName) {
		JSONResult result = new JSONResult();
		result.setResponse(DeviceFileRequests.request(DeviceFileRequests.DELETE_FILE, projectServerId,
				DownloadBackupUtils.getPathOnDevice(fileName)));
		return result;
	}

	/**
	 * Deletes the project backup (the whole backup directory) from every device of the active
	 * project that keeps a backup. Devices that do not answer are left out.
	 * @return success, or the devices that refused the delete
	 */
	public static BackupDeleteStatus deleteProjectsFromAllSupportedDevices() {
		PasProject project = PasProject.getActive();
		if (project == null) {
			return BackupDeleteStatus.success();
		}
		List<String> failed = new ArrayList<String>();
		for (Device device : project.getDevices()) {
			SimulatedDevice simulated = SimulatedNetwork.instance().findByName(device.getName());
			if (simulated == null || !DownloadBackupUtils.doesDeviceSupportProjectBackup(simulated.getOrderNo(),
					simulated.getReleaseCycle())) {
				continue;
			}
			JSONResult result = new JSONResult();
			result.setResponse(DeviceFileRequests.request(DeviceFileRequests.DELETE_FILE,
					SSPIDutil.getProjectServerId(device.getName()), DownloadBackupUtils.BACKUP_DIRECTORY_ON_DEVICE));
			JSONResult.DetailedStatus status = result.getDetailedStatus();
			if (result.getState() != JSONResult.State.SUCCESS && status != JSONResult.DetailedStatus.NoSuchDirectory
					&& status != JSONResult.DetailedStatus.NoResponse) {
				getLogger().debug("Cannot delete the backup of " + device.getName() + ": " + result); //$NON-NLS-1$ //$NON-NLS-2$
				failed.add(device.getName());
			}
		}
		return failed.isEmpty() ? BackupDeleteStatus.success() : BackupDeleteStatus.failure(failed);
	}

	/**
	 * Compares the backup on a device with the active project: the meta file's project name and
	 * build time with the project's name and last build time.
	 * @param deviceName the device's name
	 * @return MATCH, DIFFERENT, MISSING if the device holds no backup, ERROR_READING if the device
	 *         does not answer or its meta file is not readable
	 */
	public static DownloadSrcImpactStatus doesBackupMatchActiveProject(String deviceName) {
		JSONResult result = new JSONResult();
		byte[] contents = DeviceFileRequests.readFile(deviceName,
				DownloadBackupUtils.getPathOnDevice(DownloadBackupUtils.getMetaFileName()), result);
		if (contents == null) {
			JSONResult.DetailedStatus status = result.getDetailedStatus();
			return status == JSONResult.DetailedStatus.NoSuchFile || status == JSONResult.DetailedStatus.NoSuchDirectory
					? DownloadSrcImpactStatus.MISSING : DownloadSrcImpactStatus.ERROR_READING;
		}
		String[] lines = new String(contents, StandardCharsets.UTF_8).split("\\r?\\n"); //$NON-NLS-1$
		if (lines.length <= META_LINE_BUILD_TIME) {
			return DownloadSrcImpactStatus.ERROR_READING;
		}
		long buildTime;
		try {
			buildTime = Long.parseLong(lines[META_LINE_BUILD_TIME].trim());
		} catch (NumberFormatException e) {
			return DownloadSrcImpactStatus.ERROR_READING;
		}
		PasProject project = PasProject.getActive();
		Date projectBuildTime = project == null ? null : project.getBuildTime();
		boolean match = projectBuildTime != null && project.getName().equals(lines[META_LINE_PROJECT_NAME].trim())
				&& projectBuildTime.getTime() == buildTime;
		return match ? DownloadSrcImpactStatus.MATCH : DownloadSrcImpactStatus.DIFFERENT;
	}

	private static Logger getLogger() {
		return PlatformCorePlugin.getLogger(OnlineDownloadBackupUtils.class);
	}
}
