package com.dravera.pas.network.online.syslog;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.syslog.util.SyslogUtils;
import com.dravera.pas.platform.communication.service.EventForwarder;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.online.logic.JSONResult;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.IDDFService;
import com.dravera.pas.sspbuildsystem.logic.util.SSPIDutil;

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
 * Deletes the permanent syslog from several devices in parallel and collects one IStatus per
 * handled device. Read the outcome with getDeleteResults after run has returned.
 */
public class DeleteSyslogController implements Runnable, IRunnableWithProgress {
  private List<NetworkOnlineDeviceEntry> _devices;
  private List<IStatus> _results;
  private IProgressMonitor _monitor;

  /**
   * Initializes the Controller with a list of Devices from which to delete syslogs.
   * 
   * @param devices each device to delete a syslog from
   */
  public DeleteSyslogController(List<NetworkOnlineDeviceEntry> devices) {
    Assert.isNotNull(devices, "'devices' cannot be null");
    Assert.isTrue(!devices.isEmpty(), "At least one device must be specified");
    _devices = devices;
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
      // Wrapped unchecked because Runnable.run cannot declare the checked exceptions of the
      // monitored run.
      throw new RuntimeException(e);
    }
  }

  @Override
  public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
    // OK, let's begin!
    this._monitor = monitor;
    // The total work is UNKNOWN, so the monitor shows a busy state with no per-device progress.
    _monitor.beginTask(Messages.DeleteSyslog_ProgressMsg_DeletingFromDevices, IProgressMonitor.UNKNOWN);
    // look up the DDF service once and share it with all threads
	final IDDFService ddfService = (IDDFService) PASServicePlugin.getPASService(IDDFService.class);
    // this pool is limited to 10 threads. It will be used to execute the delete on multiple devices at the same time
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
          if (!device.isCommunicationAllowed()) {
            String statusMsg = NLS.bind(Messages.Syslog_CannotContactDevice, deviceName);
            // Devices that may not be contacted count as failures, while unsupported devices below
            // get INFO and count as success.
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
          
          String projectServerId = SSPIDutil.getProjectServerId(deviceName);
          JSONResult result = SyslogUtils.deleteFileFromDevice(projectServerId, _monitor);
          IStatus status;
          // A missing directory means no syslog is left to delete, so it is reported as success.
          if (result.getState() == JSONResult.State.SUCCESS || result.getDetailedStatus() == JSONResult.DetailedStatus.NoSuchDirectory) {
            String statusMsg = Messages.DeleteSyslog_Success;
            status = new Status(IStatus.OK, "com.dravera.pas.network.online", statusMsg);
            _results.add(status);
          } else {
            String statusMsg;
            // A delete that fails after cancellation gets the "closed" message instead of the
            // generic error.
            if (_monitor.isCanceled()) {
              statusMsg = NLS.bind(Messages.DeleteSyslog_ClosedDeleteFromDevice, deviceName);
            } else {
              statusMsg = NLS.bind(Messages.DeleteSyslog_ErrorDeletingSyslog, deviceName);
            }
            getLogger().debug(
              "Error deleting syslog from device \"" + deviceName + "\"; Detailed Stat:" + result.getDetailedStatus());
            _results.add(new Status(IStatus.ERROR, "com.dravera.pas.network.online", statusMsg));
          }
        }
      }, "Delete Syslog from device: " + deviceName, EventForwarder.MINIMUM_THREAD_STACK_SIZE);
      // we are done with building the Thread, now create an executable for that "worker"
      todo.add(Executors.callable(thread));
    }

    // invokeAll blocks until every worker has finished, so _results is complete when run returns.
    try {
      // run the workers through the ThreadPool
      pool.invokeAll(todo);
    } catch (InterruptedException e) {
      ExceptionLogger.logException(e);
      throw new RuntimeException(e);
    } finally {
      pool.shutdown();
    }

    _monitor.done();
  }

  /**
   * Returns the results of the Delete on each device in the form of a MultiStatus. Results with a severity up to
   * <code>WARNING</code> count as success, all others as failure; the message summarizes the overall outcome.
   * 
   * @return the collected results of all devices
   */
  public MultiStatus getDeleteResults() {
    boolean atLeastOneSuccess = false;
    boolean atLeastOneFailure = false;
    for (IStatus status : _results) {
      // IStatus severities are OK 0, INFO 1, WARNING 2, ERROR 4 and CANCEL 8. For example, results
      // OK, INFO and ERROR select the partial-failure message.
      if (status.getSeverity() <= IStatus.WARNING) {
        // consider as success
        atLeastOneSuccess = true;
      } else {
        // consider as failure
        atLeastOneFailure = true;
      }
    }
    String statusMessage;
    // Cancellation overrides all other messages; _monitor is null until run has been called. With
    // no results both flags stay false, and the partial-failure message is used.
    if (_monitor != null && _monitor.isCanceled()) {
      statusMessage = Messages.DeleteSyslog_ClosedDeleteOverallMsg;
    } else if (atLeastOneSuccess && !atLeastOneFailure) {
      statusMessage = Messages.DeleteSyslog_OverallSuccess;
    } else if (!atLeastOneSuccess && atLeastOneFailure) {
      statusMessage = Messages.DeleteSyslog_OverallFailure;
    } else {
      // partial failure
      statusMessage = Messages.DeleteSyslog_PartialFailure;
    }
    IStatus[] statusArray = _results.toArray(new IStatus[_results.size()]);
    // MultiStatus takes the highest severity of its children, so the IStatus.OK given here only
    // holds when there are none.
    return new MultiStatus("com.dravera.pas.network.online", IStatus.OK, statusArray, statusMessage, null);
  }
  
  private static Logger getLogger() {
    return PlatformCorePlugin.getLogger(DeleteSyslogController.class);
  }
}
