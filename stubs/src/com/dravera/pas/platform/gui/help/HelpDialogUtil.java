/*
 * Stand-in for PAS's dialog help helper (com.dravera.pas.platform.gui.help.HelpDialogUtil): the help
 * button of a dialog's button bar, which hands the click to the dialog.
 */
package com.dravera.pas.platform.gui.help;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Makes the help button of PAS dialogs.
 */
public class HelpDialogUtil {

	/**
	 * Told when the user clicks a dialog's help button.
	 */
	@FunctionalInterface
	public interface IHelpButtonListener {

		/**
		 * The help button has been clicked.
		 */
		void helpPressed();
	}

	private HelpDialogUtil() {
	}

	/**
	 * Makes the help image button in a dialog's button bar (as a dialog's createHelpControl does).
	 * @param parent the button bar (grid layout)
	 * @param listener told when the button is clicked
	 * @return the button's tool bar
	 */
	public static Control createHelpImageButton(Composite parent, IHelpButtonListener listener) {
		ToolBar toolBar = new ToolBar(parent, SWT.FLAT | SWT.NO_FOCUS);
		if (parent.getLayout() instanceof GridLayout) {
			((GridLayout) parent.getLayout()).numColumns++;
		}
		toolBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		Cursor cursor = new Cursor(parent.getDisplay(), SWT.CURSOR_HAND);
		toolBar.setCursor(cursor);
		toolBar.addDisposeListener(e -> cursor.dispose());
		ToolItem helpButton = new ToolItem(toolBar, SWT.PUSH);
		helpButton.setImage(JFaceResources.getImage(Dialog.DLG_IMG_HELP));
		helpButton.setToolTipText(JFaceResources.getString("helpToolTip")); //$NON-NLS-1$
		helpButton.addListener(SWT.Selection, e -> listener.helpPressed());
		return toolBar;
	}
}
