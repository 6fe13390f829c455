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
        return false;
    }

    @Override
    public Image getColumnImage(Object element, int columnIndex)
    {
    	DeviceSyncTableEntry syncEntry = (DeviceSyncTableEntry)element;
        switch (columnIndex)
        {
        case 1:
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
        switch (columnIndex)
        {
        case 1:
            return syncEntry.getOfflineDeviceName();
        case 2:
        	return syncEntry.getOfflineDeviceIP();
        case 3:
        	return syncEntry.getOfflineSerialNo();
        case 4:
        	return syncEntry.getOfflineOrderNo();
        case 5:
        	return syncEntry.getOfflineSubnetMask();
        case 6:
        	return syncEntry.getOfflineGateway();
        case 8:
            return syncEntry.getOnlineDeviceName();
        case 9:
        	return syncEntry.getOnlineDeviceIP();
        case 10:
        	return syncEntry.getOnlineSerialNo();
        case 11:
        	return syncEntry.getOnlineOrderNo();
        case 12:
        	return syncEntry.getOnlineSubnetMask();
        case 13:
        	return syncEntry.getOnlineGateway();
        default:
        	break;
        }
        return "";
    }
}
