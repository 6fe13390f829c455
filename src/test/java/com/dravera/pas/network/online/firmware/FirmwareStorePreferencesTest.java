/*
 * Builds the firmware store page in GRID layout and checks that init has made the default folder.
 * It then types a temporary folder into the page's path field and confirms that performOk stores
 * it where getDefaultFirmwareStoreFolder reads it. The path field is the first Text found by a
 * depth-first walk of the shell. The finally block resets the path preference and disposes the
 * shell, whichever assertion failed.
 */
package com.dravera.pas.network.online.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The firmware store page makes its default folder in the host's data directory, and the folder
 * chosen on the page is what {@link FirmwareStorePreferences#getDefaultFirmwareStoreFolder()} reads, the
 * default folder when none is set.
 */
public class FirmwareStorePreferencesTest {

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public void defaultFolderIsMadeAndChosenFolderIsReadBack() throws Exception {
		FirmwareStorePreferences page = new FirmwareStorePreferences(FieldEditorPreferencePage.GRID);
		page.init(null);
		assertTrue(new File(FirmwareStorePreferences.FIRMWARE_STORE_DEFAULT_PATH).isDirectory());

		Shell shell = new Shell(Display.getDefault());
		try {
			page.createControl(shell);
			Text path = findText(shell);
			assertEquals(FirmwareStorePreferences.FIRMWARE_STORE_DEFAULT_PATH, path.getText());
			String chosen = _folder.newFolder("firmware").getPath();
			path.setText(chosen);
			assertTrue(page.performOk());
			assertEquals(chosen, FirmwareStorePreferences.getDefaultFirmwareStoreFolder());

			// an empty folder preference gives the default folder
			page.getPreferenceStore().setValue(FirmwareStorePreferences.FIRMWARE_STORE_PATH_PREF_NAME, "");
			assertEquals(FirmwareStorePreferences.FIRMWARE_STORE_DEFAULT_PATH, FirmwareStorePreferences.getDefaultFirmwareStoreFolder());
		} finally {
			page.getPreferenceStore().setToDefault(FirmwareStorePreferences.FIRMWARE_STORE_PATH_PREF_NAME);
			shell.dispose();
		}
	}

	/**
	 * Searches depth first in child order. A Text child is returned at once, a Composite is
	 * searched before its later siblings, and null means there is no Text anywhere below.
	 */
	private static Text findText(Composite parent) {
		for (Control child : parent.getChildren()) {
			Text text = child instanceof Text ? (Text) child : child instanceof Composite ? findText((Composite) child) : null;
			if (text != null) {
				return text;
			}
		}
		return null;
	}
}
