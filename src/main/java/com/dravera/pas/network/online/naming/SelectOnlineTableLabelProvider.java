/*
 * Supplies cells for a device selection table using BlinkDialog's column constants. The name cell
 * shows a bulb while its device is blinking and a device icon chosen by order number otherwise;
 * the other cells show name, IP, serial and order number.
 */
package com.dravera.pas.network.online.naming;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.util.IconsUtil;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class SelectOnlineTableLabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		NetworkOnlineDeviceEntry device = (NetworkOnlineDeviceEntry)element;
		// The blinking state is read on each label request, so the icon changes only when the
		// viewer refreshes the row.
		if(device.isBlinking()){
			switch(columnIndex){
				case BlinkDialog.DEVICE_NAME:
					return Activator.getDefault().getBundledImage("/icons/bulb.gif");
			}
		}else{
			switch(columnIndex){
				case BlinkDialog.DEVICE_NAME:
					return IconsUtil.getOnlineDeviceListboxImage(device.getDeviceOrderNumber());
			}
		}
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		NetworkOnlineDeviceEntry device = (NetworkOnlineDeviceEntry)element;
		switch(columnIndex){
		case BlinkDialog.DEVICE_NAME:
			return device.getDeviceName();
		case BlinkDialog.DEVICE_IP:
			return device.getDeviceIP();
		case BlinkDialog.SERIAL_NO:
			// The serial number comes through the device's product information object, not the
			// entry itself.
			return device.getProductInformation().getSerialNumber();
		case BlinkDialog.ORDER_NO:
			return device.getDeviceOrderNumber();
		}
		// Columns without a case get an empty string, which renders as a blank cell.
		return "";
	}
	
	public void addListener(ILabelProviderListener listener) {
		
	}

	public void dispose() {
		
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
		
	}
}
