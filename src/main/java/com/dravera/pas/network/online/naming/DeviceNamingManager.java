/*
 * Renames network devices to match their offline project counterparts, behind a modal progress
 * dialog. renameDevices opens the dialog and runs DeviceRenamingProgress on a worker thread. For
 * each sync entry with both an online and an offline name, that worker asks NameDevice to apply
 * the offline settings. For every entry it also copies the online serial number onto the matching
 * project devices. Failures are gathered during the loop and reported together in one error
 * dialog, which is posted back to the UI thread.
 */
package com.dravera.pas.network.online.naming;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.runtimeinterface.naming.NameDevice;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.ISSPDevice;
import com.dravera.pas.services.core.logic.interfaces.ISSPDeviceService;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class DeviceNamingManager 
{
	/**
	 * Rows to process. The caller's list is stored as given, not copied, and is read on the worker
	 * thread while the progress dialog runs.
	 */
	private ArrayList<DeviceSyncTableEntry> _synchEntries;
	
	public DeviceNamingManager(ArrayList<DeviceSyncTableEntry> synchEntries)
	{
		this._synchEntries = synchEntries;
	}
	
	public void renameDevices()
	{
		try
		{
			// The cancel button is suppressed by overriding createCancelButton with an empty body,
			// which matches the non-cancelable run below.
			ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell()) 
			{
			    @Override
			    public void createCancelButton(Composite parent) 
			    {
			    }
			};
			progressDialog.setOpenOnRun(true);
			// fork=true runs the loop off the UI thread, and the call still returns only when the
			// loop ends. cancelable=false means the loop never checks for cancellation.
			progressDialog.run(true, false, new  DeviceRenamingProgress());
		}
		catch(Exception ex)
		{
			// Any failure of the run, including an InvocationTargetException wrapping an exception
			// from the worker, is only written to both logs and is not shown to the user.
			ExceptionLogger.logException(ex);
			PlatformCorePlugin.getLogger(DeviceNamingManager.class).error(ex.getMessage(), ex);
		}
	}
	
	private class DeviceRenamingProgress implements IRunnableWithProgress
	{
		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException 
		{
			// Holds, for this run only, the entries for which nameDevice returned false.
			List<DeviceSyncTableEntry> devicesWhichFailedTobeRenamed =  new ArrayList<DeviceSyncTableEntry>();
			
			monitor.beginTask(Messages.namingDevice_MESSAGE_TEXT + "....", IProgressMonitor.UNKNOWN);
			for(DeviceSyncTableEntry synchedDevice : _synchEntries)
			{
				monitor.setTaskName(NLS.bind(Messages.renaming_MESSAGE_TEXT, synchedDevice.getOnlineDeviceName(),synchedDevice.getOfflineDeviceName()));
				// An entry with an empty name on either side is not renamed. This is the same test
				// the dialog's confirmation uses, so only the devices the user confirmed are sent
				// to NameDevice.
				if(synchedDevice.getOfflineDeviceName().length() != 0 && synchedDevice.getOnlineDeviceName().length() != 0)
				{
					boolean success = NameDevice.instance().nameDevice(synchedDevice.getOnlineDeviceName(), synchedDevice.getOnlineDeviceIP(), synchedDevice.getOnlineSubnetMask(),  
																		synchedDevice.getOfflineDeviceName(), synchedDevice.getOfflineDeviceIP(), synchedDevice.getOfflineSubnetMask(), synchedDevice.getOfflineGateway(),  
																		synchedDevice.getOfflineSerialNo(),  synchedDevice.getOnlineOrderNo(), synchedDevice.getDnsFirst(), synchedDevice.getDnsSecond(), true);
					if (!success)
					{
						devicesWhichFailedTobeRenamed.add(synchedDevice);
					}
				}
				// This step runs for every entry, including skipped and failed ones. The active
				// project and its device list are looked up again on each pass.
				IPasProject currentPasProject = PlatformLogicPlugin.getProjectManager().getActivePasProject();
				ISSPDeviceService sspDeviceService = PASServicePlugin.getPASService(ISSPDeviceService.class);
				propagateOnlineSerialNoToOfflineProjectDevice(sspDeviceService.getAllSSPDevices(currentPasProject), synchedDevice);
			}
			if(!devicesWhichFailedTobeRenamed.isEmpty())
			{
				// This runs on the worker thread, so the dialog itself is opened through
				// asyncExec.
				displayErrorDialog(devicesWhichFailedTobeRenamed);
			}
			monitor.done();
		}
	}
	
	private void displayErrorDialog(List<DeviceSyncTableEntry> devicesWhichFailedTobeRenamed )
	{
		List<Status> childStatuses = new ArrayList<Status>();
		//create multistatus with list of online device names that fail to get renamed.
		for (DeviceSyncTableEntry entry:devicesWhichFailedTobeRenamed)
		{
			// Each failed device becomes one ERROR child status, with its online name as the
			// message.
			Status status = new Status(IStatus.ERROR, "com.dravera.pas.network.online", entry.getOnlineDeviceName());
			childStatuses.add(status);
		}
		final MultiStatus multiStatus = new MultiStatus("com.dravera.pas.network.online", IStatus.ERROR, childStatuses.toArray(new Status[] {}), Messages.deviceNamingFailed_MESSAGE_TEXT, null);
		// asyncExec queues the dialog on the UI thread and returns at once, so monitor.done() can
		// run before the dialog appears.
		Display.getDefault().asyncExec(new Runnable() 
											{
												    public void run() 
												    {
												    	 ErrorDialog.openError( Display.getDefault().getActiveShell(), Messages.deviceNamingFailed_DIALOG_TITLE,Messages.deviceNamingFailed_DIALOG_INFO, multiStatus );
												    }
											});
	}
	
	private void propagateOnlineSerialNoToOfflineProjectDevice( List<ISSPDevice> projectDevices, DeviceSyncTableEntry synchedDevice )
	{
		// Every project device whose name equals the offline name receives the serial number, so
		// all devices sharing that name are updated.
		for( ISSPDevice currDevice : projectDevices )
		{
	        if( currDevice.getName().equals(synchedDevice.getOfflineDeviceName()) )			
	        {
	        	// An empty online serial number is not copied, which leaves the device's existing
	        	// serial number in place.
	        	if (!(synchedDevice.getOnlineSerialNo().equals("")))
	        		currDevice.setSerialNo(synchedDevice.getOnlineSerialNo());
	        }
		}
	}
}
