/*
 * Supplies the text and icons of the SD card download table, with one row per
 * IndirectDownloadDevice. getColumnText maps column indexes to an empty index cell, the device
 * name, or a status text. That status text comes from getTableStatusMessage, which reads the
 * device's latest response and falls back to getNamingMessage for naming outcomes. getColumnImage
 * sets an icon only in the name column. Elements of any other type get empty text and no image.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.util.IconsUtil;
import com.dravera.pas.platform.online.indirectDownload.IndirectDownloadDevice;
import com.dravera.pas.platform.online.indirectDownload.IndirectDownloadDeviceResponse;
import com.dravera.pas.platform.online.indirectDownload.IndirectDownloadError;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Provides icons and strings for the table viewer of the download to SD card dialog.
 */
public class DownloadToSDCardDialogLabelProvider extends LabelProvider implements ITableLabelProvider
{
    // columns of the TableViewer to provide text/image for
    public static final int COL_INDEX = 0;
    public static final int COL_DEVICE_NAME = 1;
    public static final int COL_DEVICE_STATE = 2;

    public static final String IMESSAGEERROR_ICON = "/icons/iMessageProviderErrorIcon.png";

    /**
     * {@inheritDoc}
     */
    public Image getColumnImage(Object element, int columnIndex)
    {
        if (element instanceof IndirectDownloadDevice)
        {
            IndirectDownloadDevice device = (IndirectDownloadDevice) element;
            switch (columnIndex)
            {
            case COL_DEVICE_NAME:
                // The image is looked up by the offline order number held in the device's synch
                // table entry.
                String orderNo = device.getSynchTableEntry().getOfflineOrderNo();
                return IconsUtil.getOnlineDeviceListboxImage(orderNo);
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public String getColumnText(Object element, int columnIndex)
    {
        if (element instanceof IndirectDownloadDevice)
        {
            IndirectDownloadDevice device = (IndirectDownloadDevice) element;
            switch (columnIndex)
            {
            case COL_INDEX:
                // This provider gives the index column no text.
                return "";
            case COL_DEVICE_NAME:
                return device.getDeviceName();
            case COL_DEVICE_STATE:
                return getTableStatusMessage(device);
            }
        }
        return "";
    }
    
    /**
     * Maps the device's NameState to a message: NamingMatch and DeviceNameMatch each have their
     * own text, and any other state yields an empty string, so the status cell stays blank.
     */
    private String getNamingMessage(IndirectDownloadDevice device)
    {
    	if(device.getNameState() == IndirectDownloadDevice.NameState.NamingMatch)
    	{
    		return Messages.NamingDataMatched;
    	}
    	else if(device.getNameState() == IndirectDownloadDevice.NameState.DeviceNameMatch)
    	{
    		return Messages.DeviceNameMatched;
    	}
    	else
    	{
    		return "";
    	}
    	
    }
    
    private String getTableStatusMessage(IndirectDownloadDevice device)
    {
    	// A latest response of type IndirectDownloadDeviceResponse marks a download; any other
    	// response type is treated as a naming request, which decides the SERVICE_OK text.
    	boolean isDownloadResponse = device.latestResponse() instanceof IndirectDownloadDeviceResponse;
    	
    	switch (device.latestResponse().response())
        {
        case SERVICE_OK:
        {
        	if(isDownloadResponse)
        		return Messages.Download_Succeeded;
        	else //NAMING
        		return getNamingMessage(device);
        }
        case SERVICE_ERROR:
        {
        	// A WriteNameFailed error state reports a naming failure; every other error state is
        	// reported as a failed download, whatever kind the latest response was.
        	if(device.errorState() == IndirectDownloadError.WriteNameFailed)
        		return Messages.Naming_Failed;
        	else
        		return Messages.Download_Failed;
        }
        case SERVICE_TIMEOUT:
        {
        	return Messages.Service_Timeout;
        }
        // When no request was sent, the cell still shows the naming match result; for example,
        // DeviceNameMatch gives Messages.DeviceNameMatched.
        case PAS_REQUEST_NOT_SENT:
        	return getNamingMessage(device);
        }
        
        // Response values not handled above yield null, so the status cell gets no text.
        return null;
    }
}
