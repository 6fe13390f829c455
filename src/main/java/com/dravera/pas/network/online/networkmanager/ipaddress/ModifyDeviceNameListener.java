/*
 * Checks the text of a device-name box on every edit and passes the result to that box's SetData
 * listeners as the event data: an error message, or empty text when the name passes. When the
 * constructor flag is true, every name passes without any check.
 */
package com.dravera.pas.network.online.networkmanager.ipaddress;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.logic.validation.NamingObjectsValidator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;

public class ModifyDeviceNameListener implements ModifyListener {

	/**
	 * When true, validateName returns empty text at once, so no name is ever rejected.
	 */
	private boolean _allowFreeEditingOfDeviceName = false;

	public ModifyDeviceNameListener(boolean allowFreeEditingOfDeviceName) {
		_allowFreeEditingOfDeviceName = allowFreeEditingOfDeviceName;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		Text textBox = (Text) e.getSource();
		String deviceName = textBox.getText();
		Event event = new Event();
		// Empty text here means "no error"; SetData listeners on the box decide what to do with
		// either value.
		event.data = validateName(deviceName);
		textBox.notifyListeners(SWT.SetData, event);
	}

	private String validateName(String name) {
		String errorMessage = "";
		if (_allowFreeEditingOfDeviceName) {
			return errorMessage;
		}
		// Each later check that fails replaces this message, so the blank-name text is only
		// reported when no later check fails.
		if (name.length() == 0) {
			errorMessage = Messages.deviceCannotHaveABlankName_MESSAGE_TEXT;
		}

		// the last failing check determines the reported message
		if (NamingObjectsValidator.isName1131RuleCompliant(name) != null) {
			errorMessage = Messages.deviceNameInvalid_MESSAGE_TEXT;
		}
		if (NamingObjectsValidator.isName1131SyntaxCompliant(name) != null) {
			errorMessage = Messages.deviceNameCannotBeReserved1131Keyword_MESSAGE_TEXT;
		}
		// A leading underscore is rejected whatever the validator calls returned.
		if (name.startsWith("_")) { //$NON-NLS-1$
			errorMessage = Messages.deviceNameInvalid_MESSAGE_TEXT;
		}
		return errorMessage;
	}
}
