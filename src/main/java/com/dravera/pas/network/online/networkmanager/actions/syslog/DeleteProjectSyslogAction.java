package com.dravera.pas.network.online.networkmanager.actions.syslog;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.actions.logic.NetworkManagerActionChecker;
import com.dravera.pas.network.online.runtimeinterface.scan.ScanProject;
import com.dravera.pas.network.online.syslog.util.SyslogUtils;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.IDDFService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IActionDelegate;

/**
 *This class is responsible for deleting the syslogs on ALL devices found by the last network scan
 */
public class DeleteProjectSyslogAction implements IActionDelegate {
	
	/** List containing the devices found by the last network scan */
	protected List<NetworkOnlineDeviceEntry> _devices;
	
	private static Logger logger = null;

	/**
	 * @return Logger for the actual class in the specific context
	 */
	public static Logger getLogger() {
		if (logger == null) {
			logger = PlatformCorePlugin.getLogger(DeleteProjectSyslogAction.class);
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
		// _devices is filled by selectionChanged, so run depends on that call having happened
		// first.
		_devices.forEach(d -> deviceNames.add(d.getDeviceName()));
		
		PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"),
				"Starting Delete Syslog action from device(s):" + deviceNames);

		// The whole scanned list is passed on, including devices that do not support permanent
		// syslog.
		SyslogUtils.deleteSyslog(_devices);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Gets executed by selecting an item in the tree.
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		
		// The action is disabled first, so every early exit leaves it disabled: firmware update
		// running, no scan result, or no suitable device.
		action.setEnabled(false);
		if (!NetworkManagerActionChecker.isUpdateFirmwareInProgress()) {
			
			// Devices come from the last network scan, not from the tree selection.
			_devices = ScanProject.instance().getNetworkDevicesFromLastScan();
			
		    if (_devices != null) { 
		    	
		    	IDDFService ddfService = (IDDFService) PASServicePlugin.getPASService(IDDFService.class);        		    	
		    	for (NetworkOnlineDeviceEntry device : _devices) {		    		
		    		boolean deviceSupportsSyslog = ddfService.isPermanentSyslogSupported(
		    				device.getDeviceOrderNumber(), device.getReleaseCycleNumber());
		    		
		    		// A single device that supports permanent syslog and allows communication is
		    		// enough to enable the action.
		    		if (deviceSupportsSyslog 
		    				&& device.isCommunicationAllowed()) {		    			
		    			action.setEnabled(true);
		    			break;
		    		}
		    	}
		    }
		}
	}
}
