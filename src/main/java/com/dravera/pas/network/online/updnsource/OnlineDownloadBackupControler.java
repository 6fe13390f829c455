/*
 * Online variant of DownloadBackupCntrlr that supplies its device operations. Response checks and
 * meta file reads go through DeviceResponseChecker and OnlineDownloadBackupUtils, file writes go
 * through a WriteFileCall, and project deletion covers all supported devices. It works on the
 * inherited dnldDevice, _metaInfoFile and _listener fields, and readMetaInfoFileFromDevice sets
 * _metaInfoFile as a side effect.
 */
package com.dravera.pas.network.online.updnsource;

import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.platform.online.logic.DownloadBackupCntrlr;
import com.dravera.pas.platform.online.logic.DownloadBackupUtils;
import com.dravera.pas.platform.online.logic.JSONResult;
import com.dravera.pas.platform.online.logic.JSONResult.DetailedStatus;
import com.dravera.pas.platform.online.logic.JSONResult.State;
import com.dravera.pas.platform.online.logic.OnlineDownloadBackupUtils;
import com.dravera.pas.platform.online.logic.rts.services.DeviceResponseChecker;
import com.dravera.pas.platform.online.logic.rts.services.IOnlineTransferEventListener;
import com.dravera.pas.platform.online.logic.rts.services.updnsrc.WriteFileCall;
import com.dravera.pas.sspbuildsystem.logic.util.SSPIDutil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * This is online specific implementation of DownloadBackupCntrlr
 * 
 */
public class OnlineDownloadBackupControler extends DownloadBackupCntrlr {

	public OnlineDownloadBackupControler(String deviceName,
			IPasProject pasProject, String password,
			IOnlineTransferEventListener eventListener) {
		super(deviceName, pasProject, eventListener);
	}

	@Override
	public boolean isDeviceResponding(String deviceName) {
		return DeviceResponseChecker.isDeviceResponding(dnldDevice);
	}

	@Override
	public JSONResult readMetaInfoFileFromDevice(String deviceName) {
		JSONResult result = OnlineDownloadBackupUtils
				.readMetaInfoFileFromDevice(dnldDevice);
		// A missing meta file on the device still sets the temp meta path, so a caller can go on
		// without an existing backup; the unchanged result still tells it the status was
		// NoSuchFile.
		if (result.getState() == State.SUCCESS
				|| (result.getState() == State.FAILURE && result
						.getDetailedStatus() == DetailedStatus.NoSuchFile)) {
			_metaInfoFile = OnlineDownloadBackupUtils
					.getMetaInfoFileInTemp(deviceName);
		}
		return result;
	}

	@Override
	public JSONResult writeFileToDevice(File file) {
		String projectServerID = SSPIDutil.getProjectServerId(dnldDevice);
		// WriteFileCall writes its outcome into this result. If run throws, the exception is only
		// logged and the result is returned in whatever state the call left it.
		JSONResult result = new JSONResult();
		// The file must have a parent directory; a bare name gives a null parent and a
		// NullPointerException here.
		String pathToFile = file.getParentFile().getPath();
		WriteFileCall writeFileCall = new WriteFileCall(result,
				projectServerID, pathToFile, file.getName(), _listener);
		// The finally releases the service on every exit, including when run throws.
		try {
			writeFileCall.run(new NullProgressMonitor());
		} catch (InvocationTargetException e) {
			ExceptionLogger.logException(e);
		} catch (InterruptedException e) {
			ExceptionLogger.logException(e);
		} finally {
			// post release
			writeFileCall.releaseService();
		}
		return result;
	}

	@Override
	public DownloadBackupUtils.BackupDeleteStatus deleteProjectsFromAllSupportedDevices() {
		return OnlineDownloadBackupUtils.deleteProjectsFromAllSupportedDevices();
	}

	@Override
	public DownloadBackupUtils.BackupDeleteStatus deleteFileFromDevice(String filename) {
		// No implementation on RTS
		return DownloadBackupUtils.BackupDeleteStatus.success();
	}
}
