package com.dravera.pas.network.online.syslog.util;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.actions.syslog.UploadSyslogAction;
import com.dravera.pas.network.online.runtimeinterface.util.DeviceOnlineUtils;
import com.dravera.pas.network.online.syslog.DeleteSyslogController;
import com.dravera.pas.network.online.syslog.UploadSyslogCntrlr;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.online.logic.JSONResult;
import com.dravera.pas.platform.online.logic.rts.services.syslog.DeviceFileItem;
import com.dravera.pas.sspbuildsystem.logic.util.SSPIDutil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Reads the permanent system log (syslog) files from devices to a folder of the
 * PC, and deletes them on the devices. A device keeps them in its syslog
 * directory; in the folder of the PC, each device's files are below a folder
 * named as the device, e.g. &lt;folder&gt;/Press_Left/syslog/messages.log.
 */
public class SyslogUtils {

	/** The directory of the syslog files on a device */
	public static final String SYSLOG_DIRECTORY = "syslog"; //$NON-NLS-1$

	/** The id of the message that lists the files of a directory on a device */
	private static final int LIST_FILES_MESSAGE_ID = 7;

	/** The id of the message that reads a file from a device */
	private static final int READ_FILE_MESSAGE_ID = 8;

	/** The id of the message that deletes a file or directory on a device */
	private static final int DELETE_FILE_MESSAGE_ID = 9;

	/** How long a device may take to reply to a file request */
	private static final long FILE_REQUEST_TIMEOUT_MS = 10000;

	private SyslogUtils() {
	}

	/**
	 * Asks the user for a folder, reads the syslog files of the devices into it
	 * with a progress dialog and shows the outcome on each device.
	 *
	 * @param devices the devices
	 */
	public static void uploadSyslog(List<NetworkOnlineDeviceEntry> devices) {
		Shell shell = parentShell();
		DirectoryDialog folderDialog = new DirectoryDialog(shell);
		folderDialog.setText(Messages.UploadSyslog_UploadResultDialogTitle);
		folderDialog.setMessage(Messages.UploadSyslog_SelectFolderPrompt);
		File defaultFolder = new File(UploadSyslogAction.DEFAULT_SYSLOG_UPLOAD_FOLDER);
		defaultFolder.mkdirs();
		folderDialog.setFilterPath(defaultFolder.getPath());
		String folder = folderDialog.open();
		if (folder == null) {
			return;
		}
		UploadSyslogCntrlr controller = new UploadSyslogCntrlr(devices, folder);
		runWithProgress(shell, controller);
		showResults(shell, Messages.UploadSyslog_UploadResultDialogTitle, controller.getUploadResults());
	}

	/**
	 * Deletes the syslog files of the devices with a progress dialog and shows
	 * the outcome on each device.
	 *
	 * @param devices the devices
	 */
	public static void deleteSyslog(List<NetworkOnlineDeviceEntry> devices) {
		Shell shell = parentShell();
		DeleteSyslogController controller = new DeleteSyslogController(devices);
		runWithProgress(shell, controller);
		showResults(shell, Messages.DeleteSyslog_DeleteResultDialogTitle, controller.getDeleteResults());
	}

	/**
	 * @return the active shell; the workbench's shell for dialogs if no shell
	 *         is active (e.g. right after a context menu closed)
	 */
	private static Shell parentShell() {
		Shell shell = Display.getDefault().getActiveShell();
		if (shell == null && PlatformUI.isWorkbenchRunning()) {
			shell = PlatformUI.getWorkbench().getModalDialogShellProvider().getShell();
		}
		return shell;
	}

	private static void runWithProgress(Shell shell, org.eclipse.jface.operation.IRunnableWithProgress controller) {
		try {
			new ProgressMonitorDialog(shell).run(true, true, controller);
		} catch (InvocationTargetException | InterruptedException ex) {
			ExceptionLogger.logException(ex);
		}
	}

	/**
	 * Shows the overall outcome; if a device reported more than success, the
	 * outcome on each device is in the details.
	 */
	private static void showResults(Shell shell, String title, MultiStatus results) {
		if (results.isOK()) {
			MessageDialog.openInformation(shell, title, results.getMessage());
		} else {
			ErrorDialog.openError(shell, title, null, results,
					IStatus.OK | IStatus.INFO | IStatus.WARNING | IStatus.ERROR | IStatus.CANCEL);
		}
	}

