/*
 * Stand-in for PAS's download job (com.dravera.pas.platform.gui.internal.jobs): downloads the built
 * active project through its project server to the devices of its distribution lists. A simulated
 * device that answers then holds the project (name, FS checksum, build time, version; not
 * licensed, as the licence system refuses every licence) and its resources run; a device that does
 * not answer is left out (its project server hands the project on when it is back). Without a
 * download of the project backup, the old backups of the project's devices are deleted, as they no
 * longer belong to the project on the devices.
 */
package com.dravera.pas.platform.gui.internal.jobs;

import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.host.sim.SimulatedProject;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.gui.internal.PASMessages;
import com.dravera.pas.platform.online.logic.DownloadBackupUtils.BackupDeleteStatus;
import com.dravera.pas.platform.online.logic.OnlineDownloadBackupUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Downloads the binaries of the active project to the devices.
 */
public class DownloadBinariesJob extends Job {

	/**
	 * The state of the download.
	 */
	public enum Status {
		/** Not run yet. */
		NOT_STARTED,
		/** Running. */
		RUNNING,
		/** The project is on the devices that answer. */
		SUCCESS,
		/** The project server did not take the project. */
		FAILED,
		/** The user cancelled the download. */
		CANCELLED
	}

	/** How long the transfer to one device takes, in milliseconds. */
	private static final long TRANSFER_MILLIS_PER_DEVICE = 400;
	private static final long CANCEL_POLL_MILLIS = 50;

	private final String _projectServerId;
	private final String _binFolder;
	private final List<String> _devices = new ArrayList<String>();
	private final boolean _keepStopped;
	private final boolean _downloadingWithSource;
	private volatile Status _status = Status.NOT_STARTED;
	private volatile BackupDeleteStatus _backupDeleteStatus = BackupDeleteStatus.success();

	/**
	 * @param projectServerId the id of the project server that takes the project (SSPIDutil.getProjectServerId)
	 * @param binFolder the project's folder of binaries
	 * @param distList the devices that get the project, comma separated
	 * @param localDistList the local runtimes that get the project, comma separated
	 * @param localOnly true to download to the local runtimes only
	 * @param keepStopped true to leave the resources of the devices stopped after the download
	 * @param downloadingWithSource true if the project backup is downloaded with the project
	 */
	public DownloadBinariesJob(String projectServerId, String binFolder, String distList, String localDistList, boolean localOnly,
			boolean keepStopped, boolean downloadingWithSource) {
		super(PASMessages.DownloadProgressDialog_MESSAGE_DownloadingFiles);
		_projectServerId = projectServerId;
		_binFolder = binFolder;
		Set<String> devices = new LinkedHashSet<String>();
		if (!localOnly) {
			devices.addAll(split(distList));
		}
		devices.addAll(split(localDistList));
		_devices.addAll(devices);
		_keepStopped = keepStopped;
		_downloadingWithSource = downloadingWithSource;
	}

	private static List<String> split(String list) {
		List<String> names = new ArrayList<String>();
		if (list != null) {
			for (String name : list.split(",")) { //$NON-NLS-1$
				if (!name.trim().isEmpty()) {
					names.add(name.trim());
				}
			}
		}
		return names;
	}

	/**
	 * @return {@link Status#NOT_STARTED} if the download can run: the project is built and its
	 *         project server answers; {@link Status#FAILED} otherwise
	 */
	public Status canContinue() {
		PasProject project = PasProject.getActive();
		SimulatedDevice server = SimulatedNetwork.instance().findByDestination(_projectServerId);
		if (project == null || project.isBuildRequired() || project.getFsProjectChecksum() == null) {
			getLogger().warn("The active project is not built"); //$NON-NLS-1$
			return Status.FAILED;
		}
		if (server == null || !server.isAnswering()) {
			getLogger().warn("The project server " + _projectServerId + " does not answer"); //$NON-NLS-1$ //$NON-NLS-2$
			return Status.FAILED;
		}
		return Status.NOT_STARTED;
	}

	/**
	 * Downloads the project; the progress monitor shows each device and tells whether the user
	 * cancelled.
	 * @param monitor the progress monitor
	 * @return the result
	 */
	@Override
	public IStatus run(IProgressMonitor monitor) {
		_status = Status.RUNNING;
		monitor.beginTask(PASMessages.DownloadProgressDialog_MESSAGE_DownloadingFiles, _devices.size());
		try {
			if (canContinue() != Status.NOT_STARTED) {
				_status = Status.FAILED;
				return new org.eclipse.core.runtime.Status(IStatus.ERROR, getClass().getName(),
						PASMessages.DownloadFailedDialog_MESSAGE_DownloadFailed);
			}
			PasProject project = PasProject.getActive();
			SimulatedProject binaries = project.getBinaries();
			getLogger().info("Downloading " + project.getName() + " from " + _binFolder + " to " + _devices); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			for (String name : _devices) {
				monitor.subTask(PASMessages.DownloadProgressDialog_MESSAGE_Writing + " " + name); //$NON-NLS-1$
				if (!transfer(monitor)) {
					_status = Status.CANCELLED;
					return org.eclipse.core.runtime.Status.CANCEL_STATUS;
				}
				SimulatedDevice device = SimulatedNetwork.instance().findByName(name);
				if (device == null || !device.isAnswering()) {
					getLogger().warn("Device " + name + " does not answer; it gets the project from its project server later"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					device.loadProject(binaries, !_keepStopped);
				}
				monitor.worked(1);
			}
			if (!_downloadingWithSource) {
				_backupDeleteStatus = OnlineDownloadBackupUtils.deleteProjectsFromAllSupportedDevices();
			}
			_status = Status.SUCCESS;
			return org.eclipse.core.runtime.Status.OK_STATUS;
		} finally {
			monitor.done();
		}
	}

	/** @return false if the user cancelled during the transfer to one device */
	private static boolean transfer(IProgressMonitor monitor) {
		for (long waited = 0; waited < TRANSFER_MILLIS_PER_DEVICE; waited += CANCEL_POLL_MILLIS) {
			if (monitor.isCanceled()) {
				return false;
			}
			try {
				Thread.sleep(CANCEL_POLL_MILLIS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return !monitor.isCanceled();
	}

	/**
	 * @return the state of the download
	 */
	public Status getStatus() {
		return _status;
	}

	/**
	 * @return the result of deleting the old project backups
	 */
	public BackupDeleteStatus getBackupDeleteStatus() {
		return _backupDeleteStatus;
	}

	private static Logger getLogger() {
		return PlatformCorePlugin.getLogger(DownloadBinariesJob.class);
	}
}
