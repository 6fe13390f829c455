/*
 * Asks the user to confirm a warm reset of the selected device and runs it, but refuses when the
 * device reports no active project. run takes the project name first and shows either a notice or
 * a confirmation on the UI thread through syncExec. A yes runs WarmResetProgressThread in a forked
 * progress dialog the user cannot cancel, and diagnostics follow. That runnable removes the
 * device's LED-state subscription and passes the captured name to performWarmReset.
 */
package com.dravera.pas.network.online.networkmanager.actions.reset;

import com.dravera.pas.network.online.action.ShowDiagnostics;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.networkmanager.actions.logic.NetworkManagerActionChecker;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesProcessManager;
import com.dravera.pas.network.online.runtimeinterface.ledstates.variwatch.LEDStatesVariableWatchProcess;
import com.dravera.pas.network.online.runtimeinterface.reset.ResetDeviceService;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.services.core.logic.interfaces.IDDFService;

import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

public class WarmResetAction extends DeviceActionBase
{
	/**
	 * Created on the first getLogger call and reused after that.
	 */
	private static Logger				logger	= null;

	/**
	 * Provide logger for this class.
	 * 
	 * @return logger-object.
	 */
	public static Logger getLogger()
	{
		if (logger == null)
		{
			logger = PlatformCorePlugin.getLogger(WarmResetAction.class);
		}
		return logger;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action)
	{
		PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"),"Warm Reset Action");
		// Captured before any dialog, so the check and the later reset see the same name; final
		// lets the anonymous runnables use it.
		final String projectName = selectedDevice().getProjectInformation().getProjectName();
		// Check for valid project.
		if (projectName == null || projectName.equals("NO_PROJECT_ACTIVE"))
		{
			// The notice is shown on the UI thread and syncExec waits until it is closed, then the
			// method returns without resetting.
			Display.getDefault().syncExec(new Runnable()
			{
				public void run()
				{
					MessageDialog.openInformation(Display.getDefault().getActiveShell(),
					    Messages.noProjectOnDeviceTitle_MSG_DIALOG_TITLE,
					    NLS.bind(Messages.warmResetNoProjectOnDeviceMsg_MESSAGE_TEXT, selectedDevice().getDeviceName()));
				}
			});
			return;
		}
		// Process warm reset
		if (Display.getDefault() != null)
		{
			// The question, the progress dialog and the diagnostics all run in this single
			// syncExec block, so run does not return until the warm reset is finished or declined.
			Display.getDefault().syncExec(new Runnable()
			{
				public void run()
				{
					boolean continueWithWarmReset = MessageDialog.openQuestion(Display.getDefault().getActiveShell(),
					    selectedDevice().getDeviceName(),
							NLS.bind(Messages.warmResetDeviceConfirmation_MESSAGE_TEXT, selectedDevice().getDeviceName()));
					if (continueWithWarmReset)
					{
						try
						{
							// Perform warm reset
							ProgressMonitorDialog warmResetMonitorDialog = new ProgressMonitorDialog(Display.getDefault()
							    .getActiveShell());
							warmResetMonitorDialog.setOpenOnRun(true);
							// The runnable is forked to another thread and this call blocks until
							// it ends; cancelable is false.
							warmResetMonitorDialog.run(true, false, new WarmResetProgressThread(projectName));

							// Show diagnostics information
							ShowDiagnostics.run();
						}
						catch (InterruptedException interruptedEx)
						{
							ExceptionLogger.logException(interruptedEx);
						}
						catch (InvocationTargetException invocationEx)
						{
							// Only Throwables that are not Exceptions reach here wrapped, since
							// the runnable catches every Exception.
							ExceptionLogger.rethrow(invocationEx);
						}
					}
				}
			});
		}
	}

	/**
	 * Thread to execute the warm reset.
	 */
	private class WarmResetProgressThread implements IRunnableWithProgress
	{
		/**
		 * The project name taken at confirmation time and handed unchanged to performWarmReset.
		 */
		private String	_projectName;

		/**
		 * Constructor
		 * 
		 * @param projectName -
		 *            project name.
		 */
		public WarmResetProgressThread(final String projectName)
		{
			_projectName = projectName;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core .runtime.IProgressMonitor)
		 */
		public void run(IProgressMonitor monitor)
		{
			try
			{
				monitor.beginTask(
				    NLS.bind(Messages.warmResetProgressDialogMessage_MESSAGE_TEXT, selectedDevice().getDeviceName()),
				    IProgressMonitor.UNKNOWN);
				LEDStatesVariableWatchProcess ledProcess = LedStatesProcessManager.instance()
				    .getCurrentLEDVariWatchProcess();
				// The LED watch is removed before the reset and is not restored by this runnable.
				ledProcess.unsubscribeForDevice(selectedDevice());
				ResetDeviceService.instance().performWarmReset(selectedDevice(), _projectName, false);
				monitor.done();
			}
			catch (Exception ex)
			{
				ExceptionLogger.logException(ex);
				// A failure is logged through both ExceptionLogger and the class logger and is not
				// rethrown, so the dialog closes normally and diagnostics still appear.
				PlatformCorePlugin.getLogger(WarmResetAction.class).error(ex.getMessage(), ex);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		// After the base class handles the selection, the checker alone decides enablement for the
		// warm-reset type.
		super.selectionChanged(action, selection);
		// Enable/disable the action as it's done in the network manager action checker
		NetworkManagerActionChecker.setActionEnabledState(action, selection,
		    IDDFService.OnlineAction.DEVICE_WARM_RESET);
	}
}
