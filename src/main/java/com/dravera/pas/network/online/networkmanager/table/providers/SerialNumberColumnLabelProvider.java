package com.dravera.pas.network.online.networkmanager.table.providers;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Label provider of the serial number column of the network device table.
 */
public class SerialNumberColumnLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		return ((NetworkOnlineDeviceEntry) element).getProductInformation().getSerialNumber();
	}
}
