/*
 * Fills the row number column of the SD card download table. update numbers each row by its
 * position among the table's items and, for column 0, adds an error icon to devices whose error
 * state is not NoError. initialize must run before update: it keeps the viewer only if it is a
 * TableViewer, and otherwise update leaves cells unchanged. The error icon is created once with
 * the provider and released in dispose.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.platform.online.indirectDownload.IndirectDownloadDevice;
import com.dravera.pas.platform.online.indirectDownload.IndirectDownloadError;

import java.util.Arrays;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class RowNumberColumnLabelProviderForSDCardDialog extends CellLabelProvider implements ITableLabelProvider
{

    private TableViewer _viewer;
    public static final String IMESSAGEERROR_ICON = "/icons/iMessageProviderErrorIcon.png"; 
    /**
     * Created on the default display when the provider is constructed and owned by it; dispose
     * frees it.
     */
    private Image _errorIconImage = ImageDescriptor.createFromFile(getClass(), IMESSAGEERROR_ICON).createImage(Display.getDefault());

    @Override
    protected void initialize(ColumnViewer viewer, ViewerColumn column)
    {
        super.initialize(viewer, column);
        _viewer = null;
        if (viewer instanceof TableViewer)
            _viewer = (TableViewer) viewer;
    }

    @Override
    public void update(ViewerCell cell)
    {

        if (_viewer != null)
        {
            // The position comes from a linear search over the current table items, so it follows
            // the displayed order. For example, the third row has index 2 and shows "3"; an item
            // that is not found gives -1 and shows "0".
            int index = Arrays.asList(_viewer.getTable().getItems()).indexOf(cell.getItem());
            
            cell.setText(String.valueOf(index+1));
            
         // set the icon
            
            if(cell.getElement() instanceof IndirectDownloadDevice)
            {
            	IndirectDownloadDevice device = (IndirectDownloadDevice) cell.getElement();
                Image icon = getColumnImage(device, cell.getColumnIndex());
                cell.setImage(icon);
               
            }
            
            
            
        }
    }

	@Override
	public void dispose() {
		_errorIconImage.dispose();
		super.dispose();
	}

	public Image getColumnImage(Object element, int columnIndex) {
		
		 if (element instanceof IndirectDownloadDevice)
	        {
	            IndirectDownloadDevice device = (IndirectDownloadDevice) element;
	            switch (columnIndex)
	            {
	            // Only column 0 gets the icon, and any error state other than NoError shows it;
	            // the break lets the method return null for devices without an error.
	            case 0:
	                { if(!device.errorState().equals(IndirectDownloadError.NoError))return _errorIconImage;
	               break;
	               }
	         
	            }
	        }
	        return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// Text for this column is set in update, not by this method.
		return null;
	}

}
