package com.dravera.pas.network.online.networkmanager.actions.syslog;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.actions.logic.NetworkManagerActionChecker;
import com.dravera.pas.network.online.syslog.util.SyslogUtils;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.IDDFService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionDelegate;

/*
 * This class is responsible for uploading the log files from the selected device(s) into a folder.
 * 
 * Note: This class is also used for the following action since it calls the utility for both.
 * -DeleteSyslogAction (this action deletes the log files from selected device(s))
 */
public class UploadSyslogAction implements IActionDelegate {
	
	/** Path variable (has only the base name) where the uploaded syslog files will be saved. */
	public static final String DEFAULT_SYSLOG_UPLOAD_FOLDER = System.getenv().getOrDefault("ALLUSERSPROFILE", System.getProperty("user.home")) + File.separator + "Pilz" + File.separator + "PAS4000DebugData";

	/** List containing devices that are in the selection field during action performing */
	protected List<NetworkOnlineDeviceEntry> _selectedDevices;
	
	private static Logger logger = null;

	/**
	 * @return Logger for the actual class in the specific context
	 */
	public static Logger getLogger() {
		// The logger is created lazily on the first call and reused afterwards.
		if (logger == null) {
			logger = PlatformCorePlugin.getLogger(UploadSyslogAction.class);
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

		List<String> deviceNames = new ArrayList<>();
		_selectedDevices.forEach(d -> deviceNames.add(d.getDeviceName()));

		PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"),
				"Starting Upload Syslog action from device(s):" + deviceNames);

		// Every selected device is passed on, including those that caused no enablement.
		SyslogUtils.uploadSyslog(_selectedDevices);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Gets executed by selecting an item in the tree.
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {

		// The action is disabled first, so it stays disabled during a firmware update or when no
		// selected device qualifies.
		action.setEnabled(false);

		StructuredSelection structuredSelection = ((StructuredSelection) selection);
		if (structuredSelection != null && !NetworkManagerActionChecker.isUpdateFirmwareInProgress()) {

			// The selection is stored for run. The loop below treats every element as a
			// NetworkOnlineDeviceEntry.
			_selectedDevices = structuredSelection.toList();			
			IDDFService ddfService = (IDDFService) PASServicePlugin.getPASService(IDDFService.class);        		    	
			
			for (NetworkOnlineDeviceEntry dev : _selectedDevices) {				
				boolean deviceSupportsSyslog = ddfService.isPermanentSyslogSupported(
						dev.getDeviceOrderNumber(), dev.getReleaseCycleNumber());
				
				// One device that supports permanent syslog and allows communication enables the
				// action for the whole selection.
				if (deviceSupportsSyslog && dev.isCommunicationAllowed()) {
					action.setEnabled(true);
					break;
				}
			}
		}
	}
}
