/*
 * Confirms and runs a boot reset of the selected device, then waits for it to come back online.
 * run asks the user, then hands DeviceResetWaitProgressThread to a forked, non-cancelable progress
 * dialog and shows diagnostics once that dialog returns. The runnable drops the device's LED-state
 * subscription, triggers the reset through ResetDeviceService, waits on a response latch and, if
 * the reset status is 0, waits for the device and subscribes it again. selectionChanged defers to
 * NetworkManagerActionChecker and also disables the action for order number 0.
 */
package com.dravera.pas.network.online.networkmanager.actions.reset;

import com.dravera.pas.network.online.action.ShowDiagnostics;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.networkmanager.actions.logic.NetworkManagerActionChecker;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesProcessManager;
import com.dravera.pas.network.online.runtimeinterface.ledstates.variwatch.LEDStatesVariableWatchProcess;
import com.dravera.pas.network.online.runtimeinterface.reset.ResetDeviceService;
import com.dravera.pas.network.online.runtimeinterface.util.DeviceOnlineUtils;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.services.core.logic.interfaces.IDDFService;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

public class BootResetAction extends DeviceActionBase
{
	/**
	 * Holds the answer to the latest confirmation; because it is static, every instance of this
	 * action shares it.
	 */
	private static boolean				continueWithBootReset	= false;
	private static Logger				logger					= null;

	/**
	 * Provide logger for this class.
	 * 
	 * @return logger-object.
	 */
	public static Logger getLogger()
	{
		// Created on the first call; later calls return the same logger.
		if (logger == null)
		{
			logger = PlatformCorePlugin.getLogger(BootResetAction.class);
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
		PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"),"Boot Reset Action");
		continueWithBootReset = MessageDialog.openQuestion(Display.getDefault().getActiveShell(),
		    selectedDevice().getDeviceName(),
				NLS.bind(Messages.bootResetDeviceConfirmation_MESSAGE_TEXT, selectedDevice().getDeviceName()));
		if (continueWithBootReset)
		{
			try
			{
				// Perform boot reset with mandatory wait
				ProgressMonitorDialog bootResetMonitorDialog = new ProgressMonitorDialog(Display.getDefault()
				    .getActiveShell());
				bootResetMonitorDialog.setOpenOnRun(true);
				// With fork true the runnable runs on another thread and this call blocks until it
				// ends; cancelable false means the user cannot abort its waits, and
				// ShowDiagnostics.run follows only afterwards.
				bootResetMonitorDialog.run(true, false, new DeviceResetWaitProgressThread());

				// Show diagnostics information
				ShowDiagnostics.run();
			}
			catch (InterruptedException interruptedEx)
			{
				ExceptionLogger.logException(interruptedEx);
			}
			catch (InvocationTargetException invocationEx)
			{
				// Anything thrown inside the runnable arrives here wrapped and is handed to
				// ExceptionLogger.rethrow.
				ExceptionLogger.rethrow(invocationEx);
			}
		}
	}

	/**
	 * Runnable that performs the boot reset and waits for the device to come online again.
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
				monitor.beginTask(
				    NLS.bind(Messages.bootResetProgressDialogMessage_MESSAGE_TEXT, selectedDevice().getDeviceName()),
				    IProgressMonitor.UNKNOWN);

				LEDStatesVariableWatchProcess ledProcess = LedStatesProcessManager.instance()
				    .getCurrentLEDVariWatchProcess();
				// The LED watch is dropped before the reset and is added again below only when the
				// device is seen online.
				ledProcess.unsubscribeForDevice(selectedDevice());
				CountDownLatch rtResponseLatch = new CountDownLatch(1);
				ResetDeviceService.instance().performBootReset(selectedDevice(), rtResponseLatch);
				// await returns false if 15 seconds pass without a count-down, and the 10-second
				// sleep always follows. A response at 3 s puts the status check at about 13 s; no
				// response puts it at about 25 s, after which nothing else is done.
				boolean responseReceived = rtResponseLatch.await(15L, TimeUnit.SECONDS);
				Thread.sleep(10000);

				if (responseReceived)
				{
					// Only a reset status of 0 leads to waiting for the reboot; any other value
					// just ends the task.
					if (ResetDeviceService.instance().getResetListener().getResetStatus() == 0)
					{
						monitor.setTaskName(Messages.waitForDeviceToReboot);
						boolean devOnline = (DeviceOnlineUtils.instance().waitForDeviceToComeOnline(selectedDevice(),
						    50));

						if (devOnline)
						{
							// Communication is re-enabled before the LED watch is subscribed again
							// with the name, order number and release cycle number.
							selectedDevice().setCommunicationAllowed(true);
							ledProcess.subscribeForDevice(selectedDevice().getDeviceName(),
							    selectedDevice().getDeviceOrderNumber(), selectedDevice().getReleaseCycleNumber());
						}
					}
					else
					{
						monitor.done();
					}
				}
			}
			catch (InterruptedException interruptedEx)
			{
				// An interrupted wait is logged and ends the task, without leaving the runnable as
				// an exception.
				ExceptionLogger.logException(interruptedEx);
				monitor.done();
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
		super.selectionChanged(action, selection);
		// Enable/disable the action as it's done in the network manager action checker
		if (NetworkManagerActionChecker.setActionEnabledState(action, selection,
		    IDDFService.OnlineAction.DEVICE_BOOT_RESET) == false)
		{
			return;
		}
		// parseInt throws NumberFormatException for a non-numeric order number. An order number of
		// 0 disables the action even when the checker enabled it.
		if ((Integer.parseInt(selectedDevice().getDeviceOrderNumber()) == 0))
		{
			action.setEnabled(false);
			return;
		}
	}

}
