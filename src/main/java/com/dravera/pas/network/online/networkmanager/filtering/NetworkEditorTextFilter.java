package com.dravera.pas.network.online.networkmanager.filtering;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;

import java.util.Locale;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filter of the network device table: shows the devices whose name contains
 * the filter text, ignoring case. An empty text shows all devices.
 */
public class NetworkEditorTextFilter extends ViewerFilter {

	/** The filter text in lower case */
	private String _text = ""; //$NON-NLS-1$

	/**
	 * Sets the text that the device names must contain.
	 *
	 * @param text
	 *            the filter text
	 */
	public void setText(String text) {
		_text = text == null ? "" : text.toLowerCase(Locale.ROOT); //$NON-NLS-1$
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (!(element instanceof NetworkOnlineDeviceEntry)) {
			return false;
		}
		String deviceName = ((NetworkOnlineDeviceEntry) element).getDeviceName();
		return deviceName != null && deviceName.toLowerCase(Locale.ROOT).contains(_text);
	}
}
