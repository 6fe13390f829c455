package com.dravera.pas.network.online.updnsource;

import com.dravera.pas.network.online.internal.resources.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Tells the user that a project backup transfer (download to or upload from a
 * device) may reduce the device's performance. The user can choose not to be
 * told again: the workbench preference {@link #HIDE_DIALOG_PREFERENCE} is then
 * set.
 */
public class OnlineBackupPerformanceDialog extends MessageDialog {

	/** The workbench preference: true if the dialog is not to be shown */
	public static final String HIDE_DIALOG_PREFERENCE = "ShowOnlineBckpPerformanceDlg"; //$NON-NLS-1$

	private Button _suppressButton;

	/**
	 * The dialog for the download of a project backup to a device.
	 *
	 * @param parentShell the parent shell
	 */
	public OnlineBackupPerformanceDialog(Shell parentShell) {
		this(parentShell, false);
	}

	/**
	 * @param parentShell the parent shell
	 * @param upload true for the upload of a project backup from a device,
	 *            false for the download to a device
	 */
	public OnlineBackupPerformanceDialog(Shell parentShell, boolean upload) {
		super(parentShell, upload ? Messages.OnlineBackupPerformanceDlgUpload_Title : Messages.OnlineBackupPerformanceDlg_Title,
				null, upload ? Messages.OnlineBackupPerformanceUpld_Message : Messages.OnlineBackupPerformanceDlg_Message,
				MessageDialog.INFORMATION, new String[] { Messages.OnlineBackupPerformanceDlg_ButtonClose }, 0);
	}

	@Override
	protected Control createCustomArea(Composite parent) {
		_suppressButton = new Button(parent, SWT.CHECK);
		_suppressButton.setText(Messages.OnlineBackupPerformanceDlg_SuppressMessage);
		_suppressButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return _suppressButton;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (_suppressButton != null && _suppressButton.getSelection()) {
			PlatformUI.getPreferenceStore().setValue(HIDE_DIALOG_PREFERENCE, true);
		}
		super.buttonPressed(buttonId);
	}
}