	/**
	 * Finds the syslog files on a device: all files below a directory of its
	 * syslog directory, at any depth. Each file found is added with the parent
	 * path it gets below the upload folder: the device's name and the path of
	 * the file's directory on the device (e.g. "Press_Left/syslog").
	 *
	 * @param deviceName the device
	 * @param path the directory below the syslog directory to search, "" for the
	 *            whole syslog directory
	 * @param files receives the files found
	 * @return the result of the search; a device without syslog directory has
	 *         no syslog files
	 */
	public static JSONResult findDebugFilesOnDevice(String deviceName, String path, List<DeviceFileItem> files) {
		String directory = path == null || path.isEmpty() ? SYSLOG_DIRECTORY : SYSLOG_DIRECTORY + "/" + path; //$NON-NLS-1$
		JSONResult result = request(LIST_FILES_MESSAGE_ID, SSPIDutil.getProjectServerId(deviceName), directory);
		if (result.getDetailedStatus() == JSONResult.DetailedStatus.NoSuchDirectory) {
			result.setState(JSONResult.State.SUCCESS);
			result.setDetailedStatus(JSONResult.DetailedStatus.None);
			return result;
		}
		if (result.getState() != JSONResult.State.SUCCESS) {
			return result;
		}
		JSONArray found = result.getResponse().optJSONArray("para_files"); //$NON-NLS-1$
		for (int i = 0; found != null && i < found.length(); i++) {
			JSONObject file = found.getJSONObject(i);
			String parentPath = file.optString("parentPath"); //$NON-NLS-1$
			files.add(new DeviceFileItem(file.getString("name"), //$NON-NLS-1$
					parentPath.isEmpty() ? deviceName : deviceName + "/" + parentPath)); //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * Reads a syslog file from a device into a folder of the PC.
	 *
	 * @param deviceName the device
	 * @param parentPath the file's parent path as
	 *            {@link #findDebugFilesOnDevice(String, String, List)} found it
	 *            (the device's name, then the directory on the device)
	 * @param fileName the file's name
	 * @param localFolder the folder of the PC to write the file to
	 * @param monitor a cancelled monitor stops the read
	 * @return the result of the read
	 */
	public static JSONResult readSyslogFileFromDevice(String deviceName, String parentPath, String fileName,
			String localFolder, IProgressMonitor monitor) {
		if (monitor.isCanceled()) {
			return cancelled();
		}
		String directory = parentPath.equals(deviceName) ? "" //$NON-NLS-1$
				: parentPath.startsWith(deviceName + "/") ? parentPath.substring(deviceName.length() + 1) : parentPath; //$NON-NLS-1$
		String pathOnDevice = directory.isEmpty() ? fileName : directory + "/" + fileName; //$NON-NLS-1$
		JSONResult result = request(READ_FILE_MESSAGE_ID, SSPIDutil.getProjectServerId(deviceName), pathOnDevice);
		if (result.getState() != JSONResult.State.SUCCESS) {
			return result;
		}
		if (monitor.isCanceled()) {
			return cancelled();
		}
		try {
			byte[] contents = Base64.getDecoder().decode(result.getResponse().optString("para_contents")); //$NON-NLS-1$
			Files.write(new File(localFolder, fileName).toPath(), contents);
		} catch (IOException | IllegalArgumentException ex) {
			ExceptionLogger.logException(ex);
			result.fail(JSONResult.DetailedStatus.IOError);
		}
		return result;
	}

	/**
	 * Deletes the syslog directory of a device with all its files.
	 *
	 * @param projectServerId the id of the device's project server
	 * @param monitor a cancelled monitor stops the delete
	 * @return the result of the delete: a failure with
	 *         {@link JSONResult.DetailedStatus#NoSuchDirectory} if the device has
	 *         no syslog files
	 */
	public static JSONResult deleteFileFromDevice(String projectServerId, IProgressMonitor monitor) {
		if (monitor.isCanceled()) {
			return cancelled();
		}
		return request(DELETE_FILE_MESSAGE_ID, projectServerId, SYSLOG_DIRECTORY);
	}

	private static JSONResult request(int messageId, String projectServerId, String path) {
		JSONStringer contents = new JSONStringer();
		contents.object()
			.key("para_destinationName").value(projectServerId) //$NON-NLS-1$
			.key("para_path").value(path) //$NON-NLS-1$
			.endObject();
		JSONResult result = new JSONResult();
		result.setResponse(DeviceOnlineUtils.instance().sendRequest(messageId, contents, FILE_REQUEST_TIMEOUT_MS));
		getLogger().debug("file request " + messageId + " " + path + " to " + projectServerId + ": " + result); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		return result;
	}

	private static JSONResult cancelled() {
		JSONResult result = new JSONResult();
		result.fail(JSONResult.DetailedStatus.Cancelled);
		return result;
	}

	private static Logger getLogger() {
		return PlatformCorePlugin.getLogger(SyslogUtils.class);
	}
}
