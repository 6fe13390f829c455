/*
 * Supplies the text and image for each cell of the sync table, with one DeviceSyncTableEntry per
 * row. Column indexes are the NamingDialogBase constants: offline fields fill one set of columns
 * and online fields fill the other. DeviceSyncTableStringColumnSorter reads this same text to
 * order the rows. Listener support and disposal are empty because the provider holds no state or
 * resources.
 */
package com.dravera.pas.network.online.naming;

import com.dravera.pas.network.online.util.IconsUtil;
import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class DeviceSyncTableLabelProvider  implements ITableLabelProvider
{
    @Override
    public void addListener(ILabelProviderListener listener)
    {
    }

    @Override
    public void removeListener(ILabelProviderListener listener)
    {
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public boolean isLabelProperty(Object element, String property)
    {
        // Returning false tells the viewer that no property change alters a label. Changed rows
        // therefore need an explicit refresh before new values appear.
        return false;
    }

    @Override
    public Image getColumnImage(Object element, int columnIndex)
    {
    	DeviceSyncTableEntry syncEntry = (DeviceSyncTableEntry)element;
        switch (columnIndex)
        {
        // Only the offline name cell gets an icon, chosen from the entry's offline order number.
        // Every other column returns null.
        case NamingDialogBase.OFFLINE_DEVICE_NAME:
            return IconsUtil.getOnlineDeviceListboxImage(syncEntry.getOfflineOrderNo());
        default:
        	break;
        }
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex)
    {
    	DeviceSyncTableEntry syncEntry = (DeviceSyncTableEntry)element;
        // Each case returns one field of the entry. The case labels must remain compile-time
        // constants in NamingDialogBase.
        switch (columnIndex)
        {
        case NamingDialogBase.OFFLINE_DEVICE_NAME:
            return syncEntry.getOfflineDeviceName();
        case NamingDialogBase.OFFLINE_IP:
        	return syncEntry.getOfflineDeviceIP();
        case NamingDialogBase.OFFLINE_SERIAL_NO:
        	return syncEntry.getOfflineSerialNo();
        case NamingDialogBase.OFFLINE_ORDER_NO:
        	return syncEntry.getOfflineOrderNo();
        case NamingDialogBase.OFFLINE_SUBNETMASK:
        	return syncEntry.getOfflineSubnetMask();
        case NamingDialogBase.OFFLINE_GATEWAY:
        	return syncEntry.getOfflineGateway();
        case NamingDialogBase.ONLINE_DEVICE_NAME:
            return syncEntry.getOnlineDeviceName();
        case NamingDialogBase.ONLINE_IP:
        	return syncEntry.getOnlineDeviceIP();
        case NamingDialogBase.ONLINE_SERIAL_NO:
        	return syncEntry.getOnlineSerialNo();
        case NamingDialogBase.ONLINE_ORDER_NO:
        	return syncEntry.getOnlineOrderNo();
        case NamingDialogBase.ONLINE_SUBNETMASK:
        	return syncEntry.getOnlineSubnetMask();
        case NamingDialogBase.ONLINE_GATEWAY:
        	return syncEntry.getOnlineGateway();
        default:
        	break;
        }
        // A column not listed gets an empty string rather than null, so the sorter's
        // compareToIgnoreCase still has text to compare for it.
        return "";
    }
}
