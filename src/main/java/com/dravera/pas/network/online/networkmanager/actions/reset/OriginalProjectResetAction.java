/*
 * Confirms and runs a reset of the selected device to its original project, then takes the device
 * offline in the network manager view. run removes the LED-state subscription and runs
 * DeviceResetWaitProgressThread in a forked, non-cancelable dialog, which blocks until the reset's
 * response latch is counted down. Afterwards it unsubscribes again, stops the device's LED
 * blinking, disallows communication and refreshes an open NetworkManagerOnlineEditor. Unlike the
 * other reset actions, this one shows no diagnostics.
 */
package com.dravera.pas.network.online.networkmanager.actions.reset;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.networkmanager.LEDBlinker;
import com.dravera.pas.network.online.networkmanager.NetworkManagerOnlineEditor;
import com.dravera.pas.network.online.networkmanager.actions.logic.NetworkManagerActionChecker;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesProcessManager;
import com.dravera.pas.network.online.runtimeinterface.ledstates.variwatch.LEDStatesVariableWatchProcess;
import com.dravera.pas.network.online.runtimeinterface.reset.ResetDeviceService;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.gui.util.ViewUtils;
import com.dravera.pas.services.core.logic.interfaces.IDDFService;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;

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
import org.eclipse.ui.IEditorPart;

public class OriginalProjectResetAction extends DeviceActionBase
{
	/**
	 * Holds the latest confirmation answer; because it is static, every instance of this action
	 * shares it.
	 */
	private static boolean				continueWithOriginalReset	= false;
	private static final int			ORIGINAL_RESET_TIMEOUT_SECS	= 40;
	private static Logger				logger						= null;

	/**
	 * Provide logger for this class.
	 * 
	 * @return logger-object.
	 */
	public static Logger getLogger()
	{
		if (logger == null)
		{
			logger = PlatformCorePlugin.getLogger(OriginalProjectResetAction.class);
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
		PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"),"Original Reset Project Action");
		continueWithOriginalReset = MessageDialog.openQuestion(Display.getDefault().getActiveShell(),
		    selectedDevice().getDeviceName(),
				NLS.bind(Messages.originalResetDeviceConfirmation_MESSAGE_TEXT, selectedDevice().getDeviceName()));
		if (continueWithOriginalReset)
		{
			LEDStatesVariableWatchProcess ledVWProcess = LedStatesProcessManager.instance()
			    .getCurrentLEDVariWatchProcess();
			// Here the LED watch is dropped on the UI thread before the progress dialog opens, not
			// inside the runnable.
			ledVWProcess.unsubscribeForDevice(selectedDevice());
			try
			{
				// Perform original reset with mandatory wait
				ProgressMonitorDialog origResetMonitorDialog = new ProgressMonitorDialog(Display.getDefault()
				    .getActiveShell());
				origResetMonitorDialog.setOpenOnRun(true);
				// This call blocks until the forked runnable returns, and the user cannot cancel
				// it.
				origResetMonitorDialog.run(true, false, new DeviceResetWaitProgressThread());
			}
			catch (InterruptedException interruptedEx)
			{
				ExceptionLogger.logException(interruptedEx);
			}
			catch (InvocationTargetException invocationEx)
			{
				// Failures thrown inside the runnable arrive wrapped and are passed to
				// ExceptionLogger.rethrow.
				ExceptionLogger.rethrow(invocationEx);
			}

			// This cleanup runs after the dialog returns, including after a logged
			// InterruptedException. It removes the LED watch from whichever process is current at
			// that moment.
			LedStatesProcessManager.instance().getCurrentLEDVariWatchProcess().unsubscribeForDevice(selectedDevice());
			LEDBlinker.instance().stopBlink(selectedDevice().getDeviceName());
			// Nothing in this class allows communication again once this has run.
			selectedDevice().setCommunicationAllowed(false);
			// The editor lookup and refresh run on the UI thread, and syncExec waits for them to
			// finish.
			Display.getDefault().syncExec(new Runnable()
			{
				public void run()
				{
					IEditorPart editorPart = ViewUtils.getEditorByInstanceOf(NetworkManagerOnlineEditor.class);
					// Only an open NetworkManagerOnlineEditor is refreshed; if none is found,
					// nothing happens.
					if (editorPart != null && editorPart instanceof NetworkManagerOnlineEditor)
					{
						NetworkManagerOnlineEditor nwOnlineEditor = (NetworkManagerOnlineEditor) editorPart;
						nwOnlineEditor.refresh();
					}
				}
			});
		}
	}

	/**
	 * Runnable that performs the original reset and waits for the runtime response.
	 */
	private class DeviceResetWaitProgressThread implements IRunnableWithProgress
	{
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core .runtime.IProgressMonitor)
		 */
		public void run(IProgressMonitor monitor)
		{
			try
			{
				monitor.beginTask(NLS.bind(Messages.originalResetProgressDialogMessage_MESSAGE_TEXT,
				    selectedDevice().getDeviceName()), IProgressMonitor.UNKNOWN);
				CountDownLatch rtResponseLatch = new CountDownLatch(1);
				ResetDeviceService.instance().performOriginalReset(selectedDevice(), rtResponseLatch);
				// await has no timeout and the dialog cannot be cancelled, so the dialog stays
				// open until the latch given to performOriginalReset is counted down or this
				// thread is interrupted.
				rtResponseLatch.await();
				monitor.done();
			}
			catch (InterruptedException interruptedEx)
			{
				// An interruption is logged twice and done is skipped; the outer run then
				// continues with its cleanup.
				ExceptionLogger.logException(interruptedEx);
				PlatformCorePlugin.getLogger(DeviceResetWaitProgressThread.class).error(interruptedEx.getMessage(),
				    interruptedEx);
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
		// original-reset type.
		super.selectionChanged(action, selection);
		// Enable/disable the action as it's done in the network manager action checker
		NetworkManagerActionChecker.setActionEnabledState(action, selection,
		    IDDFService.OnlineAction.DEVICE_ORIGINAL_RESET);
	}

}
