/*
 * Copies the project backup stored on the selected device into the local default backup folder,
 * then restores it. selectionChanged stores the device only when the entry is a
 * NetworkOnlineDeviceEntry that reports a backup and supports project backups. run rebuilds the
 * expected local file name from the device's product information and asks before overwriting an
 * existing file. It then runs an UploadBackupCntrlr in a cancellable progress dialog. On success
 * the file goes through BackupManagerDialog to RestoreHandler; otherwise an error is shown unless
 * the user cancelled. The inner listener drives the progress bar and an optional performance
 * notice, and records the outcome in the outer fields.
 */
package com.dravera.pas.network.online.networkmanager.actions.backup;

import com.dravera.pas.network.online.download.DownloadMessageUtil;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.actions.logic.NetworkManagerActionChecker;
import com.dravera.pas.network.online.updnsource.OnlineBackupPerformanceDialog;
import com.dravera.pas.network.online.updnsource.UploadBackupCntrlr;
import com.dravera.pas.platform.backup.BackupPreferences;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.gui.internal.custom.handlers.RestoreHandler;
import com.dravera.pas.platform.gui.internal.dialogs.BackupManagerDialog;
import com.dravera.pas.platform.online.logic.DownloadBackupUtils;
import com.dravera.pas.platform.online.logic.JSONResult;
import com.dravera.pas.platform.online.logic.rts.services.IOnlineTransferEventListener;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class UploadProjectBackupAction implements IActionDelegate
{
	/**
	 * Assigned only when every check in selectionChanged passes; a later selection that fails the
	 * checks leaves the previous device in place. run returns early while this is still null.
	 */
	private NetworkOnlineDeviceEntry _selectedDevice;
	/**
	 * Set by checkForExistingBackup just before run reads it.
	 */
	private boolean _proceedWithUpload;
	private String _uploadBackupFailureMessage;
	/**
	 * Written by the listener's finished callback and read once the progress dialog returns.
	 */
	private boolean _uploadBackupSucceeded;
	
	public void run(IAction action)
	{
		if (_selectedDevice == null)
			return;
		
		PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), 
				"User selected upload project backup from device " + _selectedDevice.getDeviceName());
		
		// Preferences are initialised from the workbench store before the default folder is read
		// from them.
		BackupPreferences.initPreferences(PlatformUI.getPreferenceStore());
		String defaultBackupFolder = BackupPreferences.getDefaultBackupFolder();
						
		// The path is computed before the transfer so that the overwrite check and the later
		// restore use the same file.
		File targetBackupFile = getTargetFile(defaultBackupFolder);
				
		checkForExistingBackup(targetBackupFile);
				
		if (_proceedWithUpload)
		{		
			GUIUploadPrjBackupSourceEventListener listener = new GUIUploadPrjBackupSourceEventListener();
			// The controller gets the destination folder, not the file name, and reports progress
			// and results through the listener.
			UploadBackupCntrlr ctrlr = new UploadBackupCntrlr(_selectedDevice.getDeviceName(), defaultBackupFolder, listener);
			
			try
			{
				ProgressMonitorDialog progressDialog = listener.getProgressDialog();
				// Both fork and cancelable are true; a cancel is detected afterwards through the
				// listener's isActionCancelled.
				progressDialog.run(true, true, ctrlr);			
			}
			catch (InvocationTargetException | InterruptedException e)
			{
				ExceptionLogger.logException(e);
				throw new RuntimeException(e);
			}
			
			if (_uploadBackupSucceeded)
			{
				// The dialog is created only to route the file through its archive selection and
				// is not opened here; the archive it returns is what gets restored.
				BackupManagerDialog dlg = new BackupManagerDialog(Display.getCurrent().getActiveShell());
				dlg.setSelectedArchive(targetBackupFile);
				File selectedArchive = dlg.getSelectedArchive();
				try
				{
					RestoreHandler.restoreBackup(selectedArchive);
				}
				catch (ExecutionException e)
				{
					ExceptionLogger.logException(e);
					// Rethrown unchecked, which ends run without any further message.
					throw new RuntimeException(e);
				}	
			}
			else
			{
				// A user cancel shows no error; any other failure does.
				if (!listener.isActionCancelled())
				{
					// asyncExec lets run return without waiting for the error dialog; the message
					// is built when the runnable executes.
					Display.getDefault().asyncExec(new Runnable()
					{
						public void run()
						{
							MessageDialog.openError(Display.getDefault().getActiveShell(), _selectedDevice.getDeviceName(), getErrorMessage());
						}
					});
				}
			}
		}
	}

	/**
	 * Prefers the code-specific text from updateError; otherwise a generic read error naming the
	 * device.
	 */
	private String getErrorMessage()
	{
		if (_uploadBackupFailureMessage != null)
			return _uploadBackupFailureMessage;
		else
			return NLS.bind(Messages.UploadBackup_ErrorReadingBackup, _selectedDevice.getDeviceName());
	}
	
	private void checkForExistingBackup(File targetBackupFile)
	{
		// Defaults to true, so no question is asked when the file does not exist; the confirm
		// result replaces it otherwise.
		_proceedWithUpload = true;
		
		if (targetBackupFile.exists())
		{
			Display.getDefault().syncExec(new Runnable() 
			{
	        	@Override
	        	public void run()
	        	{
	        		_proceedWithUpload = MessageDialog.openConfirm(Display.getDefault().getActiveShell(), _selectedDevice.getDeviceName(), 
	        				Messages.UploadBackup_OverwriteConfirmationMessage);
	        	}
			});
		}
	}
	

	private File getTargetFile(String defaultBackupFolder)
	{
		String backupProjectName = _selectedDevice.getProductInformation().getBackupProjectName();
		long backupBuildTime = _selectedDevice.getProductInformation().getBackupBuildTime();
		String formattedBuildDate = _selectedDevice.getProductInformation().getFormattedBuildDate();
		
		// The local file name is rebuilt from the backup's project name, build time and formatted
		// build date as reported by the device.
		String prjBackupFileName = DownloadBackupUtils.recreateBackupFilenameFromInfo(backupProjectName, 
				backupBuildTime, formattedBuildDate);
		
		return new File(defaultBackupFolder, prjBackupFileName);
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection)
	{			
		NetworkManagerActionChecker.setActionEnabledState(action, selection);
		
		if (!action.isEnabled())
			return;
		
		StructuredSelection structuredSelection = (StructuredSelection) selection;
		Object firstElement = structuredSelection.getFirstElement();
		// The instanceof check guards the cast below; any other element disables the action.
		if (!(firstElement instanceof NetworkOnlineDeviceEntry))
		{
			action.setEnabled(false);
			return;
		}
		
		NetworkOnlineDeviceEntry selectedDevice = (NetworkOnlineDeviceEntry) firstElement;
		
		boolean backupOnDevice = selectedDevice.getProductInformation().backupOnDeviceExists();
		if (!backupOnDevice)
		{
			action.setEnabled(false);
			return;
		}
		
		boolean deviceSupportsDownloadUploadPrjSrc = DownloadBackupUtils.doesDeviceSupportProjectBackup(
				selectedDevice.getDeviceOrderNumber(), selectedDevice.getReleaseCycleNumber());
		if (!deviceSupportsDownloadUploadPrjSrc)
		{
			action.setEnabled(false);
			return;
		}
		
		// Stored only after all checks pass, so run never sees a device that failed them.
		_selectedDevice = selectedDevice;
		
		action.setEnabled(true);		
	}
	
	private final class GUIUploadPrjBackupSourceEventListener implements
			IOnlineTransferEventListener
	{
		private ProgressMonitorDialog _progressDialog;
		/**
		 * Last reported percentage. monitor.worked expects increments, so only the difference is
		 * passed on: reports of 10 and then 35 give worked(10) and then worked(25).
		 */
		private int _lastPercentage;

		public GUIUploadPrjBackupSourceEventListener()
		{
			_progressDialog = new ProgressMonitorDialog(Display.getCurrent().getActiveShell());
			_lastPercentage = 0;
		}

		public ProgressMonitorDialog getProgressDialog()
		{
			return _progressDialog;
		}

		public void updateProgress(final int percentage)
		{
			final IProgressMonitor monitor = _progressDialog.getProgressMonitor();
					
			Display.getDefault().syncExec(new Runnable() 
			{
	        	@Override
	        	public void run()
	        	{
					// Runs on the UI thread while _lastPercentage still holds the previous value,
					// because it is updated only after syncExec returns.
					monitor.worked(percentage - _lastPercentage);
					String msg = NLS.bind(Messages.UploadBackup_ReadingFileFromDeviceWithPercentage, _selectedDevice.getDeviceName(), percentage);
					monitor.setTaskName(msg);
	        	}
			});
				
			_lastPercentage = percentage;
		}

		@Override
		public void informUserAboutDevicePerformanceImpact()
		{
			// When this key is true, the performance dialog is skipped; when it is false, the
			// dialog is shown.
			final boolean hideDialogPreference = PlatformUI.getPreferenceStore().getBoolean("ShowOnlineBckpPerformanceDlg");
			if (!hideDialogPreference)
			{
				Display.getDefault().syncExec(new Runnable() 
				{
		        	@Override
		        	public void run()
		        	{
						OnlineBackupPerformanceDialog infoDialog = new OnlineBackupPerformanceDialog(Display.getDefault().getActiveShell(), true);
						infoDialog.open();
		        	}
		        });
			}
		}
		
		@Override
		public void updateError(UPDATE_CODE code, String deviceName)
		{
			// If several errors arrive, the last one sets the message.
			_uploadBackupFailureMessage = DownloadMessageUtil.getMessageForCode(code, deviceName);
		}

		@Override
		public void update(UPDATE_CODE code, String deviceName)
		{
			//NOP
		}

		@Override
		public void finished(JSONResult result)
		{
			// Any state other than SUCCESS counts as failure.
			_uploadBackupSucceeded = result.getState() == JSONResult.State.SUCCESS;
		}

		public boolean isActionCancelled()
		{
			// Reflects whether the Cancel button of the progress dialog was pressed.
			return _progressDialog.getProgressMonitor().isCanceled();
		}
	}	
	
	private static Logger logger = null;
	/**
	 * Lazily creates the logger on first call and caches it in the static field.
	 */
	public static Logger getLogger()
	{
		if (logger == null)
			logger = PlatformCorePlugin.getLogger(UploadProjectBackupAction.class);
		return logger;
	}	
}
