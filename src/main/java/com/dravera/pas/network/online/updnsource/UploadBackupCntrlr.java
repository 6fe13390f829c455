/*
 * Copies the project source backup from a device into a local destination folder, and reports
 * progress and outcome to an IOnlineTransferEventListener. run(IProgressMonitor) checks that the
 * device responds, warns the user about the performance impact and reads the device's meta info
 * file. It then reads the backup file named by OnlineDownloadBackupUtils into the destination path
 * through DownloadBackupUtils. Each path ends with one finished call on the listener, followed by
 * monitor.done().
 */
package com.dravera.pas.network.online.updnsource;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.online.logic.DownloadBackupUtils;
import com.dravera.pas.platform.online.logic.JSONResult;
import com.dravera.pas.platform.online.logic.JSONResult.State;
import com.dravera.pas.platform.online.logic.OnlineDownloadBackupUtils;
import com.dravera.pas.platform.online.logic.rts.services.DeviceResponseChecker;
import com.dravera.pas.platform.online.logic.rts.services.IOnlineTransferEventListener;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;

/**
 * Controller class for reading the backup from device in separate thread and
 * handling the upload with the device.
 * 
 * 
 */
public class UploadBackupCntrlr implements Runnable, IRunnableWithProgress {

	/**
	 * Total work units passed to beginTask; run itself reports no increments against it.
	 */
	private final int TASK_SIZE = 100;

	/**
	 * Name of the device to which to connect to
	 */
	private String _device;

	/**
	 * The path where to upload the backup
	 */
	private String _destinationPath;

	/**
	 * Listener informed about progress, errors and the final result
	 */
	private IOnlineTransferEventListener _listener;

	public UploadBackupCntrlr(String deviceName, String destinationPath,
			IOnlineTransferEventListener eventListener) {
		_device = deviceName;
		_destinationPath = destinationPath;
		_listener = eventListener;
	}

	/**
	 * Runnable entry point; it runs with a NullProgressMonitor and rethrows checked exceptions as
	 * RuntimeException, because Runnable.run cannot declare them.
	 */
	@Override
	public void run() {
		try {
			run(new NullProgressMonitor());
		} catch (InvocationTargetException | InterruptedException e) {
			ExceptionLogger.logException(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void run(IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		// Created before the try so the finally block never passes null to finished, for instance
		// when the device does not respond.
		JSONResult result = new JSONResult();
		try {
			if (!DeviceResponseChecker.isDeviceResponding(_device)) {
				_listener
						.updateError(
								IOnlineTransferEventListener.UPDATE_CODE.UploadBackup_CannotContactDevice,
								_device);
			} else {
				// Show warning(confirmation?) to user about upload process
				// Upload process would affect the normal communication on
				// Ethernet.
				_listener.informUserAboutDevicePerformanceImpact();
				String progressMessage = NLS.bind(
						Messages.UploadBackup_ReadingFileFromDevice, _device);
				// The task is begun only once the device responds, but done() in the finally runs
				// on every path.
				monitor.beginTask(progressMessage, TASK_SIZE);
				result = OnlineDownloadBackupUtils
						.readMetaInfoFileFromDevice(_device);
				if (result.getState() == State.SUCCESS) {
					String fileName = OnlineDownloadBackupUtils
							.getPrjSrcBackupFileNameOnDevice(_device);
					// The destination folder and any missing parents are created before the read
					// so the backup file has a directory to land in.
					File folder = new File(_destinationPath);
					if (!folder.exists()) {
						folder.mkdirs();
					}
					// Also receives the listener; its result replaces the meta read result and
					// decides the success branch below.
					result = DownloadBackupUtils.readBackupFileFromDevice(
							_device, fileName, _destinationPath, _listener);
					if (result.getState() == State.SUCCESS) {
						_listener
								.update(IOnlineTransferEventListener.UPDATE_CODE.UploadBackup_Success,
										_device);
					} else {
						_listener
								.updateError(
										IOnlineTransferEventListener.UPDATE_CODE.UploadBackup_ErrorReadingBackup,
										_device);
						getLogger().debug(
								"Error uploading backup file from device \""
										+ _device + "\"; Detailed Stat:"
										+ result.getDetailedStatus());
					}
				} else {
					_listener
							.updateError(
									IOnlineTransferEventListener.UPDATE_CODE.UploadBackup_ErrorReadingBackupOrNoSuchFile,
									_device);
					getLogger().debug(
							"Error uploading metainfo file from device \""
									+ _device + "\"; Detailed Stat:"
									+ result.getDetailedStatus());
				}
			}
		} catch (Exception e) {
			// Any exception, including one from a listener callback, is logged and becomes a
			// FAILURE result instead of propagating to the caller.
			ExceptionLogger.logException(e);
			result.setState(State.FAILURE);
		} finally {
			// finished is called before monitor.done, so the listener gets the result while the
			// task is still open.
			_listener.finished(result);
			monitor.done();
		}
	}

	private static Logger getLogger() {
		return PlatformCorePlugin.getLogger(UploadBackupCntrlr.class);
	}
}
