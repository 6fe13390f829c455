/*
 * Stops the FS resource on the selected PLC device. run records the user action and, when the
 * active project contains safe data, requires the same feature authorization as the FS hot start.
 * It then makes the stop call on a worker thread and shows the returned results on the UI thread,
 * in a dialog followed by diagnostics. selectionChanged leaves enablement to the checker for the
 * RESOURCE_STOP_FS online action.
 */
package com.dravera.pas.network.online.networkmanager.actions.stop;

import com.dravera.pas.network.online.action.ShowDiagnostics;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.actions.dialog.ResultsDialog;
import com.dravera.pas.network.online.networkmanager.actions.logic.NetworkManagerActionChecker;
import com.dravera.pas.network.online.networkmanager.actions.logic.PLCResult;
import com.dravera.pas.network.online.networkmanager.actions.logic.PlcServicesController;
import com.dravera.pas.network.online.networkmanager.actions.reset.DeviceActionBase;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;
import com.dravera.pas.platform.logic.fslogin.ProjectSafeDataChecker;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.IAuthenticationService;
import com.dravera.pas.services.core.logic.interfaces.IDDFService;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;

/**
 * Action that will perform a StopFS on the plc.
 *
 */
public class StopFSResource extends DeviceActionBase {
	/**
	 * Null until the first getLogger call, which creates and caches the logger.
	 */
	private static Logger logger = null;

	/**
	 * @return Logger for the actual class in the specific context
	 */
	public static Logger getLogger() {
		if (logger == null) {
			logger = PlatformCorePlugin.getLogger(StopFSResource.class);
		}
		return logger;
	}

	/**
	 * {@inheritDoc}
	 *
	 * Gets executed by selecting the menu item for this action.
	 */
	@Override
	public void run(IAction action) {

		PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), "Stop FS Resource Action");

		// get selected devices
		List<NetworkOnlineDeviceEntry> devices = Arrays.asList(selectedDevice());	

		if(devices != null) {

			// Authorization is asked for only when the project contains safe data; otherwise the
			// stop proceeds at once.
			if(ProjectSafeDataChecker.doesProjectContainSafeData()) {   
				boolean success =false;  

				IPasProject pasproject = PlatformLogicPlugin.getProjectManager().getActivePasProject();       
				IAuthenticationService authenticationService = 
						(IAuthenticationService) PASServicePlugin.getPASService(IAuthenticationService.class.getName()); 		
				success = authenticationService.evaluateFeatureExpression(             
						pasproject, "RESOURCE_WARMRESTART_HOTSTART_STOP", true);		
				// A refused authorization ends run before any thread starts, so the PLC is never
				// contacted.
				if(!success){      		
					return;    		
					}
			}

			// run a thread that performs all action

			Thread t = new Thread() {
				// The device list is read again here through selectedDevice(), so the stop targets
				// whatever is selected when the thread runs.
				@Override
				public void run() {
					// Get result
					final List<PLCResult> stopFSResourceResult = 
							PlcServicesController.instance().stopFS(
									Arrays.asList(selectedDevice()));
					// The result list is final so this runnable can capture it; asyncExec moves
					// dialog creation onto the SWT UI thread.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							ResultsDialog resultsDlg = new ResultsDialog(
									Display.getDefault().getActiveShell(), stopFSResourceResult);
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
	 * {@inheritDoc}
	 *
	 * Gets executed by selecting an item in the tree.
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {

		super.selectionChanged(action, selection);

		// Called after the base class has processed the selection, so the checker's decision for
		// RESOURCE_STOP_FS sets the final enabled state.
		NetworkManagerActionChecker.setActionEnabledState(action, selection, IDDFService.OnlineAction.RESOURCE_STOP_FS, true);
	}
}
