/*
 * Supplies the cell texts and images for a table of Device rows in which a serial number can be
 * entered. When there is no leading checkbox column, column indexes are shifted so both layouts
 * share one numbering: 0 checkbox, 1 name, 2 serial. The serial text comes from the editing
 * support, and the serial cell's icon switches between an enabled and a disabled edit image
 * according to the checkbox predicate.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.device.model.device.Device;
import com.dravera.pas.platform.gui.PlatformUIPlugin;

import java.util.function.Predicate;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class BindToSDDialogLabelProvider extends BaseLabelProvider implements ITableLabelProvider
{
	SerialNumberEditingSupport _serialNumberEditingSupport;
	boolean _hasCheckbox = false;
	Predicate<Device> _checkboxState;
	
	public BindToSDDialogLabelProvider(SerialNumberEditingSupport serialNumberEditingSupport, boolean hasCheckbox, Predicate<Device> checkboxState)
	{
		_serialNumberEditingSupport = serialNumberEditingSupport;
		_hasCheckbox = hasCheckbox;
		_checkboxState = checkboxState;
	}
	
	private Image _editImage;
	private Image _disableEditImage;

	{
		// This initializer runs for each instance before the constructor body, and it builds a new
		// disabled Image from the bundled edit image, so each provider owns one derived image.
		_editImage = PlatformUIPlugin.getDefault().getBundledImage("icons/full/eview16/edit.gif");
		_disableEditImage = new Image(Display.getDefault(), _editImage, SWT.IMAGE_DISABLE);
	}

	@Override
	public void dispose()
	{
		// Only the derived disabled image is disposed here; the edit image comes from the plugin's
		// image lookup and is left alone.
		_disableEditImage.dispose();
		super.dispose();
	}

	int shiftColumnIndex(int columnIndex)
	{
		// Without a checkbox, table column 0 is the name, so adding 1 maps it onto the shared
		// numbering: column 1 becomes 2, the serial case.
		return _hasCheckbox ? columnIndex : columnIndex + 1;
	}
	
	@Override
	public String getColumnText(Object element, int columnIndex)
	{
		if (element instanceof Device) {
			switch (shiftColumnIndex(columnIndex))
			{
				case 0 : {
					return "";
				}
				case 1: {
					final Device device = (Device)element;
					return device.getName();
				} 
				case 2: {
					final Device device = (Device)element;
					String enteredSerial = _serialNumberEditingSupport.getEnteredSerial(device);
					// A device with no entered serial, where the lookup returns null, shows an
					// empty cell instead of null.
					return  enteredSerial == null ? "" : enteredSerial;
				}
				default: return "";
			}
		}
		return "";
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex)
	{
		switch (shiftColumnIndex(columnIndex))
		{
			case 0: {
				return null;
			} 
			case 1: {
				return null;
			} 
			case 2: {
				if (element instanceof Device) {
					Device device = (Device)element;
					// The predicate decides per device: true shows the normal edit icon, false
					// shows the greyed copy.
					return _checkboxState.test(device) ? _editImage : _disableEditImage;
				}
				break;
			} 
			default:{
				break;
			} 
		}
		return null;
	}
}
