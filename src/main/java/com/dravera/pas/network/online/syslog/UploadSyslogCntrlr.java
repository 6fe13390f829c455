package com.dravera.pas.network.online.syslog;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.syslog.util.SyslogUtils;
import com.dravera.pas.platform.communication.service.EventForwarder;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.online.logic.JSONResult;
import com.dravera.pas.platform.online.logic.rts.services.syslog.DeviceFileItem;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.IDDFService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;

/**
 * Reads the syslog files of several devices in parallel into one destination folder and collects
 * one IStatus per handled device. Read the outcome with getUploadResults after run has returned.
 */
public class UploadSyslogCntrlr implements Runnable, IRunnableWithProgress {

  private List<NetworkOnlineDeviceEntry> _devices;
  private String _destinationPath;
  private List<IStatus> _results;
  private IProgressMonitor _monitor;

  /**
   * Initializes the Controller with a list of Devices from which to read syslogs. The log files will be read to a
   * folder identified by <code>destinationPath</code>, below which the parent path of each file on the device is
   * created.
   * 
   * @param devices each device to read syslogs from
   * @param destinationPath folder to which the log files are written
   */
  public UploadSyslogCntrlr(List<NetworkOnlineDeviceEntry> devices, String destinationPath) {
    Assert.isNotNull(devices, "'devices' cannot be null");
    Assert.isTrue(!devices.isEmpty(), "At least one device must be specified");
    _devices = devices;
    _destinationPath = destinationPath;
    // make this a thread safe list since multiple threads are involved
    _results = Collections.synchronizedList(new ArrayList<IStatus>());
  }

  @Override
  public void run() {
    try {
      // we will need to use our own ProgressMonitor if one is not passed in
      run(new NullProgressMonitor());
    } catch (InvocationTargetException | InterruptedException e) {
      ExceptionLogger.logException(e);
      throw new RuntimeException(e);
    }
  }

  @Override
  public void run(IProgressMonitor monitor) throws InvocationTargetException,
  InterruptedException {
    monitor.beginTask(Messages.UploadSyslog_ProgressMsg_ReadingFromDevices, IProgressMonitor.UNKNOWN);
    // First things first!!! Check if we can create files at the destination
    if (!checkAndCreateUploadDestination(new File(_destinationPath))) {
      getLogger().debug("Cannot write to a specified upload path: " + _destinationPath);
      _results
      .add(new Status(IStatus.ERROR, "com.dravera.pas.network.online", Messages.UploadSyslog_ErrorWritingToDestination));
      return;
    }

    // look up the DDF service once and share it with all threads
    final IDDFService ddfService = (IDDFService) PASServicePlugin.getPASService(IDDFService.class);

    // this pool is limited to 10 threads. It will be used to execute the upload on multiple devices
    ExecutorService pool = Executors.newFixedThreadPool(10);

    // we will be adding a Callable object to this collection for each device
    List<Callable<Object>> todo = new ArrayList<Callable<Object>>(_devices.size());

    for (final NetworkOnlineDeviceEntry device : _devices) {
      // each device is handled on its own Thread
      // build the Thread
      final String deviceName = device.getDeviceName();
      // This Thread is never started. Executors.callable calls its run() on a pool thread, so at
      // most 10 devices are handled at once.
      Thread thread = new Thread(null, new Runnable() {
        @Override
        public void run() {
          try {
            // Devices that may not be contacted count as failures, while unsupported devices below
            // get INFO and count as success.
            if (!device.isCommunicationAllowed()) {
              String statusMsg = NLS.bind(Messages.Syslog_CannotContactDevice, deviceName);
              _results.add(new Status(IStatus.ERROR, "com.dravera.pas.network.online", statusMsg));
              return;
            }

            boolean deviceSupportsSyslog = ddfService.isPermanentSyslogSupported(
                device.getDeviceOrderNumber(), device.getReleaseCycleNumber());

            if (!deviceSupportsSyslog) {
              String statusMsg = NLS.bind(Messages.Syslog_NotSupported, deviceName);
              _results.add(new Status(IStatus.INFO, "com.dravera.pas.network.online", statusMsg));
              return;
            }

            // search the device for available log files to read
            List<DeviceFileItem> filesToRead = new ArrayList<DeviceFileItem>();
            // The search fills filesToRead; an empty list is reported as INFO by uploadFiles
            // rather than as an error.
            JSONResult result = SyslogUtils.findDebugFilesOnDevice(deviceName, "", filesToRead);
            if (result.getState() == JSONResult.State.SUCCESS) {
              IStatus status = uploadFiles(deviceName, filesToRead, monitor);
              _results.add(status);
            } else {
              String statusMsg = NLS.bind(Messages.UploadSyslog_ErrorSearchingForFiles, deviceName);
              _results.add(new Status(IStatus.ERROR, "com.dravera.pas.network.online", statusMsg));
              getLogger().debug(
                  String.format("Error searching for files on device '%s'; Detailed Stat: %s", deviceName, result.getDetailedStatus()));
            }
          } catch (Exception e) {
            // Any exception, including an IOException from the path checks, becomes one ERROR
            // status for this device while the other devices continue.
            ExceptionLogger.logException(e);
            _results.add(new Status(IStatus.ERROR, "com.dravera.pas.network.online", "Unexpected Error"));
          }
        }
      }, "Upload Syslog from device: " + deviceName, EventForwarder.MINIMUM_THREAD_STACK_SIZE);
      // we are done with building the Thread, now create an executable for that "worker"
      todo.add(Executors.callable(thread));
    }

    try {
      // run the workers through the ThreadPool
      pool.invokeAll(todo);
    } catch (InterruptedException e) {
      ExceptionLogger.logException(e);
      throw new RuntimeException(e);
    } finally {
      pool.shutdown();
    }

    monitor.done();
  }

