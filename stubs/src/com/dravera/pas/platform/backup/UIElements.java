/*
 * Stand-in for PAS's backup UI elements (com.dravera.pas.platform.backup.UIElements): the warning line
 * that preference pages show under their fields.
 */
package com.dravera.pas.platform.backup;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Builds small UI parts.
 */
public class UIElements {

	private UIElements() {
	}

	/**
	 * Makes a warning: the warning icon and a wrapping text, over the whole width of the parent.
	 * @param parent the parent composite
	 * @param message the warning text
	 * @return the composite holding the warning
	 */
	public static Composite generateWarningComposite(Composite parent, String message) {
		Composite warning = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		warning.setLayout(layout);
		if (parent.getLayout() instanceof GridLayout) {
			GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
			data.horizontalSpan = ((GridLayout) parent.getLayout()).numColumns;
			warning.setLayoutData(data);
		}

		Label icon = new Label(warning, SWT.NONE);
		icon.setImage(JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_WARNING));
		icon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));

		Label text = new Label(warning, SWT.WRAP);
		text.setText(message);
		GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		textData.widthHint = 300;
		text.setLayoutData(textData);
		return warning;
	}
}
