package com.dravera.pas.network.online.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.network.online.SwtTestSupport;
import com.dravera.pas.network.online.internal.resources.Messages;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

/**
 * The warning dialogs page stores whether the FS safety information and the backup performance
 * information show, as the download dialog reads it.
 */
public class WarningDialogPreferencesTest {

	@After
	public void tearDown() throws Exception {
		// Resets after the test so the changed preferences do not reach later tests.
		DownloadTestSupport.reset();
	}

	@Test
	public void pageStoresWhatTheDownloadObeys() throws Exception {
		PasProject project = DownloadTestSupport.reset();
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		// The dialog has no shell; it serves only to read whether the safety dialog is suppressed.
		DownloadDialog dialog = new DownloadDialog(null, project);

		// before the safety information was ever accepted, the page cannot suppress it
		Shell shell = new Shell();
		// The safety box stays disabled until the safety information has been accepted.
		assertFalse(safetyBox(createPage(shell)).getEnabled());
		shell.dispose();

		// once accepted, the user can choose not to see the safety and performance information
		store.setValue(DownloadSafetyDialog.safetyDialogAcceptedString, "dialogAccepted");
		shell = new Shell();
		GeneralWarningDialogPreferences page = createPage(shell);
		assertTrue(safetyBox(page).getSelection());
		assertTrue(performanceBox(page).getSelection());
		DownloadDialogTest.click(safetyBox(page));
		DownloadDialogTest.click(performanceBox(page));
		page.performOk();
		shell.dispose();
		// The two boxes are stored differently: after the same clicks the safety dialog reads as
		// suppressed while "ShowOnlineBckpPerformanceDlg" reads true.
		assertTrue(dialog.isSafetyDialogSuppressed());
		assertTrue(store.getBoolean("ShowOnlineBckpPerformanceDlg"));

		// showing it again forgets the acceptance
		shell = new Shell();
		page = createPage(shell);
		assertFalse(safetyBox(page).getSelection());
		DownloadDialogTest.click(safetyBox(page));
		page.performOk();
		shell.dispose();
		// Showing the safety information again also clears its acceptance, so a new page disables
		// the box once more.
		assertFalse(dialog.isSafetyDialogSuppressed());
		shell = new Shell();
		assertFalse(safetyBox(createPage(shell)).getEnabled());
		shell.dispose();
	}

	/**
	 * A new page for each step, so each reads the store as the previous step left it.
	 */
	private static GeneralWarningDialogPreferences createPage(Shell shell) {
		GeneralWarningDialogPreferences page = new GeneralWarningDialogPreferences();
		page.init(null);
		page.createControl(shell);
		return page;
	}

	private static Button safetyBox(GeneralWarningDialogPreferences page) {
		return SwtTestSupport.find(page.getControl(), Button.class, b -> Messages.PreferencesSafetyDialog_DescriptionText.equals(b.getText()));
	}

	private static Button performanceBox(GeneralWarningDialogPreferences page) {
		return SwtTestSupport.find(page.getControl(), Button.class, b -> Messages.OnlineBackupPerformanceDlg_PreferenceCheckbox.equals(b.getText()));
	}
}
