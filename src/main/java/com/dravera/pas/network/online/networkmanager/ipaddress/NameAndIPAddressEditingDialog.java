package com.dravera.pas.network.online.networkmanager.ipaddress;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.naming.NameDevice;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.gui.common.ipAddressComponent.IPAddressComponent;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A Dialog which gives the user the opportunity to edit the name, IP address,
 * subnet mask and standard gateway of a device.
 * 
 */
public class NameAndIPAddressEditingDialog extends TitleAreaDialog {

	/**
	 * Error list for the name field, filled and cleared by DeviceUpdateListener and read by update
	 * through getErrorMessages.
	 */
	List<String> messages = new ArrayList<String>();
	/**
	 * The default IP Address displayed if no IP Address is defined for a device
	 */
	private static final String DEFAULT_IP_ADDRESS = "0.0.0.0"; //$NON-NLS-1$

	/**
	 * The dialog elements
	 */
	private static final int TEXT_LIMIT = 63;
	/**
	 * Limited to TEXT_LIMIT (63) characters in createDialogArea.
	 */
	private Text _deviceName;
	private IPAddressComponent _deviceIP;
	private IPAddressComponent _subnetMask; 
	private IPAddressComponent _gatewayIP;

	private NetworkOnlineDeviceEntry _device;
	/**
	 * Besides disabling the three address fields, this value is passed to ModifyDeviceNameListener
	 * as its free-editing flag, which then skips all name checks.
	 */
	private boolean _restrictEditingToDeviceName = false;

	private static Logger logger = null;

	/**
	 * Returns the log4j logger
	 * 
	 * @return log4j logger
	 */
	public static Logger getLogger() {
		// The logger is created on the first call and reused after that.
		if (logger == null) {
			logger = PlatformCorePlugin.getLogger(NameAndIPAddressEditingDialog.class);
		}
		return logger;
	}

	/**
	 * IP address entry dialog. Prompts the UI user to enter IP Address.
	 */
	public NameAndIPAddressEditingDialog(Shell parent, NetworkOnlineDeviceEntry device,
			boolean restrictDeviceEditing) {
		super(parent);
		_device = device;
		_restrictEditingToDeviceName = restrictDeviceEditing;
	}

	/**
	 * Creates the input fields of the dialog
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(Messages.changeNameAndIPAddressReboot_MSG_DIALOG_TITLE);
		setMessage(NLS.bind(Messages.changeNameAndIPAddressOf_MESSAGE_TEXT, _device.getDeviceName()),
				IMessageProvider.INFORMATION);
		parent.setLayout(new GridLayout());
		Composite dialogContent = new Composite(parent, SWT.BORDER);
		GridLayout layout = new GridLayout();
		// Two columns, so each label sits to the left of its input in the order IP, mask, gateway,
		// name.
		layout.numColumns = 2;
		dialogContent.setLayout(layout);
		dialogContent.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// IP Address Label/Text Box
		Label ipAddressLabel = new Label(dialogContent, SWT.NONE);
		ipAddressLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		ipAddressLabel.setText(Messages.ipAddressLabel_LABEL_TEXT);
		_deviceIP = new IPAddressComponent(dialogContent, (SWT.BORDER | SWT.LEFT));
		String ipAddress = _device.getDeviceIP() == null ? DEFAULT_IP_ADDRESS : _device.getDeviceIP();
		_deviceIP.createIPTextBox(_deviceIP.toArray(ipAddress));
		// The IP and gateway fields are watched through SWT.Modify, while the mask field below is
		// watched through SWT.SetData.
		_deviceIP.addListener(SWT.Modify, new IPAddressModifyListener());

		// Subnet Mask Label/Text List
		Label netmaskLabel = new Label(dialogContent, SWT.NONE);
		netmaskLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		netmaskLabel.setText(Messages.subnetMask_LABEL);
		_subnetMask = new IPAddressComponent(dialogContent, SWT.BORDER | SWT.RIGHT);
		// Only the mask value is null-checked; the network information and IPv4 address objects
		// are dereferenced directly.
		String subnetMask = _device.getNetworkInformation().getIPV4Address().getSubnetMask() == null ? DEFAULT_IP_ADDRESS : _device
						.getNetworkInformation().getIPV4Address().getSubnetMask();
		_subnetMask.createIPTextBox(_subnetMask.toArray(subnetMask));
		_subnetMask.addModifyListener(new SubnetIPModifyListener());
		// SubnetIPModifyListener checks the mask on each edit and raises SetData on this component
		// with the error text; this listener then moves that text into the component's error list.
		_subnetMask.addListener(SWT.SetData, new IPAddressModifyListener());

		// Gateway IP Label/Text List
		Label gatewayLabel = new Label(dialogContent, SWT.NONE);
		gatewayLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		gatewayLabel.setText(Messages.standardGateway_LABEL);
		_gatewayIP = new IPAddressComponent(dialogContent, (SWT.BORDER | SWT.LEFT));
		String gatewayIP = _device.getNetworkInformation().getIPV4Address().getStandardGateway() == null ? DEFAULT_IP_ADDRESS : _device
						.getNetworkInformation().getIPV4Address().getStandardGateway();
		_gatewayIP.createIPTextBox(_gatewayIP.toArray(gatewayIP));
		_gatewayIP.addListener(SWT.Modify, new IPAddressModifyListener());

		// Device Name Label/Text Box
		Label deviceNameLbl = new Label(dialogContent, SWT.NONE);
		deviceNameLbl.setText(Messages.deviceName_LABEL_TEXT);
		_deviceName = new Text(dialogContent, SWT.BORDER | SWT.FLAT);
		_deviceName.setTextLimit(TEXT_LIMIT);
		_deviceName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		// The text is set before the modify listener is added, so the initial name triggers no
		// validation.
		_deviceName.setText(_device.getDeviceName());
		_deviceName.addModifyListener(new ModifyDeviceNameListener(_restrictEditingToDeviceName));
		// ModifyDeviceNameListener raises SetData with its result, and DeviceUpdateListener
		// records it and refreshes the dialog.
		_deviceName.addListener(SWT.SetData, new DeviceUpdateListener());

		if (_restrictEditingToDeviceName) {
			_deviceIP.setEnabled(false);
			_gatewayIP.setEnabled(false);
			_subnetMask.setEnabled(false);
		}

		return parent;
	}

	/**
	 * The dialog Ok Button has been pressed - so sets the data and closes the
	 * dialog
	 */
	@Override
	protected void okPressed() {
		String newIPAddress = _deviceIP.getIPAddressFields();
		String newSubnetMask = _subnetMask.getIPAddressFields();
		String newStandardGateway = _gatewayIP.getIPAddressFields();
		PlatformCorePlugin
						.getUserActionsLogger()
						.log(
								Level.toLevel("USER_ACTION"), //$NON-NLS-1$
								new StringBuilder().append("Ok Pressed on Name and IP Address Editing Dialog, IP address is ").append(newIPAddress).append(" Subnet Mask ").append(newSubnetMask).append(" Standard Gateway ").append(newStandardGateway).append(" device name ").append(_deviceName.getText()).toString());
		// The old name and IP are read from the device entry, so NameDevice receives both the new
		// values and the device's current identity.
		NameDevice.instance().nameDeviceFromUI(_deviceName.getText(), newIPAddress, newSubnetMask, newStandardGateway, _device,
				_device.getDeviceName(), _device.getDeviceIP());
		// close the dialog
		super.okPressed();
	}

