/*
 * Stand-in for PAS's title area dialog base (com.dravera.pas.platform.gui.dialogs.PilzTitleAreaDialog):
 * a TitleAreaDialog whose name is the shell text and the title, and whose subclasses fill the
 * area below the title.
 */
package com.dravera.pas.platform.gui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Base of the PAS dialogs with a title area.
 */
public abstract class PilzTitleAreaDialog extends TitleAreaDialog {

	private final String _shellName;

	/**
	 * @param parentShell the parent shell
	 * @param shellName the dialog's name: the shell text and the title
	 */
	public PilzTitleAreaDialog(Shell parentShell, String shellName) {
		super(parentShell);
		_shellName = shellName;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (_shellName != null) {
			newShell.setText(_shellName);
		}
	}

	@Override
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		if (_shellName != null) {
			setTitle(_shellName);
		}
		return contents;
	}

	/**
	 * Lays out a composite with the standard dialog margins below the title area and lets the
	 * subclass fill it.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite pilzArea = new Composite(area, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		pilzArea.setLayout(layout);
		pilzArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		pilzArea.setFont(parent.getFont());
		createPilzDialogArea(pilzArea);
		return area;
	}

	/**
	 * Fills the dialog's area below the title.
	 * @param parent the composite to fill (grid layout, standard margins)
	 * @return the control made
	 */
	protected abstract Control createPilzDialogArea(Composite parent);
}
