package com.dravera.pas.network.online.networkmanager.table.providers;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.util.IconsUtil;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * A custom label provider for the Network Online Device Table Displays the Text
 * and Image for the Device Name column
 * 
 */
public class DeviceNameColumnLabelProvider extends ColumnLabelProvider {

	/**
	 * Get Text Displayed in Column Receives a {@link NetworkOnlineDeviceEntry}
	 * and returns the name of the device it represents
	 */
	@Override
	public String getText(Object element) {
		// The element must be a NetworkOnlineDeviceEntry, otherwise the cast throws.
		NetworkOnlineDeviceEntry device = (NetworkOnlineDeviceEntry) element;
		return device.getDeviceName();
	}

	/**
	 * Returns the Image Displayed in the Column Receives a
	 * {@link NetworkOnlineDeviceEntry} and returns the current Image it
	 * represents depending on the properties of the device object: Online,
	 * Offline, Blinking
	 */
	@Override
	public Image getImage(Object element) {
		// The blinking icon is used only while communication is allowed. A disconnected device
		// always shows the offline icon, even if its blinking flag is set.
		NetworkOnlineDeviceEntry device = (NetworkOnlineDeviceEntry) element;
		if (device.isCommunicationAllowed()) {
			if (device.isBlinking()) {
				// If the device is connected and it is currently being blinked
				// then return the icon for blinking device
				return Activator.getDefault().getBundledImage(Activator.BULB_ICON);
			} else {
				// Online and offline icons are both chosen by the device order number.
				return IconsUtil.getOnlineDeviceListboxImage(device.getDeviceOrderNumber());
			}
		} else {
			// if device is disconnected, then return
			// icon for disconnected device
			return IconsUtil.getOfflineDeviceListboxImage(device.getDeviceOrderNumber());
		}
	}
}
