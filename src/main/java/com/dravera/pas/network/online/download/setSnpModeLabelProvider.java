/*
 * Supplies table cell text for Device rows: the device name, and the SNP mode entered through the
 * editing support, or empty text when none is entered. It provides no images.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.device.model.device.Device;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class setSnpModeLabelProvider extends BaseLabelProvider implements ITableLabelProvider {

	SnpModeEditingSupport _snpModeEditingSupport;

	public setSnpModeLabelProvider(SnpModeEditingSupport snpModeEditingSupport) {
		_snpModeEditingSupport = snpModeEditingSupport;
	}

	@Override
	public String getColumnText(Object element, int index) {
		if (element instanceof Device) {
			// Shifted by one, so column 0 shows the name and column 1 shows the SNP mode; other
			// columns and non-Device elements get empty text.
			switch (index + 1) {
			case 0:
				return "";
			case 1:
				return ((Device) element).getName();
			case 2:
				String enteredSnpMode = _snpModeEditingSupport.getEnteredSnpMode((Device) element);
				return (enteredSnpMode != null) ? enteredSnpMode : "";
			}
		}

		return "";
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

}