	/**
	 * Shows the last collected error message and enables the OK button only
	 * if there are no errors
	 */
	private void update() {
		// Local list that shadows the messages field. Messages are merged in gateway, IP, mask,
		// name order, so the last one, which is shown, favours the name. For example, with one
		// gateway error and one name error, the name error is displayed.
		ArrayList<String> messages = new ArrayList<String>();
		messages.addAll(_gatewayIP.getErrorMessages());
		messages.addAll(_deviceIP.getErrorMessages());
		messages.addAll(_subnetMask.getErrorMessages());
		messages.addAll(getErrorMessages());
		int numberOfMessages = messages.size();
		if (numberOfMessages > 0) {
			setErrorMessage(messages.get(numberOfMessages - 1));
			// OK stays disabled until every field's error list is empty again.
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		} else {
			setErrorMessage(null);
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		}
	}
	
	public List<String> getErrorMessages() {
		return messages;
	}


	/**
	 * Listener that gets triggered when an IP Addresses is modified.
	 */
	private class IPAddressModifyListener implements Listener {
		@Override
		public void handleEvent(Event event) {
			// Events from other widgets are ignored and do not trigger update.
			if (event.widget instanceof IPAddressComponent) {
				IPAddressComponent ipAddressField = (IPAddressComponent) event.widget;
				// Non-empty text is appended, so repeated failing edits add further entries. Empty
				// or null data clears every entry for that field, which re-enables OK once the
				// other lists are also empty.
				if (event.data != null && !event.data.toString().isEmpty()) {
					ipAddressField.getErrorMessages().add(event.data.toString());
				} else {
					ipAddressField.getErrorMessages().clear();
				}
				NameAndIPAddressEditingDialog.this.update();
			}
		}
	}

	/**
	 * Listener that gets triggered when a device name is modified.
	 */
	private class DeviceUpdateListener implements Listener {
		public void handleEvent(Event event) {
			// Same rule as IPAddressModifyListener, applied to the dialog's own name error list.
			if (event.data != null && !event.data.toString().isEmpty()) {
				NameAndIPAddressEditingDialog.this.getErrorMessages().add(event.data.toString());
			} else {
				NameAndIPAddressEditingDialog.this.getErrorMessages().clear();
			}
			NameAndIPAddressEditingDialog.this.update();
		}
	}

}
