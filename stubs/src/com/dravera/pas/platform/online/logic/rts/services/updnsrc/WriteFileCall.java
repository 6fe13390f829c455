/*
 * Stand-in for PAS's backup transfer services (com.dravera.pas.platform.online.logic.rts.services.updnsrc):
 * writes a local file into the backup directory of a device. The device messages have no write
 * message: the file goes onto the simulated device through SimulatedDevice.writeFile.
 */
package com.dravera.pas.platform.online.logic.rts.services.updnsrc;

import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.online.logic.DownloadBackupUtils;
import com.dravera.pas.platform.online.logic.JSONResult;
import com.dravera.pas.platform.online.logic.rts.services.IOnlineTransferEventListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Writes one file to a device's backup directory; the result goes into the {@link JSONResult}
 * given to the constructor.
 */
public class WriteFileCall implements IRunnableWithProgress {

	private static final int ALL_DONE = 100;

	private final JSONResult _result;
	private final String _projectServerId;
	private final String _pathToFile;
	private final String _fileName;
	private final IOnlineTransferEventListener _listener;
	private volatile boolean _released;

	/**
	 * @param result receives the result of the write
	 * @param projectServerId the id of the device's project server (SSPIDutil.getProjectServerId)
	 * @param pathToFile the local folder of the file
	 * @param fileName the file's name, locally and in the device's backup directory
	 * @param listener informed about the progress and asked whether the user cancelled; may be null
	 */
	public WriteFileCall(JSONResult result, String projectServerId, String pathToFile, String fileName,
			IOnlineTransferEventListener listener) {
		_result = result;
		_projectServerId = projectServerId;
		_pathToFile = pathToFile;
		_fileName = fileName;
		_listener = listener;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		monitor.beginTask(_fileName, ALL_DONE);
		try {
			SimulatedDevice device = SimulatedNetwork.instance().findByDestination(_projectServerId);
			if (_released || device == null || !device.isAnswering()) {
				_result.fail(JSONResult.DetailedStatus.NoResponse);
				return;
			}
			byte[] contents;
			try {
				contents = Files.readAllBytes(new File(_pathToFile, _fileName).toPath());
			} catch (IOException e) {
				PlatformCorePlugin.getLogger(WriteFileCall.class).error("Cannot read " + _fileName, e); //$NON-NLS-1$
				_result.fail(JSONResult.DetailedStatus.IOError);
				return;
			}
			updateProgress(0);
			if (monitor.isCanceled() || (_listener != null && _listener.isActionCancelled())) {
				_result.fail(JSONResult.DetailedStatus.Cancelled);
				return;
			}
			device.writeFile(DownloadBackupUtils.getPathOnDevice(_fileName), contents);
			monitor.worked(ALL_DONE);
			updateProgress(ALL_DONE);
			_result.setState(JSONResult.State.SUCCESS);
			_result.setDetailedStatus(JSONResult.DetailedStatus.None);
		} finally {
			monitor.done();
		}
	}

	private void updateProgress(int percentage) {
		if (_listener != null) {
			_listener.updateProgress(percentage);
		}
	}

	/**
	 * Releases the connection to the device: the call writes nothing more.
	 */
	public void releaseService() {
		_released = true;
	}
}
