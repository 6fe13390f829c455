/*
 * Base for actions that apply to every scanned device carrying the active project. run logs the
 * action and asks the subclass whether the user may perform it. If so, and the project is in sync
 * with the local runtime, it starts a background thread that filters the last scan's devices and
 * passes them to actionToExecute. A non-null result list is shown in a results dialog on the UI
 * thread, followed by diagnostics. Subclasses supply the name, the work and the permission check,
 * and can build that check from the two privilege helpers.
 */
package com.dravera.pas.network.online.networkmanager.actions;

import com.dravera.pas.network.online.action.ShowDiagnostics;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.actions.dialog.ResultsDialog;
import com.dravera.pas.network.online.networkmanager.actions.logic.NetworkManagerActionChecker;
import com.dravera.pas.network.online.networkmanager.actions.logic.PLCResult;
import com.dravera.pas.network.online.networkmanager.actions.reset.DeviceActionBase;
import com.dravera.pas.network.online.runtimeinterface.scan.ScanProject;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;
import com.dravera.pas.platform.logic.fslogin.ProjectSafeDataChecker;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.platform.online.logic.projectsync.IOnlineStatusManager;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.IAuthenticationService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;

/**
 * Implements project level action
 *
 */
public abstract class ProjectLevelAction extends DeviceActionBase {
	/** The class logger. */
	private static Logger _logger = null;
	/**
	 * Initializes the logger only once.
	 */
	private static  Logger getLogger() {
		if (_logger == null) {
			_logger = PlatformCorePlugin.getLogger(ProjectLevelAction.class);
		}
		return _logger;
	}
	/**
	 * Runs the action on all devices which carry the active project
	 * 
	 */
	public void run(IAction action) {
		PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"),getActionName());
		// The permission check comes before the project and sync checks. When it returns false,
		// run ends without any further dialog.
		if (!canUserExecuteAction()) {
			return;
		}
		// An empty current project name makes run do nothing, without a warning.
		if (!NetworkManagerActionChecker.getCurrentProjectName().isEmpty()) {
			if (IOnlineStatusManager.SingleTon.get().isProjectInSyncWithLocalRuntime()) {
				Thread t = new Thread() {
					@Override
					public void run() {
						List<NetworkOnlineDeviceEntry> devicesFromLastProjectScan = ScanProject.instance()
								.getNetworkDevicesFromLastScan();
						List<NetworkOnlineDeviceEntry> devices = new ArrayList<NetworkOnlineDeviceEntry>();
						for (NetworkOnlineDeviceEntry device : devicesFromLastProjectScan) {
							// A device is included when its project name equals the current
							// project name.
							if (isActiveProjectOnDevice(device)) {
								devices.add(device);
							}
						}
						final List<PLCResult> overallResult = actionToExecute(devices);
						// A null result means no results dialog and no diagnostics are shown.
						if (overallResult != null) {
							// This code runs on the background thread, so the dialog is queued
							// onto the UI thread with asyncExec.
							Display.getDefault().asyncExec(new Runnable() {
								@Override
								public void run() {
									ResultsDialog resultsDlg = new ResultsDialog(Display.getDefault().getActiveShell(),
											overallResult);
									resultsDlg.open();
									// Diagnostics are shown after the results dialog's open call
									// returns.
									ShowDiagnostics.run();
								}
							});
						}
					}
				};
				t.start();
			} else {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(),
						Messages.projectsDoNotMatch_MSG_DIALOG_TITLE, Messages.projectsDoNotMatch_MESSAGE_TEXT);
			}
			return;
		}
	}
	abstract public String getActionName();
	abstract public List<PLCResult> actionToExecute(List<NetworkOnlineDeviceEntry> devices);
	/**
	 * Called on the UI thread at the start of run. Subclasses can use checkColdRestartPrivilege or
	 * checkToolSafetyRelatedPrivilege here.
	 */
	abstract public boolean canUserExecuteAction();
	public void selectionChanged(IAction action, ISelection selection) {
		super.selectionChanged(action, selection);
		// Called after the base class handles the selection, so the checker's enabled state is the
		// one applied last.
		NetworkManagerActionChecker.setActionEnabledState(action, selection, true); 
	}
	public static boolean isActiveProjectOnDevice(NetworkOnlineDeviceEntry device) {
		return NetworkManagerActionChecker.getProjectOnDevice(device)
				.equals(NetworkManagerActionChecker.getCurrentProjectName());
	}
	/**
	 * Checks feature expressions for cold restart requires safety data privilege
	 */
	protected boolean checkColdRestartPrivilege(){
		// A project without safety data passes this check without any authentication call.
		if (ProjectSafeDataChecker.doesProjectContainSafeData()){
			IPasProject pasproject = PlatformLogicPlugin.getProjectManager().getActivePasProject();
			IAuthenticationService authenticationService = (IAuthenticationService) 
					PASServicePlugin.getPASService(IAuthenticationService.class.getName());
			// The active project must satisfy the "RESOURCE_COLD_RESTART" feature expression.
			return authenticationService.evaluateFeatureExpression(pasproject, 
					"RESOURCE_COLD_RESTART", true);
		}
		return true;	
	}
	/**
	 * Checks the user authentication status for the project safe data
	 */
	protected boolean checkToolSafetyRelatedPrivilege(){
		if (ProjectSafeDataChecker.doesProjectContainSafeData()){
			IPasProject pasproject = PlatformLogicPlugin.getProjectManager().getActivePasProject();
			IAuthenticationService authenticationService = (IAuthenticationService) 
					PASServicePlugin.getPASService(IAuthenticationService.class.getName());
			// This is the same tool privilege check, id 1004, that GenericProjectResetClass.run
			// uses.
			return authenticationService.evaluateToolPrivilege(pasproject, 1004, true);
		}
		return true;
	}
}