  /**
   * Returns true when destination is a writable directory or could be created. mkdirs returns
   * false if the folder already exists, for example when another device thread created it at the
   * same moment, so isDirectory is checked again.
   */
  private boolean checkAndCreateUploadDestination(File destination) {
    if (destination.exists()) {
      // make sure we can write to it
      if (!destination.isDirectory() || !destination.canWrite()) {
        return false;
      }
    } else {
      // attempt to create it
      if (!destination.mkdirs() && !destination.isDirectory()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Rejects parent paths from the device that lead outside the destination after resolving "..".
   * For example, destination /tmp/logs and parent path ../etc resolve to /tmp/etc, which is
   * outside. Path.startsWith compares whole name elements, so /tmp/logs2 does not count as inside
   * /tmp/logs.
   */
  private boolean isInsideDestination(File folder) throws IOException {
    File base = new File(_destinationPath).getCanonicalFile();
    return folder.getCanonicalFile().toPath().startsWith(base.toPath());
  }

  /**
   * Reads every listed file into destination/parentPath and stops at the first folder or read
   * failure, so each device yields exactly one status.
   */
  private IStatus uploadFiles(String device, List<DeviceFileItem> filesToRead, IProgressMonitor monitor) throws IOException {
    if (filesToRead.isEmpty()) {
      String statusMsg = NLS.bind(Messages.Syslog_NoFileFound, device);
      getLogger().debug(String.format("No file found on device '%s'", device));
      return new Status(IStatus.INFO, "com.dravera.pas.network.online", statusMsg);
    }
    // _monitor is set only here, when a device had files, so getUploadResults sees cancellation
    // only in that case.
    this._monitor = monitor;
    JSONResult result = new JSONResult();
    for (DeviceFileItem file : filesToRead) {
      // Create the folder to read to
      File localFolder = new File(_destinationPath, file.getParentPath());
      if (!isInsideDestination(localFolder) || !checkAndCreateUploadDestination(localFolder)) {
        getLogger().debug(
            "Error creating folder in specified upload path: " + file.getParentPath());
        String errMsg = NLS.bind(Messages.UploadSyslog_ErrorCreatingFolderForDevice, 
            localFolder.getPath(), device);
        return new Status(IStatus.ERROR, "com.dravera.pas.network.online", errMsg);
      } else {
        // The canonical path is passed so the file is written to the same folder that was checked
        // above.
        result = SyslogUtils.readSyslogFileFromDevice(device, file.getParentPath(), file.getName(), localFolder.getCanonicalPath(), monitor);
		if(result.getState() != JSONResult.State.SUCCESS) {
			String statusMsg;
			// A read that fails after cancellation gets the "closed" message instead of the
			// generic error.
			if (monitor.isCanceled()) {
				statusMsg = NLS.bind(Messages.UploadSyslog_ClosedUploadFromDevice, device);
			} else {
				statusMsg = NLS.bind(Messages.UploadSyslog_ErrorReadingSyslog, device);
			}
			String debugMsg = String.format("Error uploading syslog file '%s' from device '%s'; Detailed Stat: %s",
					file.getParentPath() + "/" + file.getName(), device, result.getDetailedStatus());
			getLogger().debug(debugMsg);
			return new Status(IStatus.ERROR, "com.dravera.pas.network.online", statusMsg);
		}
      }
    }
    String statusMsg = NLS.bind(Messages.UploadSyslog_DeviceSuccess, device);
    return new Status(IStatus.OK, "com.dravera.pas.network.online", statusMsg);
  }

  /**
   * Returns the results of the log file read from each device in the form of a MultiStatus. Results with a severity
   * up to <code>WARNING</code> count as success, all others as failure; the message summarizes the overall outcome.
   * 
   * @return the collected results of all devices
   */
  public MultiStatus getUploadResults() {
    boolean atLeastOneSuccess = false;
    boolean atLeastOneFailure = false;
    for (IStatus status : _results) {
      // IStatus severities are OK 0, INFO 1, WARNING 2, ERROR 4 and CANCEL 8, so "no files" and
      // "not supported" both count as success.
      if (status.getSeverity() <= IStatus.WARNING) {
        // consider as success
        atLeastOneSuccess = true;
      } else {
        // consider as failure
        atLeastOneFailure = true;
      }
    }
    String statusMessage;
    // Cancellation overrides all other messages. With no results both flags stay false, and the
    // partial-failure message is used.
    if (_monitor != null && _monitor.isCanceled()) {
      statusMessage = Messages.UploadSyslog_ClosedUploadOverallMsg;
    } else if (atLeastOneSuccess && !atLeastOneFailure) {
      statusMessage = NLS.bind(Messages.UploadSyslog_OverallSuccess, _destinationPath);
    } else if (!atLeastOneSuccess && atLeastOneFailure) {
      statusMessage = Messages.UploadSyslog_OverallFailure;
    } else {
      // partial failure
      statusMessage = NLS.bind(Messages.UploadSyslog_PartialFailure, _destinationPath);
    }

    IStatus[] statusArray = _results.toArray(new IStatus[_results.size()]);
    // MultiStatus takes the highest severity of its children, so the IStatus.OK given here only
    // holds when there are none.
    return new MultiStatus("com.dravera.pas.network.online", IStatus.OK, statusArray, statusMessage, null);
  }
  
  private static Logger getLogger() {
    return PlatformCorePlugin.getLogger(UploadSyslogCntrlr.class);
  }
}
