/*
 * Stand-in for PAS's download of the project backup (com.dravera.pas.platform.online.logic): makes
 * the backup archive of the active project (its project information and the files of its folder)
 * with its meta file (project name, build time in ms, formatted build date) and writes both into
 * the backup directory of the chosen device, after the old backups are deleted. Subclasses reach
 * the device (over the network, or on an SD card).
 */
package com.dravera.pas.platform.online.logic;

import com.dravera.pas.host.indirect.IndirectDownloadLayout;
import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.host.sim.SimulatedProject;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.Utils;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.platform.online.logic.DownloadBackupUtils.BackupDeleteStatus;
import com.dravera.pas.platform.online.logic.rts.services.IOnlineTransferEventListener;
import com.dravera.pas.platform.online.logic.rts.services.IOnlineTransferEventListener.UPDATE_CODE;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Downloads the backup of a project to a device, in its own thread.
 */
public abstract class DownloadBackupCntrlr implements Runnable {

	private static final String PROJECT_INFO_FILE = "project.info"; //$NON-NLS-1$

	/** The device that receives the backup. */
	protected final String dnldDevice;
	/** The project to back up. */
	protected final IPasProject _pasProject;
	/** Informed about the steps, the errors and the end of the download. */
	protected final IOnlineTransferEventListener _listener;
	/** The meta file of the backup that the device holds, once read by {@link #readMetaInfoFileFromDevice(String)}. */
	protected File _metaInfoFile;

	/**
	 * @param deviceName the device that receives the backup
	 * @param pasProject the project to back up
	 * @param eventListener informed about the steps, the errors and the end of the download
	 */
	public DownloadBackupCntrlr(String deviceName, IPasProject pasProject, IOnlineTransferEventListener eventListener) {
		dnldDevice = deviceName;
		_pasProject = pasProject;
		_listener = eventListener;
	}

	/**
	 * @param deviceName the device
	 * @return whether the device answers
	 */
	public abstract boolean isDeviceResponding(String deviceName);

	/**
	 * Reads the meta file of the backup that the device holds and sets {@link #_metaInfoFile}.
	 * @param deviceName the device
	 * @return the result of the read
	 */
	public abstract JSONResult readMetaInfoFileFromDevice(String deviceName);

	/**
	 * Writes a file into the device's backup directory.
	 * @param file the local file
	 * @return the result of the write
	 */
	public abstract JSONResult writeFileToDevice(File file);

	/**
	 * Deletes the backups of the project's devices.
	 * @return what was deleted
	 */
	public abstract BackupDeleteStatus deleteProjectsFromAllSupportedDevices();

	/**
	 * Deletes a file from the device's backup directory.
	 * @param filename the file's name
	 * @return what was deleted
	 */
	public abstract BackupDeleteStatus deleteFileFromDevice(String filename);

