package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.gui.dialogs.PilzTitleAreaDialog;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.platform.online.logic.projectsync.IDeviceStatus;
import com.dravera.pas.platform.online.logic.projectsync.IOnlineStatusManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Lets the user choose the device of the project that receives the project backup on download,
 * and the password of the backup. The devices offered are the project's devices that answer and
 * keep a project backup.
 */
public class DownloadBackupDialog extends PilzTitleAreaDialog
{
	private final String _message;
	private final String _initialDevice;
	private final String _initialPassword;
	private final IPasProject _pasProject;

	private Combo _deviceCombo;
	private Text _passwordText;

	private String _selectedDeviceName;
	private String _newPassword;

	/**
	 * @param parentShell
	 *            the parent shell
	 * @param title
	 *            the dialog's title
	 * @param message
	 *            the message below the title
	 * @param deviceName
	 *            the device chosen so far, or null
	 * @param password
	 *            the password so far, or null
	 * @param pasProject
	 *            the project to download
	 */
	public DownloadBackupDialog(Shell parentShell, String title, String message, String deviceName, String password, IPasProject pasProject)
	{
		super(parentShell, title);
		_message = message;
		_initialDevice = deviceName;
		_initialPassword = password;
		_pasProject = pasProject;
	}

	@Override
	protected Point getInitialSize()
	{
		return new Point(480, 300);
	}

	@Override
	protected Control createContents(Composite parent)
	{
		Control contents = super.createContents(parent);
		setMessage(_message, IMessageProvider.INFORMATION);
		return contents;
	}

	@Override
	protected Control createPilzDialogArea(Composite parent)
	{
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(2, false));
		panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Label deviceLabel = new Label(panel, SWT.NONE);
		deviceLabel.setText(Messages.deviceName_LABEL_TEXT);
		_deviceCombo = new Combo(panel, SWT.DROP_DOWN | SWT.READ_ONLY);
		_deviceCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		_deviceCombo.add(DownloadDialogBase.NO_DEVICE_TEXT);
		for (String deviceName : getBackupDevices())
		{
			_deviceCombo.add(deviceName);
		}
		int initialIndex = _initialDevice == null ? -1 : _deviceCombo.indexOf(_initialDevice);
		_deviceCombo.select(initialIndex < 0 ? 0 : initialIndex);

		Label passwordLabel = new Label(panel, SWT.NONE);
		passwordLabel.setText(Messages.writeDeviceKey_MSG_PASSWORD_LABEL);
		_passwordText = new Text(panel, SWT.BORDER | SWT.PASSWORD);
		_passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		_passwordText.setText(_initialPassword == null ? "" : _initialPassword); //$NON-NLS-1$
		return panel;
	}

	/**
	 * @return the names of the project's devices that answer and keep a project backup
	 */
	private List<String> getBackupDevices()
	{
		List<String> devices = new ArrayList<String>();
		if (_pasProject == null)
		{
			return devices;
		}
		IOnlineStatusManager onlineStatusManager = IOnlineStatusManager.SingleTon.get();
		for (IDeviceStatus deviceStatus : onlineStatusManager
				.getOnlineProjectStatusForDeviceList(onlineStatusManager.getAllDevices(), true).getDeviceStatusList())
		{
			if (deviceStatus.isBackupEnabled())
			{
				devices.add(deviceStatus.getDeviceName());
			}
		}
		return devices;
	}

	@Override
	protected void okPressed()
	{
		String device = _deviceCombo.getText();
		_selectedDeviceName = DownloadDialogBase.NO_DEVICE_TEXT.equals(device) ? null : device;
		String password = _passwordText.getText();
		_newPassword = password.equals(_initialPassword == null ? "" : _initialPassword) ? null : password; //$NON-NLS-1$
		super.okPressed();
	}

	/**
	 * @return the device chosen for the project backup, or null if none was chosen
	 */
	public String getSelectedDeviceName()
	{
		return _selectedDeviceName;
	}

	/**
	 * @return the password entered if it differs from the one given, else null
	 */
	public String getNewPassword()
	{
		return _newPassword;
	}
}
