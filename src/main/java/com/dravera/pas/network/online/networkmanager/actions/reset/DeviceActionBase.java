package com.dravera.pas.network.online.networkmanager.actions.reset;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionDelegate;

/**
 * Base of the actions of the network online table's context menu that act on
 * one device: keeps the device selected in the table.
 */
public abstract class DeviceActionBase implements IActionDelegate {

	/** The device selected in the table, null if none is */
	private NetworkOnlineDeviceEntry _selectedDevice;

	/**
	 * @return the device selected in the table (the first one of the
	 *         selection), or null if no device is selected
	 */
	protected NetworkOnlineDeviceEntry selectedDevice() {
		return _selectedDevice;
	}

	/**
	 * Keeps the first selected device. Subclasses call this first and then set
	 * the action's enabled state.
	 *
	 * @param action the action proxy of the menu item
	 * @param selection the selection of the table
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		_selectedDevice = null;
		if (selection instanceof IStructuredSelection) {
			Object first = ((IStructuredSelection) selection).getFirstElement();
			if (first instanceof NetworkOnlineDeviceEntry) {
				_selectedDevice = (NetworkOnlineDeviceEntry) first;
			}
		}
	}
}
