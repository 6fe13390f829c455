/*
 * Deletes the project backup stored on the selected network device after the user confirms.
 * selectionChanged remembers the first selected device entry and leaves the action enabled only
 * when that entry reports a backup and its order number and release cycle support project backups.
 * run asks for confirmation and runs a DeleteBackupCntrlr inside a progress dialog. The inner
 * listener writes the outcome into the outer fields, which run then reads to clear the entry's
 * backup information and show either a success or an error message.
 */
package com.dravera.pas.network.online.networkmanager.actions.backup;

import com.dravera.pas.network.online.download.DownloadMessageUtil;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.model.ProductInformation;
import com.dravera.pas.network.online.networkmanager.actions.logic.NetworkManagerActionChecker;
import com.dravera.pas.network.online.updnsource.DeleteBackupCntrlr;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.online.logic.DownloadBackupUtils;
import com.dravera.pas.platform.online.logic.JSONResult;
import com.dravera.pas.platform.online.logic.rts.services.IOnlineTransferEventListener;

import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionDelegate;

public class DeleteProjectBackupAction implements IActionDelegate
{
	/**
	 * Assigned in selectionChanged before the backup checks, so it can hold an entry that then
	 * leaves the action disabled; run is only reached for an enabled action.
	 */
	private NetworkOnlineDeviceEntry _selectedDevice;
	/**
	 * Written by the listener's updateError while the controller runs; null means no error code
	 * was reported.
	 */
	private String _deleteBackupFailureMessage;
	private boolean _deleteBackupSucceeded;
	
