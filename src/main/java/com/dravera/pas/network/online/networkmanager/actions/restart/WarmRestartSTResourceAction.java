/*
 * Warm-restarts the ST resource of the selected device, with no feature authorization step. run
 * logs the user action. A worker thread then calls warmRestartST on PlcServicesController with a
 * one-element list holding the selected device. The PLCResult list is shown on the UI thread in a
 * ResultsDialog, followed by ShowDiagnostics. selectionChanged enables the action from the
 * RESOURCE_WARM_RESTART_ST check.
 */
package com.dravera.pas.network.online.networkmanager.actions.restart;

import com.dravera.pas.network.online.action.ShowDiagnostics;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.actions.dialog.ResultsDialog;
import com.dravera.pas.network.online.networkmanager.actions.logic.NetworkManagerActionChecker;
import com.dravera.pas.network.online.networkmanager.actions.logic.PLCResult;
import com.dravera.pas.network.online.networkmanager.actions.logic.PlcServicesController;
import com.dravera.pas.network.online.networkmanager.actions.reset.DeviceActionBase;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.services.core.logic.interfaces.IDDFService;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;

public class WarmRestartSTResourceAction extends DeviceActionBase {

	/**
	 * Null until getLogger first runs; after that, the same logger is returned each time.
	 */
	private static Logger logger = null;

	/**
	 * Returns the log4j-logger
	 * 
	 * @return The log4j-logger
	 */
	public static Logger getLogger() {
		if (logger == null) {
			logger = PlatformCorePlugin.getLogger(WarmRestartSTResourceAction.class);
		}
		return logger;
	}

	/**
	 * The constructor
	 */
	public WarmRestartSTResourceAction() {
		super();
	}

	/**
	 * @see org.eclipse.ui.actions.ActionDelegate#run(IAction)
	 */
	@Override
	public void run(IAction action) {
		PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"),
				"Warm Restart ST Resource Action");
		List<NetworkOnlineDeviceEntry> selectedDevices = Arrays.asList(new NetworkOnlineDeviceEntry[] { selectedDevice() });
		if (selectedDevices != null) {
			// The restart runs on a separate thread so the UI stays responsive while
			// PlcServicesController handles the request.
			Thread t = new Thread() {
				@Override
				public void run() {
					List<PLCResult> result = PlcServicesController.instance().warmRestartST(
							Arrays.asList(new NetworkOnlineDeviceEntry[] { selectedDevice() }));
					// asyncExec hands the result to the SWT UI thread, the only thread allowed to
					// create the dialog.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							ResultsDialog resultsDlg = new ResultsDialog(Display.getDefault().getActiveShell(), result);
							resultsDlg.open();
							ShowDiagnostics.run();
						}
					});
				}
			};
			t.start();
		}
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// The superclass handles the selection first. The checker then decides enablement for
		// RESOURCE_WARM_RESTART_ST.
		super.selectionChanged(action, selection);
		NetworkManagerActionChecker.setActionEnabledState(action, selection,
				IDDFService.OnlineAction.RESOURCE_WARM_RESTART_ST, true);
	}

}
