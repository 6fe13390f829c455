/*
 * Stand-in for PAS's editor link helpers (com.dravera.pas.platform.gui.util.EditorLinkUtil): unsaved
 * changes of the project editors and their property sheets. The project editors and property sheets
 * of PAS are not part of this host, so nothing is unsaved or pending.
 */
package com.dravera.pas.platform.gui.util;

import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Links between the project editors and their property sheets.
 */
public class EditorLinkUtil {

	private EditorLinkUtil() {
	}

	/**
	 * Offers to save the unsaved changes of the project editors.
	 * @param title the title of PAS's save dialog
	 * @param message the text of PAS's save dialog
	 * @return whether to continue: always, as nothing is unsaved in this host
	 */
	public static boolean continueWithOptionToSaveChangesUsingICM(String title, String message) {
		return true;
	}

	/**
	 * @return the active tabbed property sheet: none in this host
	 */
	public static TabbedPropertySheetPage getActivePropertySheet() {
		return null;
	}

	/**
	 * Applies a pending change of the active property sheet: none is pending in this host.
	 */
	public static void handlePendingPropertySheetChange() {
		// no property sheet in this host
	}
}
