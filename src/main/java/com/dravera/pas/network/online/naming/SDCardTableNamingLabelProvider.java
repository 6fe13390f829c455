/*
 * Supplies cell text and images for a naming table that has no serial number columns. It therefore
 * uses its own indices: offline fields at 1 to 5, and online fields at 7 to 11. Columns 0 and 6
 * fall through to empty text and no image.
 */
package com.dravera.pas.network.online.naming;

import com.dravera.pas.network.online.util.IconsUtil;
import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class SDCardTableNamingLabelProvider implements ITableLabelProvider {
	//Offline Column Constants
	private static final int ROW_INDEX_COLUMN = 0;
	/**
	 * One lower than NamingDialogBase's constants from order number on, because there is no serial
	 * column at index 3.
	 */
	private static final int OFFLINE_DEVICE_NAME = 1;
	private static final int OFFLINE_IP = 2;
	private static final int OFFLINE_ORDER_NO = 3;
	private static final int OFFLINE_SUBNETMASK = 4;
	private static final int OFFLINE_GATEWAY = 5;
	
	//Online Column Constants
	private static final int ONLINE_DEVICE_NAME = 7;
	private static final int ONLINE_IP = 8;
	private static final int ONLINE_ORDER_NO = 9;
	private static final int ONLINE_SUBNETMASK = 10;
	private static final int ONLINE_GATEWAY = 11;
	
	public Image getColumnImage(Object element, int columnIndex) {
		DeviceSyncTableEntry syncEntry = (DeviceSyncTableEntry)element;
		switch(columnIndex){
			case OFFLINE_DEVICE_NAME:
				// Only the offline device name cell carries an icon, picked from the offline order
				// number.
				return IconsUtil.getOnlineDeviceListboxImage(syncEntry.getOfflineOrderNo());
		}
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		DeviceSyncTableEntry syncEntry = (DeviceSyncTableEntry)element;
		switch(columnIndex){
			case OFFLINE_DEVICE_NAME:
				return syncEntry.getOfflineDeviceName();
			case OFFLINE_IP:
				return syncEntry.getOfflineDeviceIP();
			case OFFLINE_ORDER_NO:
				return syncEntry.getOfflineOrderNo();
			case OFFLINE_SUBNETMASK:
				return syncEntry.getOfflineSubnetMask();
			case OFFLINE_GATEWAY:
				return syncEntry.getOfflineGateway();
			case ONLINE_DEVICE_NAME:
				return syncEntry.getOnlineDeviceName();
			case ONLINE_IP:
				return syncEntry.getOnlineDeviceIP();
			case ONLINE_ORDER_NO:
				return syncEntry.getOnlineOrderNo();
			case ONLINE_SUBNETMASK:
				return syncEntry.getOnlineSubnetMask();
			case ONLINE_GATEWAY:
				return syncEntry.getOnlineGateway();
		}
		// Row index, mapping and any unknown column get an empty string, not null, so the cell
		// renders blank.
		return "";
	}

	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
	}

	/**
	 * Returning false means property changes never force a cell to be relabelled; callers must
	 * refresh the viewer.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}
}
