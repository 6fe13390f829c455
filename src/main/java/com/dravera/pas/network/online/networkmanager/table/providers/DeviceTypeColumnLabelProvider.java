package com.dravera.pas.network.online.networkmanager.table.providers;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.IDDFService;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Label provider of the device type column of the network device table: the
 * product type that the device reports, or "unknown device" for an order
 * number that the product catalogue does not know.
 */
public class DeviceTypeColumnLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		NetworkOnlineDeviceEntry device = (NetworkOnlineDeviceEntry) element;
		IDDFService ddfService = (IDDFService) PASServicePlugin.getPASService(IDDFService.class);
		if ("unknownDevice".equals(ddfService.getDeviceClassFromProductClass(device.getDeviceOrderNumber()))) { //$NON-NLS-1$
			return Messages.unknownDevice;
		}
		return device.getProductInformation().getProductType();
	}
}
