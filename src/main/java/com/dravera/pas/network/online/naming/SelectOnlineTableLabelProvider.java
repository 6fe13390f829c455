package com.dravera.pas.network.online.naming;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.util.IconsUtil;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class SelectOnlineTableLabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		NetworkOnlineDeviceEntry syncEntry = (NetworkOnlineDeviceEntry)element;
		if(syncEntry.isBlinking()){
			switch(columnIndex){
				case 1:
					return Activator.getDefault().getBundledImage("/icons/bulb.gif");
			}
		}else{
			switch(columnIndex){
				case 1:
					return IconsUtil.getOnlineDeviceListboxImage(syncEntry.getDeviceOrderNumber());
			}
		}
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		NetworkOnlineDeviceEntry selectedDevice = (NetworkOnlineDeviceEntry)element;
		switch(columnIndex){
		case 1:
			return selectedDevice.getDeviceName();
		case 2:
			return selectedDevice.getDeviceIP();
		case 3:
			return selectedDevice.getProductInformation().getSerialNumber();
		case 4:
			return selectedDevice.getDeviceOrderNumber();
		}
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
