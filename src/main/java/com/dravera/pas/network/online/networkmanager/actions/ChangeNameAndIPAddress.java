/*
 * Opens the dialog for editing a network device's name and IP address on the first selected device
 * entry. selectionChanged enables the action only when a single element is selected and no
 * firmware update is running. run does not use any stored field: it reads the selection back from
 * the action itself, and whether editing is restricted is decided from the device's order number.
 */
package com.dravera.pas.network.online.networkmanager.actions;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.actions.logic.NetworkManagerActionChecker;
import com.dravera.pas.network.online.networkmanager.ipaddress.NameAndIPAddressEditingDialog;
import com.dravera.pas.platform.core.PlatformCorePlugin;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.internal.ObjectPluginAction;

/**
 * Implements a handler for changing the IP address and device name of devices.
 *
 */
public class ChangeNameAndIPAddress implements IActionDelegate  {
	
	/** The class logger. */
	private static Logger _logger = null;
	
	/**
	 * Initializes the logger only once.
	 */
	public static  Logger getLogger() {
		if (_logger == null) {
			// Created on first call and reused by every later call.
			_logger = PlatformCorePlugin.getLogger(ChangeNameAndIPAddress.class);
		}
		return _logger;
	}
	
	public void run(IAction action) {

		
		// Expects the action to be an ObjectPluginAction whose selection is a StructuredSelection
		// with a NetworkOnlineDeviceEntry as its first element; other types fail the casts.
		StructuredSelection sel = (StructuredSelection) ((ObjectPluginAction)action).getSelection();
		PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"),"Changing naming data of " + sel);
		NetworkOnlineDeviceEntry deviceEntry = (NetworkOnlineDeviceEntry) sel.getFirstElement();
		boolean restrictDeviceEditing = false;
		// The order number is held as a string, so a non-numeric value throws
		// NumberFormatException here. For example, "0" turns on restricted editing and "12" leaves
		// it off.
		int deviceOrderNumber = Integer.parseInt(deviceEntry.getDeviceOrderNumber());
		if (deviceOrderNumber == 0) {
			restrictDeviceEditing = true;
		}
		NameAndIPAddressEditingDialog ipEditingDlg = new NameAndIPAddressEditingDialog(Display.getDefault().getActiveShell(), deviceEntry, restrictDeviceEditing);
		ipEditingDlg.open();
	}

	
	@Override
	public void selectionChanged(IAction action, ISelection selection) {

		StructuredSelection structuredSel = (StructuredSelection) selection;
		if (NetworkManagerActionChecker.singleElementSelected(structuredSel) && !NetworkManagerActionChecker.isUpdateFirmwareInProgress()) {
			NetworkOnlineDeviceEntry device = (NetworkOnlineDeviceEntry) structuredSel.getFirstElement();
			// A null first element returns early and leaves the action's enabled state unchanged.
			if (device == null) {
				return;
			}
			action.setEnabled(true);
		}
		else {
			action.setEnabled(false);
		}
	}



}