	/**
	 * Downloads the backup; the listener's {@link IOnlineTransferEventListener#finished(JSONResult)}
	 * gets the result at the end.
	 */
	@Override
	public void run() {
		JSONResult result = new JSONResult();
		File workFolder = null;
		try {
			if (!isDeviceResponding(dnldDevice)) {
				_listener.updateError(UPDATE_CODE.DownloadDialog_BACKUP_CannotContactDevice, dnldDevice);
				result.fail(JSONResult.DetailedStatus.NoResponse);
				return;
			}
			_listener.informUserAboutDevicePerformanceImpact();

			_listener.update(UPDATE_CODE.DownloadDialog_BACKUP_DeletingFiles, dnldDevice);
			if (!deleteOldBackups()) {
				_listener.updateError(UPDATE_CODE.DownloadDialog_BACKUP_ErrorDeletingFiles, dnldDevice);
			}
			if (isCancelled(result)) {
				return;
			}

			_listener.update(UPDATE_CODE.DownloadDialog_BACKUP_CreateBackup, dnldDevice);
			workFolder = Files.createTempDirectory("pas-backup").toFile(); //$NON-NLS-1$
			File[] backup = createBackup(workFolder);
			if (backup == null) {
				_listener.updateError(UPDATE_CODE.DownloadDialog_BACKUP_BackupZipFailed, dnldDevice);
				result.fail(JSONResult.DetailedStatus.IOError);
				return;
			}
			_listener.update(UPDATE_CODE.DownloadDialog_BACKUP_BackupZipCreated, dnldDevice);
			if (isCancelled(result)) {
				return;
			}

			_listener.update(UPDATE_CODE.DownloadDialog_BACKUP_DownloadingToDevice, dnldDevice);
			// the archive first: the meta file names it
			result = writeFileToDevice(backup[0]);
			if (result.getState() == JSONResult.State.SUCCESS) {
				result = writeFileToDevice(backup[1]);
			}
			if (result.getState() != JSONResult.State.SUCCESS) {
				_listener.updateError(UPDATE_CODE.DownloadDialog_BACKUP_ErrorDownloading, dnldDevice);
			}
		} catch (IOException | RuntimeException e) {
			getLogger().error("Download of the project backup to " + dnldDevice + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
			result.fail(JSONResult.DetailedStatus.IOError);
		} finally {
			if (workFolder != null) {
				Utils.removeDirectoryNonGUIThread(workFolder.getPath());
			}
			_listener.finished(result);
		}
	}

	private boolean isCancelled(JSONResult result) {
		if (_listener.isActionCancelled()) {
			result.fail(JSONResult.DetailedStatus.Cancelled);
			return true;
		}
		return false;
	}

	/**
	 * Deletes the archive that the device's meta file names, then the backups of all devices.
	 * @return true if all were deleted
	 */
	private boolean deleteOldBackups() throws IOException {
		boolean deleted = true;
		JSONResult metaResult = readMetaInfoFileFromDevice(dnldDevice);
		if (metaResult.getState() == JSONResult.State.SUCCESS && _metaInfoFile != null && _metaInfoFile.isFile()) {
			List<String> lines = Files.readAllLines(_metaInfoFile.toPath(), StandardCharsets.UTF_8);
			if (lines.size() > 1) {
				try {
					String oldArchive = DownloadBackupUtils.recreateBackupFilenameFromInfo(lines.get(0).trim(),
							Long.parseLong(lines.get(1).trim()), lines.size() > 2 ? lines.get(2) : null);
					deleted &= deleteFileFromDevice(oldArchive).isSuccess();
					deleted &= deleteFileFromDevice(DownloadBackupUtils.getMetaFileName()).isSuccess();
				} catch (NumberFormatException e) {
					getLogger().warn("Meta file of the backup on " + dnldDevice + " without build time"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		deleted &= deleteProjectsFromAllSupportedDevices().isSuccess();
		return deleted;
	}

	/**
	 * Makes the backup archive and its meta file.
	 * @param folder the folder to make them in
	 * @return the archive and the meta file; null if the project was never built
	 */
	private File[] createBackup(File folder) throws IOException {
		PasProject project = _pasProject instanceof PasProject ? (PasProject) _pasProject : null;
		if (project == null || project.getBuildTime() == null) {
			getLogger().warn("No backup of a project that was never built"); //$NON-NLS-1$
			return null;
		}
		String name = project.getName();
		long buildTime = project.getBuildTime().getTime();
		String formattedDate = DownloadBackupUtils.formatBuildDate(buildTime);

		File archive = new File(folder, DownloadBackupUtils.recreateBackupFilenameFromInfo(name, buildTime, formattedDate));
		try (OutputStream out = Files.newOutputStream(archive.toPath()); ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry(name + "/" + PROJECT_INFO_FILE)); //$NON-NLS-1$
			String info = "name=" + name + "\nchecksumFS=" + project.getFsProjectChecksum() + "\nbuildTime=" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ SimulatedProject.formatDeviceTime(buildTime) + "\nversion=" + project.getVersion() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			zip.write(info.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			IndirectDownloadLayout.zipDirectory(zip, project.getLocation(), name + "/"); //$NON-NLS-1$
		}

		File meta = new File(folder, DownloadBackupUtils.getMetaFileName());
		Files.write(meta.toPath(), (name + "\n" + buildTime + "\n" + formattedDate + "\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return new File[] { archive, meta };
	}

	private static Logger getLogger() {
		return PlatformCorePlugin.getLogger(DownloadBackupCntrlr.class);
	}
}
