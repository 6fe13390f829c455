/*
 * Stand-in for PAS's IP address entry component (com.dravera.pas.platform.gui.common.ipAddressComponent):
 * four number fields for an IPv4 address that check what is typed and report it to listeners.
 */
package com.dravera.pas.platform.gui.common.ipAddressComponent;

import com.dravera.pas.platform.gui.common.ipAddressComponent.events.IPErrorEvent;
import com.dravera.pas.platform.gui.internal.PASMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * An IPv4 address entry: four text fields (children of this component) that take digits only. After
 * every change the component sends {@link SWT#Modify} to its own listeners with an
 * {@link IPErrorEvent} whose data is the error message, empty when every field holds a number from
 * 0 to 255. Modify listeners added with {@link #addModifyListener(ModifyListener)} go to the
 * fields themselves.
 */
public class IPAddressComponent extends Composite {

	private static final int FIELDS = 4;
	private static final int FIELD_DIGITS = 3;

	private final int _fieldStyle;
	private final List<Text> _fields = new ArrayList<Text>();
	private final List<ModifyListener> _modifyListeners = new ArrayList<ModifyListener>();
	private final List<String> _errorMessages = new ArrayList<String>();

	/**
	 * @param parent the parent composite
	 * @param style SWT.BORDER for a border around the address; SWT.LEFT, SWT.RIGHT or SWT.CENTER
	 *        aligns the numbers in their fields
	 */
	public IPAddressComponent(Composite parent, int style) {
		super(parent, style & SWT.BORDER);
		_fieldStyle = style & (SWT.LEFT | SWT.RIGHT | SWT.CENTER);
		GridLayout layout = new GridLayout(2 * FIELDS - 1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);
		if (parent.getLayout() instanceof GridLayout) {
			setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		}
		setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	}

	/**
	 * Makes the four fields, filled with the given parts of an address.
	 * @param address the four parts (see {@link #toArray(String)}); missing parts stay empty
	 */
	public void createIPTextBox(String[] address) {
		for (int i = 0; i < FIELDS; i++) {
			if (i > 0) {
				Label dot = new Label(this, SWT.NONE);
				dot.setText("."); //$NON-NLS-1$
				dot.setBackground(getBackground());
			}
			Text field = new Text(this, _fieldStyle);
			field.setTextLimit(FIELD_DIGITS);
			GridData data = new GridData(SWT.LEFT, SWT.CENTER, false, false);
			data.widthHint = fieldWidth(field);
			field.setLayoutData(data);
			final int index = i;
			field.addVerifyListener(e -> {
				if (e.character == '.') {
					// a dot moves on to the next field
					e.doit = false;
					if (index + 1 < _fields.size()) {
						_fields.get(index + 1).setFocus();
						_fields.get(index + 1).selectAll();
					}
				} else if (!e.text.chars().allMatch(Character::isDigit)) {
					e.doit = false;
				}
			});
			// set after the verify listener, so that only digits get in
			field.setText(address != null && i < address.length && address[i] != null ? address[i].trim() : ""); //$NON-NLS-1$
			field.addModifyListener(e -> checkAddress());
			for (ModifyListener listener : _modifyListeners) {
				field.addModifyListener(listener);
			}
			_fields.add(field);
		}
		layout(true);
	}

	/**
	 * Splits an address into its parts.
	 * @param ipAddress an address such as "192.168.0.1"
	 * @return the parts between the dots
	 */
	public String[] toArray(String ipAddress) {
		return ipAddress == null ? new String[0] : ipAddress.trim().split("\\.", -1); //$NON-NLS-1$
	}

	/**
	 * @return the texts of the four fields
	 */
	public String[] getIPAddress() {
		String[] address = new String[_fields.size()];
		for (int i = 0; i < address.length; i++) {
			address[i] = _fields.get(i).getText();
		}
		return address;
	}

	/**
	 * @return the address as typed, the fields joined by dots
	 */
	public String getIPAddressFields() {
		return String.join(".", getIPAddress()); //$NON-NLS-1$
	}

	/**
	 * @return the error messages that the listeners have collected for this component; they may change it
	 */
	public List<String> getErrorMessages() {
		return _errorMessages;
	}

	/**
	 * Adds a modify listener to every field; the event's source is the field.
	 * @param listener the listener
	 */
	public void addModifyListener(ModifyListener listener) {
		_modifyListeners.add(listener);
		for (Text field : _fields) {
			field.addModifyListener(listener);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Control child : getChildren()) {
			child.setEnabled(enabled);
		}
	}

	/**
	 * Checks the fields and tells this component's {@link SWT#Modify} listeners the result.
	 */
	private void checkAddress() {
		String message = ""; //$NON-NLS-1$
		for (Text field : _fields) {
			String text = field.getText();
			if (text.isEmpty()) {
				message = PASMessages.IPAddressComponent_ERROR_EmptyField;
				break;
			}
			if (Integer.parseInt(text) > 255) {
				message = PASMessages.IPAddressComponent_ERROR_OutOfRange;
				break;
			}
		}
		notifyListeners(SWT.Modify, new IPErrorEvent(IPErrorEvent.ADDRESS_FIELDS, message));
	}

	/**
	 * @return the width of a field for three digits, with a little room
	 */
	private static int fieldWidth(Text field) {
		GC gc = new GC(field);
		try {
			return gc.textExtent("0000").x; //$NON-NLS-1$
		} finally {
			gc.dispose();
		}
	}
}
