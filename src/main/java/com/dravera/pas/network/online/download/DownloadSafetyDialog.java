package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.core.utils.ExceptionLogger;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Safety information shown before a download of safety related (FS) data. The dialog opens when
 * it is made and blocks until the user answers; {@link #getReturnCode()} then tells the answer:
 * {@link #RETURN_CODE_CONFIRMED} if the user confirmed the information,
 * {@link #RETURN_CODE_CONFIRMED_DO_NOT_SHOW_AGAIN} if the user confirmed it and chose not to see
 * it again, anything else if the user cancelled.
 * <p>
 * The user's answer is kept per operating system user in the workbench preferences: the
 * information was accepted, and whether (and since when) it is suppressed.
 */
public abstract class DownloadSafetyDialog extends Dialog
{
	/** Return code: the user confirmed the safety information. */
	public static final int RETURN_CODE_CONFIRMED = SWT.OK;

	/** Return code: the user confirmed the safety information and does not want to see it again. */
	public static final int RETURN_CODE_CONFIRMED_DO_NOT_SHOW_AGAIN = 5921;

	/** Preference: "doNotShowDialog" if the user does not want to see the safety information again. */
	public static final String preferenceSuppressDialogString = "safetyDialog_" + System.getProperty("user.name"); //$NON-NLS-1$ //$NON-NLS-2$

	/** Preference: when the user chose not to see the safety information again. */
	public static final String dialogSuppressedTimeString = "safetyDialogSuppressedTime_" + System.getProperty("user.name"); //$NON-NLS-1$ //$NON-NLS-2$

	/** Preference: "dialogAccepted" once the user has confirmed the safety information. */
	public static final String safetyDialogAcceptedString = "safetyDialogAccepted_" + System.getProperty("user.name"); //$NON-NLS-1$ //$NON-NLS-2$

	private static final String DO_NOT_SHOW_DIALOG = "doNotShowDialog"; //$NON-NLS-1$
	private static final String DIALOG_ACCEPTED = "dialogAccepted"; //$NON-NLS-1$
	private static final String SUPPRESSED_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"; //$NON-NLS-1$

	private Button _suppressButton;
	private Button _confirmButton;

	/**
	 * Makes the dialog and opens it; returns when the user has answered.
	 *
	 * @param parentShell
	 *            the parent shell, or null
	 */
	public DownloadSafetyDialog(Shell parentShell)
	{
		super(parentShell);
		setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		setBlockOnOpen(true);
		open();
	}

	/**
	 * @return the safety information to show
	 */
	protected abstract String getMessage();

	/**
	 * @return the title of the dialog
	 */
	protected abstract String getTitle();

	/**
	 * Sets the defaults of the safety information preferences: nothing accepted, nothing suppressed.
	 *
	 * @param store
	 *            the preference store
	 */
	public static void setDefaultValues(IPreferenceStore store)
	{
		store.setDefault(preferenceSuppressDialogString, ""); //$NON-NLS-1$
		store.setDefault(dialogSuppressedTimeString, ""); //$NON-NLS-1$
		store.setDefault(safetyDialogAcceptedString, ""); //$NON-NLS-1$
	}

	/**
	 * Stores that the safety information was accepted and is not to be shown again, from now on.
	 *
	 * @param store
	 *            the preference store
	 */
	public static void suppressDialog(IPreferenceStore store)
	{
		store.setValue(preferenceSuppressDialogString, DO_NOT_SHOW_DIALOG);
		store.setValue(dialogSuppressedTimeString, new SimpleDateFormat(SUPPRESSED_TIME_FORMAT).format(new Date()));
		store.setValue(safetyDialogAcceptedString, DIALOG_ACCEPTED);
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(getTitle());
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite area = (Composite) super.createDialogArea(parent);
		GridLayout layout = (GridLayout) area.getLayout();
		layout.numColumns = 2;
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING) * 2;

		Label icon = new Label(area, SWT.NONE);
		icon.setImage(area.getDisplay().getSystemImage(SWT.ICON_WARNING));
		icon.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, false, false, 1, 3));

		Label header = new Label(area, SWT.WRAP);
		header.setText(Messages.SAFETY_INFORMATION_DLG_HEADER);
		header.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DIALOG_FONT));
		header.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		Label message = new Label(area, SWT.WRAP);
		message.setText(getMessage());
		GridData messageData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		messageData.widthHint = convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH);
		message.setLayoutData(messageData);

		Label homepage = new Label(area, SWT.WRAP);
		homepage.setText(Messages.SAFETY_INFORMATION_DLG_VISIT_HOMEPAGE_MESSAGE);
		homepage.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		new Label(area, SWT.NONE);
		_suppressButton = new Button(area, SWT.CHECK);
		_suppressButton.setText(Messages.SAFETY_INFORMATION_DLG_SUPPRESS_MESSAGE);
		_suppressButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		_suppressButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// ticking the box turns the confirmation into the agreement to the changed setting
				_confirmButton.setText(_suppressButton.getSelection() ? Messages.SAFETY_INFORMATION_DLG_AGREE_CHANGE_BUTTON
						: Messages.SAFETY_INFORMATION_DLG_CONFIRM_BUTTON);
				_confirmButton.getParent().layout();
			}
		});
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		_confirmButton = createButton(parent, IDialogConstants.OK_ID, Messages.SAFETY_INFORMATION_DLG_CONFIRM_BUTTON, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void okPressed()
	{
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		if (_suppressButton.getSelection())
		{
			suppressDialog(store);
		}
		else
		{
			store.setValue(safetyDialogAcceptedString, DIALOG_ACCEPTED);
		}
		if (store instanceof IPersistentPreferenceStore)
		{
			try
			{
				((IPersistentPreferenceStore) store).save();
			}
			catch (IOException e)
			{
				ExceptionLogger.logException(e);
			}
		}
		setReturnCode(_suppressButton.getSelection() ? RETURN_CODE_CONFIRMED_DO_NOT_SHOW_AGAIN : RETURN_CODE_CONFIRMED);
		close();
	}
}
