/*
 * Renders the download dialog's table, in which each row is either a DeviceOnlineStatus or a plain
 * String. For device rows, the name column shows the device's name and an icon picked from its
 * order number. The impact and state columns are filled through DownloadStatusUtils from the row's
 * diagnostic code, and the state column also gets a colored LED image. A row whose code is the
 * blank code gets empty impact and state cells and no state icon, so it displays only its name.
 * For String rows, the string is shown in the name column alone, and every other column is left
 * empty.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.util.IconsUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Provides content for the dialog at download
 */
public class DownloadDialogLabelProvider extends LabelProvider implements ITableLabelProvider {

	/**
	 * These indexes must match the column order of the table this provider is attached to; column
	 * 0 never receives text or an image.
	 */
	public static final int COL_INDEX					= 0; // not a service column, just empty
	public static final int COL_DEVICE_NAME           	= 1; 
	public static final int COL_DEVICE_IMPACT           = 2;
	public static final int COL_DEVICE_STATE           	= 3;



	/*
	 * *********************************************************************
	 * UI Label Provider
	 * *********************************************************************
	 */
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex)
	{
		if (element instanceof DeviceOnlineStatus)
		{
			DeviceOnlineStatus device = (DeviceOnlineStatus)element;
			switch(columnIndex)
			{
				case COL_DEVICE_NAME:
				{
					// The icon is chosen by order number, not by name, so renamed devices keep
					// their type icon.
					return IconsUtil.getOnlineDeviceListboxImage(device.getDeviceStatus().getDeviceOrderNumber());
				}

				case COL_DEVICE_STATE:
				{
					// The blank code suppresses the LED entirely, matching the empty text in the
					// state column.
					if (device.getDiagState() == DownloadStatusUtils.BLANK_CODE)
					{
						return null;
					}
					return getDeviceStateIcon(device.getDiagState());
				}

				default:
				{
					break;
				}
			}
		}	
		return null;
	}


	/**
	 * Returns the text to display in the row.
	 * 
	 * -The system column is always empty.  
	 * 
	 * @see ITableLabelProvider#getColumnText(Object, int)
	 */
	public String getColumnText(Object element, int columnIndex)
	{
		if (element instanceof String)
		{
			switch(columnIndex) 
			{
				case COL_DEVICE_NAME:
				{
					// String rows fill only the name column; any other column falls through to the
					// empty string returned at the end.
					return (String)element;
				}

				default:
				{
				break;
				}
			}
		}
		else if (element instanceof DeviceOnlineStatus)
		{
			DeviceOnlineStatus device = (DeviceOnlineStatus)element;
			switch(columnIndex) 
			{
				case COL_DEVICE_NAME:
				{
					return device.getDeviceName();
				}

				case COL_DEVICE_IMPACT:
				{
					if (device.getDiagState() == DownloadStatusUtils.BLANK_CODE)
					{
						return "";
					}
					// Impact text is worked out from the whole device, not just its diagnostic
					// code, unlike the state text below.
					return DownloadStatusUtils.getImpactMsg(device);
				}

				case COL_DEVICE_STATE:
				{
					if (device.getDiagState() == DownloadStatusUtils.BLANK_CODE)
					{
						return "";
					}
					return DownloadStatusUtils.getDeviceStateMsg(device.getDiagState());
				}

				default:
				{
				break;
				}
			}
		}

		return ""; //$NON-NLS-1$
	}
	
	private Image getDeviceStateIcon(int iDeviceState)
	{
		// Codes map to LED colors: run gives green, major FS error or error gives red, warning
		// gives orange, and any other code reaches the white fallback.
		if (iDeviceState == DownloadStatusUtils.RUN_CONDITION_CODE)
		{
			return Activator.getDefault().getBundledImage("/icons/LED_Green.gif");
		}
		if (iDeviceState == DownloadStatusUtils.MAJOR_FS_ERROR_CODE || iDeviceState == DownloadStatusUtils.ERROR_CODE)
		{
			return Activator.getDefault().getBundledImage("/icons/LED_Red.gif");
		}
		if (iDeviceState == DownloadStatusUtils.WARNING_CODE)
		{
			return Activator.getDefault().getBundledImage("/icons/LED_Orange.gif");
		}
		// any other state
		return Activator.getDefault().getBundledImage("/icons/LED_White.gif");
	}
}
