package com.dravera.pas.network.online.networkmanager.table.providers;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Label provider of the IP address column of the network device table. The
 * address of a device in another subnet than the PC has a tool tip that says
 * so.
 */
public class DeviceIPColumnLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		return ((NetworkOnlineDeviceEntry) element).getDeviceIP();
	}

	@Override
	public String getToolTipText(Object element) {
		if (((NetworkOnlineDeviceEntry) element).isOnDifferentSubnet()) {
			return Messages.DeviceInDifferentSubnetInfo;
		}
		return null;
	}
}
