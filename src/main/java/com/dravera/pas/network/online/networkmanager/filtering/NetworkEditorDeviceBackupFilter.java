package com.dravera.pas.network.online.networkmanager.filtering;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filter of the network device table: shows the devices that hold a project
 * backup, as the backup information of the devices says (see
 * {@link com.dravera.pas.network.online.networkmanager.actions.PopulateDeviceWithBackupInfoAction}).
 */
public class NetworkEditorDeviceBackupFilter extends ViewerFilter {

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		return element instanceof NetworkOnlineDeviceEntry
				&& ((NetworkOnlineDeviceEntry) element).getProductInformation().backupOnDeviceExists();
	}
}