	public void run(IAction action)
	{		
		PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), "User selected Delete project backup from device.");
		
		if (continueWithDelete())
		{
			PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), "User selected to proceed with delete action.");
			// Both outcome fields are reset so that a result from an earlier run cannot carry over
			// into this one.
			_deleteBackupFailureMessage = null;
			_deleteBackupSucceeded = false;
			
			GUIDeletePrjBackupSourceEventListener listener = new GUIDeletePrjBackupSourceEventListener();
			// The controller gets only the device name and reports everything back through the
			// listener.
			DeleteBackupCntrlr ctrlr = new DeleteBackupCntrlr(_selectedDevice.getDeviceName(), listener);
			
			try
			{
				ProgressMonitorDialog progressDialog = listener.getProgressDialog();
				// fork=true runs the controller off the UI thread and cancelable=false shows no
				// Cancel button; the call returns only after the controller has finished.
				progressDialog.run(true, false, ctrlr);
			}
			catch (InvocationTargetException | InterruptedException e)
			{
				ExceptionLogger.logException(e);
				// Rethrown unchecked, so the model update and the result message below are
				// skipped.
				throw new RuntimeException(e);
			}
			
			if (_deleteBackupSucceeded)
			{
				// Clears the local record of the backup: the NO_BACKUP ordinal is stored as build
				// time and "---" as project name.
				_selectedDevice.getProductInformation().setBackupOnDevice(false);
				_selectedDevice.getProductInformation().setBackupBuildTime(ProductInformation.BackupBuildTimeState.NO_BACKUP.ordinal());
				_selectedDevice.getProductInformation().setBackupProjectName("---");
				
				if (Display.getDefault() != null)
				{
					Display.getDefault().syncExec(new Runnable()
					{
						public void run()
						{
							MessageDialog.openInformation(Display.getDefault().getActiveShell(), _selectedDevice.getDeviceName(), 
									Messages.ProjectBackupDeletedSuccessfully_InformationMessage);
						}
					});
				}
			}
			else
			{
				// Generic fallback naming the device, used when finished reported a non-success
				// state but no updateError arrived.
				if (_deleteBackupFailureMessage == null)
					_deleteBackupFailureMessage = NLS.bind(Messages.DeleteBackup_ErrorDeletingBackup, _selectedDevice.getDeviceName());					
				
				if (Display.getDefault() != null)
				{
					Display.getDefault().syncExec(new Runnable()
					{
						public void run()
						{
							MessageDialog.openError(Display.getDefault().getActiveShell(), _selectedDevice.getDeviceName(), 
									_deleteBackupFailureMessage);
						}
					});
				}
			}
		}
		else 
		{
			PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), "User cancelled delete action.");
		}
	}

	private boolean continueWithDelete()
	{
		// A one-element array lets the anonymous Runnable on the UI thread hand its answer back.
		// If the display check fails, it stays false and the delete counts as cancelled.
		final boolean[] proceedWithDelete = new boolean[1];
		
		if (Display.getDefault() != null)
		{
			Display.getDefault().syncExec(new Runnable()
			{
				public void run()
				{
					proceedWithDelete[0] = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), _selectedDevice.getDeviceName(), 
							Messages.DeleteBackup_Confirm_Deletion);
				}
			});
		}
		
		return proceedWithDelete[0];
	}
	
	@Override
	public void selectionChanged(IAction action, ISelection selection)
	{		
		// The checker sets the baseline state; the code below can only keep it enabled or turn it
		// off.
		NetworkManagerActionChecker.setActionEnabledState(action, selection);
		
		if (!action.isEnabled())
			return;
		
		StructuredSelection structuredSel = (StructuredSelection) selection;
		_selectedDevice = (NetworkOnlineDeviceEntry) structuredSel.getFirstElement();		
		
		boolean backupOnDevice = _selectedDevice.getProductInformation().backupOnDeviceExists();
		boolean deviceSupportsDownloadUploadPrjSrc = DownloadBackupUtils.doesDeviceSupportProjectBackup(
				_selectedDevice.getDeviceOrderNumber(), _selectedDevice.getReleaseCycleNumber());
		
		if (backupOnDevice && deviceSupportsDownloadUploadPrjSrc)
		{
			action.setEnabled(true);
			return;
		}
		else
		{
			action.setEnabled(false);
			return;
		}
	}
	
	/**
	 * Bridges controller callbacks into the outer outcome fields. Progress and status updates are
	 * ignored, because the dialog is not cancelable and shows no percentage.
	 */
	private final class GUIDeletePrjBackupSourceEventListener implements IOnlineTransferEventListener
	{
		private ProgressMonitorDialog _progressDialog;
		
		public GUIDeletePrjBackupSourceEventListener()
		{
			// Display.getCurrent() returns null off the UI thread, so this listener must be built
			// on the UI thread, as run does.
			_progressDialog = new ProgressMonitorDialog(Display.getCurrent().getActiveShell());
		}
		
		public ProgressMonitorDialog getProgressDialog()
		{
			return _progressDialog;
		}
	
		public void updateProgress(int percentage)
		{
			
		}
		
		@Override
		public void informUserAboutDevicePerformanceImpact()
		{
			// not needed
		}
	
		@Override
		public void updateError(UPDATE_CODE code, String deviceName)
		{
			// If several errors arrive, the last one sets the message.
			_deleteBackupFailureMessage = DownloadMessageUtil.getMessageForCode(code, deviceName);
		}
	
		@Override
		public void update(UPDATE_CODE code, String deviceName)
		{
			
		}
	
		@Override
		public void finished(JSONResult result)
		{		
			// Any state other than SUCCESS counts as failure.
			_deleteBackupSucceeded = result.getState() == JSONResult.State.SUCCESS;
		}
		
		public boolean isActionCancelled()
		{
			// Always false, since the progress dialog is opened without a Cancel button.
			return false;
		}
	}
	
	private static Logger logger = null;
	/**
	 * Lazily creates the logger on first call and caches it in the static field.
	 */
	public static Logger getLogger()
	{
		if (logger == null)
			logger = PlatformCorePlugin.getLogger(DeleteProjectBackupAction.class);
		return logger;
	}
}
