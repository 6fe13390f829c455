/*
 * Deletes the project source backup and its meta info file from a device, and reports progress and
 * outcome to an IOnlineTransferEventListener. run(IProgressMonitor) first checks that the device
 * responds. It then reads the meta info file, asks OnlineDownloadBackupUtils for the backup file
 * name, and deletes the backup file and then the meta file using the device's project server id.
 * Both deletes are always attempted, and a failure in either marks the whole operation failed.
 * Every path ends with exactly one finished call carrying the last JSONResult.
 */
package com.dravera.pas.network.online.updnsource;

import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.online.logic.DownloadBackupUtils;
import com.dravera.pas.platform.online.logic.JSONResult;
import com.dravera.pas.platform.online.logic.JSONResult.State;
import com.dravera.pas.platform.online.logic.OnlineDownloadBackupUtils;
import com.dravera.pas.platform.online.logic.rts.services.DeviceResponseChecker;
import com.dravera.pas.platform.online.logic.rts.services.IOnlineTransferEventListener;
import com.dravera.pas.sspbuildsystem.logic.util.SSPIDutil;

import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * The controller to handle delete backup action.
 *
 */

public class DeleteBackupCntrlr implements Runnable, IRunnableWithProgress {

	/**
	 * Device to erase backup from.
	 */
	private String _device;

	/**
	 * Listener informed about progress, errors and the final result
	 */
	private IOnlineTransferEventListener _listener;

	/**
	 * Creates a new DeleteBackupCntrlr. Takes over the specified arguments as
	 * class attributes.
	 * 
	 * @param deviceName
	 *            The device containing the files to be deleted.
	 */
	public DeleteBackupCntrlr(String deviceName,
			IOnlineTransferEventListener eventListener) {
		_device = deviceName;
		_listener = eventListener;
	}

	/**
	 * Runnable entry point; it delegates with a NullProgressMonitor and rethrows checked
	 * exceptions as RuntimeException, because Runnable.run cannot declare them.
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

	public void run(IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		// Created before the try so the finally block always has a non-null result for the
		// listener, even when the device check fails before any call returns one.
		JSONResult result = new JSONResult();
		try {
			if (!DeviceResponseChecker.isDeviceResponding(_device)) {
				_listener
						.updateError(
								IOnlineTransferEventListener.UPDATE_CODE.DeleteBackup_CannotContactDevice,
								_device);
			} else {
				result = OnlineDownloadBackupUtils
						.readMetaInfoFileFromDevice(_device);
				if (result.getState() == State.SUCCESS) {
					_listener
							.update(IOnlineTransferEventListener.UPDATE_CODE.DeleteBackup_DeletingFileFromDevice,
									_device);
					String fileName = OnlineDownloadBackupUtils
							.getPrjSrcBackupFileNameOnDevice(_device);
					if (fileName != null) {
						String deviceToCleanId = SSPIDutil
								.getProjectServerId(_device);
						// Both deletes below run whatever the other's outcome; this flag records
						// whether either of them failed.
						boolean success = true;
						result = OnlineDownloadBackupUtils.deleteFileFromDevice(
								deviceToCleanId, fileName);
						if (result.getState() != State.SUCCESS) {
							success = false;
							getLogger().debug(
									"Error deleting backup file from device \""
											+ _device + "\"; Detailed Stat:"
											+ result.getDetailedStatus());
						}
						// This overwrites result. If the backup-file delete fails and the meta
						// delete then succeeds, result ends in SUCCESS state, which is why the
						// failure branch below forces FAILURE.
						result = OnlineDownloadBackupUtils.deleteFileFromDevice(
								deviceToCleanId,
								DownloadBackupUtils.getMetaFileName());
						if (result.getState() != State.SUCCESS) {
							success = false;
							getLogger().debug(
									"Error deleting meta info file from device \""
											+ _device + "\"; Detailed Stat:"
											+ result.getDetailedStatus());
						}
						if (success) {
							_listener
									.update(IOnlineTransferEventListener.UPDATE_CODE.DeleteBackup_Success,
											_device);
						} else {
							result.setState(State.FAILURE);
							_listener
									.updateError(
											IOnlineTransferEventListener.UPDATE_CODE.DeleteBackup_ErrorDeletingBackup,
											_device);
						}
					} else {
						_listener
								.updateError(
										IOnlineTransferEventListener.UPDATE_CODE.DeleteBackup_ErrorDeletingBackup,
										_device);
						getLogger().debug(
								"Error determining the backup filename on device \""
										+ _device);
					}
				} else {
					_listener
							.updateError(
									IOnlineTransferEventListener.UPDATE_CODE.DeleteBackup_ErrorDeletingBackupOrNoSuchFile,
									_device);
					getLogger().debug(
							"Error deleting backup from device or no backup exists\""
									+ _device + "\"; Detailed Stat:"
									+ result.getDetailedStatus());
				}
			}
		} catch (Exception e) {
			// Any unexpected exception, including one thrown by a listener callback, is logged and
			// turned into a FAILURE result instead of propagating.
			ExceptionLogger.logException(e);
			result.setState(State.FAILURE);
		} finally {
			_listener.finished(result);
		}
	}

	/**
	 * Looked up through the platform plugin on each call rather than cached in a field.
	 */
	private static Logger getLogger() {
		return PlatformCorePlugin.getLogger(DeleteBackupCntrlr.class);
	}
}
