/*
 * Stand-in for PAS's indirect backup (com.dravera.pas.platform.online.indirectBackup): the project
 * backup that a download to an SD card or a directory writes for the backup device
 * (<root>/<device>/backup/, as on a device), and how the backup already there compares with the
 * project.
 */
package com.dravera.pas.platform.online.indirectBackup;

import com.dravera.pas.host.indirect.IndirectDownloadLayout;
import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.platform.online.indirectDownload.IndirectDownloadDevice;
import com.dravera.pas.platform.online.indirectDownload.IndirectDownloadProject;
import com.dravera.pas.platform.online.logic.DownloadBackupUtils.DownloadSrcImpactStatus;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The project backup of an indirect download.
 */
public class IndirectBackupProjectSource {

	private final IndirectDownloadProject _project;

	/**
	 * @param project the indirect download
	 */
	public IndirectBackupProjectSource(IndirectDownloadProject project) {
		_project = project;
	}

	/**
	 * @return the device that receives the project backup, or null
	 */
	private String backupDevice() {
		return _project.pasProject().getProperty(IPasProject.Prop.DOWNLOAD_BACKUP_DEVICE);
	}

	/**
	 * @return true if the device that receives the project backup is to be downloaded
	 */
	public boolean isDeviceWithBackupSelected() {
		String backupDevice = backupDevice();
		for (IndirectDownloadDevice device : _project.getDevicesSelected()) {
			if (device.getDeviceName().equals(backupDevice)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the backup in the backup device's folder with the project: the meta file's project
	 * name and build time with the project's name and last build time.
	 * 
	 * @return MATCH, DIFFERENT, MISSING if there is no backup, ERROR_READING if its meta file cannot
	 *         be read
	 */
	public DownloadSrcImpactStatus getDownloadImpactStatus() {
		String backupDevice = backupDevice();
		String root = _project.getRootDir();
		if (backupDevice == null || root == null) {
			return DownloadSrcImpactStatus.MISSING;
		}
		File meta = IndirectDownloadLayout.backupMetaFile(IndirectDownloadLayout.deviceFolder(root, backupDevice));
		if (!meta.isFile()) {
			return DownloadSrcImpactStatus.MISSING;
		}
		try {
			List<String> lines = Files.readAllLines(meta.toPath(), StandardCharsets.UTF_8);
			PasProject project = (PasProject) _project.pasProject();
			boolean match = lines.size() > 1 && project.getBuildTime() != null && project.getName().equals(lines.get(0).trim())
					&& project.getBuildTime().getTime() == Long.parseLong(lines.get(1).trim());
			return match ? DownloadSrcImpactStatus.MATCH : DownloadSrcImpactStatus.DIFFERENT;
		} catch (IOException | NumberFormatException e) {
			return DownloadSrcImpactStatus.ERROR_READING;
		}
	}
}
