/*
 * Opens the workbench preference dialog on the Ethernet adapter selection page.
 */
package com.dravera.pas.network.online.networkmanager.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class SelectEthernetAdapterAction extends Action {

	private static final String COM_PILZ_PAS_NETWORK_GUI_PREFERENCES_SELECT_ETHERNET_ADAPTER_PREFERENCES  = "com.dravera.pas.network.onlineviewer.adapter.preferences.SelectEthernetAdapterPreferences";

	@Override
	public void run() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
				Display.getCurrent().getActiveShell(), COM_PILZ_PAS_NETWORK_GUI_PREFERENCES_SELECT_ETHERNET_ADAPTER_PREFERENCES,
			      new String[] { COM_PILZ_PAS_NETWORK_GUI_PREFERENCES_SELECT_ETHERNET_ADAPTER_PREFERENCES }, null);
		dialog.open();

	}
	
	
	

}
