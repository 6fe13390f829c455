/*
 * Base class for resets at project level on a connected device. selectionChanged records the
 * selected devices and the project name found on them, and disables the action unless one device
 * is selected whose project matches the active one. run checks the safety-data privilege first. It
 * then uses a background thread to collect every device from the last scan that carries the
 * current project, and hands that list, a newline-separated list of names and the recorded project
 * name to the subclass's actionToExecute. run depends on _projectOnDevice, which only
 * selectionChanged writes, so a selection must have been processed before run.
 */
package com.dravera.pas.network.online.networkmanager.actions;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.actions.logic.NetworkManagerActionChecker;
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
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionDelegate;

/**
 * This class covers generic method for Resetting the Project from the connected PMR device
 *
 */
public abstract class GenericProjectResetClass implements IActionDelegate {
	
	/** The list of selected devices*/
	private List<NetworkOnlineDeviceEntry> _selectedDevices;
	
	/** The project which is on the connected device*/
	private String _projectOnDevice;
	
	/** The class logger. */
	private static Logger _logger = null;
	
	/**
	 * Initializes the logger only once.
	 */
	public static  Logger getLogger() {
		if (_logger == null) {
			_logger = PlatformCorePlugin.getLogger(GenericProjectResetClass.class);
		}
		return _logger;
	}
	
	/**
	 * Runs the action which implements the reset on project level
	 * 
	 */
	public void run(IAction action) {
		
		PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"),"Reset Project Action");
		/* All devices with the same project as the active one and the project on the selected device, for this run alone */
		final List<NetworkOnlineDeviceEntry> projectOnlineDevices = new ArrayList<NetworkOnlineDeviceEntry>();
		// Copied into a final local, so the background thread uses the value as it was when run
		// started, even if a later selection change overwrites the field.
		final String projectOnDevice = _projectOnDevice;

		// When the project holds safety data, the user must pass the tool privilege check with id
		// 1004. If that check fails, the action stops without a message.
		if (ProjectSafeDataChecker.doesProjectContainSafeData()){
			boolean success = false;
			IPasProject pasproject = PlatformLogicPlugin.getProjectManager().getActivePasProject();
			IAuthenticationService authenticationService = (IAuthenticationService) PASServicePlugin.getPASService(IAuthenticationService.class.getName());
			success = authenticationService.evaluateToolPrivilege(pasproject, 1004, true);
			if (!success){
				return;
			}
		}
		if (PlatformLogicPlugin.getProjectManager().getActiveProject() != null) {
			final IPasProject currentProject 	= PlatformLogicPlugin.getProjectManager().getCurrentPasProject();
			// The reset goes ahead only when the project is in sync with the local runtime.
			// Otherwise a warning dialog appears and no thread is started.
			if (IOnlineStatusManager.SingleTon.get().isProjectInSyncWithLocalRuntime()) {
				// The filtering happens on a separate thread, so actionToExecute is called off the
				// SWT UI thread. Any widget work it does must be sent to the display thread.
				Thread t = new Thread() {
					@Override
					public void run() {
						List <NetworkOnlineDeviceEntry> allOnlineDevices = ScanProject.instance().getNetworkDevicesFromLastScan();
						StringBuilder strBuff =  new StringBuilder();
						
						for (NetworkOnlineDeviceEntry currDevice : allOnlineDevices) {
							// Matching is done by project name only. Example: the current project
							// is "Line1" and devices A, B, C carry "Line1", "Line2", "Line1". The
							// result is A and C, and the name text is "A \nC \n".
							if (currDevice.getProjectInformation().getProjectName().equals(currentProject.getName())) {
								projectOnlineDevices.add(currDevice);
								strBuff.append(currDevice.getDeviceName() + " " + "\n");
							}
						}
						String listOfAffectedDevices = strBuff.toString();
						actionToExecute(listOfAffectedDevices, projectOnlineDevices, projectOnDevice);
					}
				};
				t.start();
			}
			else {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.projectsDoNotMatch_MSG_DIALOG_TITLE, Messages.projectsDoNotMatch_MESSAGE_TEXT);
			}return;
			
		}
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		// While the network scan mode flag is set, the action is disabled and the selection is not
		// examined.
		if (ScanNetworkAction.NETSCAN_MODE_ACTIVE) {
			action.setEnabled(false);
			return;
		}
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			_selectedDevices = (List<NetworkOnlineDeviceEntry>) structuredSelection.toList();
			// Any selection other than a single element disables the action.
			if (!NetworkManagerActionChecker.singleElementSelected((StructuredSelection) structuredSelection)) {
				action.setEnabled(false);
				return;
			}
			String currentProjectName = null;
			if (PlatformLogicPlugin.getProjectManager().getActivePasProject() != null) {
				currentProjectName = PlatformLogicPlugin.getProjectManager().getActivePasProject().getModel().getName();
			} else {
				// With no active project the name is "", so the checks below disable the action
				// for every device, whether or not the device reports a project.
				currentProjectName = "";
			}
			for (NetworkOnlineDeviceEntry  currDevice : _selectedDevices) {
				// The action is disabled when the device reports "NO_PROJECT_ACTIVE", an empty
				// name, or a name different from the active project. This method only ever
				// disables the action, and it leaves the last device's project name in
				// _projectOnDevice for run.
				_projectOnDevice = currDevice.getProjectInformation().getProjectName();
				if (_projectOnDevice.equals("NO_PROJECT_ACTIVE") ||  _projectOnDevice.length() == 0 || !_projectOnDevice.equals(currentProjectName)) {
					action.setEnabled(false);return;
				}
			}
			
		}
	}
	
	/**
	 * Subclass hook. It runs on the background thread started by run and receives the affected
	 * device names (one per line), the matching devices and the project name taken from the
	 * selection.
	 */
	public abstract void actionToExecute(String listOfAffectedDevices, List<NetworkOnlineDeviceEntry> projectOnlineDevices, String projectOnDevice);

}
