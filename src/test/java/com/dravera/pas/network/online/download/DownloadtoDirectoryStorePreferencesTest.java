/*
 * Builds the download-to-directory preference page in a plain shell after resetting preferences
 * and devices. init has to run before createControl, because init is where the default folder is
 * made and stored under the default preference key. The warning label is found by its text, which
 * NLS.bind builds from the user's home folder. Its visibility is read from its parent composite,
 * which the page shows or hides.
 */
package com.dravera.pas.network.online.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.network.online.internal.resources.Messages;

import java.io.File;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The download-to-directory preference page: the default folder in the home folder, made if
 * missing, and the warning for a folder outside the home folder.
 */
public class DownloadtoDirectoryStorePreferencesTest {

	@Rule
	public TemporaryFolder _temp = new TemporaryFolder();

	private Shell _shell;

	@Before
	public void setUp() throws Exception {
		DownloadTestSupport.reset();
		_shell = new Shell();
		_shell.setLayout(new FillLayout());
	}

	@After
	public void tearDown() {
		_shell.dispose();
	}

	@Test
	public void defaultFolderIsMadeAndAFolderOutsideTheHomeFolderWarns() {
		// Only an empty default folder is removed, so that init has to make it again. A folder
		// with files in it is left in place and passes the isDirectory check as it is.
		File folder = new File(DownloadtoDirectoryStorePreferences.DOWNLOAD_DIRECTORY_DEFAULT_PATH);
		String[] contents = folder.list();
		if (contents != null && contents.length == 0) {
			folder.delete();
		}
		DownloadtoDirectoryStorePreferences page = new DownloadtoDirectoryStorePreferences();
		page.init(null);
		assertTrue(folder.isDirectory());
		assertEquals(folder.getPath(), PlatformUI.getPreferenceStore().getString("downloadToDirectoryDefaultPreference"));

		page.createControl(_shell);
		_shell.open();
		page.setVisible(true);
		Label warning = SdCardDialogTestSupport.find(_shell, Label.class,
				l -> l.getText().equals(NLS.bind(Messages.Preference_DownloadToDir_Warning_WarningPathOutsideAppData, System.getProperty("user.home"))));
		Text path = SdCardDialogTestSupport.find(_shell, Text.class, t -> true);
		assertEquals(folder.getPath(), path.getText());
		// With the default path in the field, the warning's parent starts hidden.
		assertFalse(warning.getParent().getVisible());

		enter(path, _temp.getRoot().getPath());
		assertTrue(warning.getParent().getVisible());
		enter(path, folder.getPath());
		assertFalse(warning.getParent().getVisible());
	}

	/**
	 * The page's path check is driven by a FocusOut event after setText, as if the user had left
	 * the field.
	 */
	private static void enter(Text path, String text) {
		path.setText(text);
		path.notifyListeners(SWT.FocusOut, new Event());
	}
}
