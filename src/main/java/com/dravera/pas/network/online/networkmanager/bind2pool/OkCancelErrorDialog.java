package com.dravera.pas.network.online.networkmanager.bind2pool;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * An error dialog that asks the user whether to go on: OK, Cancel and the
 * details button. {@link #open()} returns {@link #OK} (0) if the user chose to
 * go on.
 */
public class OkCancelErrorDialog extends ErrorDialog {

	/**
	 * @param parentShell the parent shell
	 * @param dialogTitle the title
	 * @param message the message above the status
	 * @param status the status, its children are the details
	 * @param displayMask the severities to show the dialog for, e.g.
	 *            {@link IStatus#ERROR}
	 */
	public OkCancelErrorDialog(Shell parentShell, String dialogTitle, String message, IStatus status, int displayMask) {
		super(parentShell, dialogTitle, message, status, displayMask);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		createDetailsButton(parent);
	}
}
