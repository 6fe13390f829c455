/*
 * Runs the backup actions against the simulated network. The upload writes the device's archive
 * into a temporary folder set as the backup folder and restores it; the delete removes the archive
 * from the device and clears the entry's backup information. A User helper answers the dialogs
 * that appear with the given button texts, counts them, and is stopped in teardown. The failure
 * case removes the archive from the device first, then runs the delete controller directly with a
 * listener that records only the final result.
 */
package com.dravera.pas.network.online.networkmanager.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.TestPlugin;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.actions.DeviceTestSupport.User;
import com.dravera.pas.network.online.networkmanager.actions.backup.DeleteProjectBackupAction;
import com.dravera.pas.network.online.networkmanager.actions.backup.UploadProjectBackupAction;
import com.dravera.pas.network.online.updnsource.DeleteBackupCntrlr;
import com.dravera.pas.platform.backup.BackupPreferences;
import com.dravera.pas.platform.gui.PlatformUIPlugin;
import com.dravera.pas.platform.gui.internal.custom.handlers.RestoreHandler;
import com.dravera.pas.platform.online.logic.JSONResult;
import com.dravera.pas.platform.online.logic.rts.services.IOnlineTransferEventListener;

import java.io.File;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A device's project backup is read into the backup folder and restored, or
 * deleted on the device; a delete that leaves the archive on the device fails.
 */
public class BackupActionsTest {

	/**
	 * Path of the archive on the simulated Press_Left; the upload keeps only its file name.
	 */
	private static final String ARCHIVE = "backup/Conveyor_2024-03-12_09-15-30.zip";

	/**
	 * A new temporary folder for each test, deleted by JUnit afterwards.
	 */
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	private Shell _shell;
	private User _user;

	@Before
	public void setUp() throws Exception {
		TestPlugin.install();
		SimulatedNetwork.instance().reset();
		_shell = new Shell(Display.getDefault());
	}

	@After
	public void tearDown() {
		// Only tests that expect dialogs set _user; stopping it ends its answering of dialogs.
		if (_user != null) {
			_user.stop();
		}
		_shell.dispose();
	}

	@Test
	public void uploadReadsTheBackupAndRestoresIt() {
		// The backup folder preference decides where the upload writes, so it is set before the
		// action runs.
		PlatformUIPlugin.getDefault().getPreferenceStore().setValue(BackupPreferences.BACKUP_FOLDER_PREF_NAME, _folder.getRoot().getPath());
		// Close answers the single performance information dialog counted at the end.
		_user = User.answering("Close");
		assertTrue(DeviceTestSupport.run(new UploadProjectBackupAction(), withBackupInfo("Press_Left")).isEnabled());

		// Only the file name of ARCHIVE is kept, so the archive lands directly in the backup
		// folder.
		File archive = new File(_folder.getRoot(), new File(ARCHIVE).getName());
		assertTrue(archive.isFile());
		assertEquals(archive, RestoreHandler.getLastRestoredArchive());
		assertEquals("performance information", 1, _user.answered());
	}

	@Test
	public void deleteRemovesTheBackupFromDeviceAndRow() {
		NetworkOnlineDeviceEntry press = withBackupInfo("Press_Left");
		// Yes confirms the delete and OK closes the message that follows; both must be answered.
		_user = User.answering("Yes", "OK");
		DeviceTestSupport.run(new DeleteProjectBackupAction(), press);

		assertEquals(2, _user.answered());
		// The assertion expects listFiles to return null once the backup directory holds nothing.
		assertNull(SimulatedNetwork.instance().findByName("Press_Left").listFiles("backup"));
		assertFalse(press.getProductInformation().backupOnDeviceExists());
		// With no backup left, the entry's backup project name shows the placeholder ---.
		assertEquals("---", press.getProductInformation().getBackupProjectName());
	}

	@Test
	public void deleteThatLeavesTheArchiveFails() {
		SimulatedDevice press = SimulatedNetwork.instance().findByName("Press_Left");
		// The archive is removed before the controller runs, and its result must then be FAILURE.
		press.delete(ARCHIVE);
		// A one-element array lets the anonymous listener store the result; finished must have
		// been called by the time run() returns on this thread, or finished[0] stays null.
		JSONResult[] finished = new JSONResult[1];
		new DeleteBackupCntrlr("Press_Left", new IOnlineTransferEventListener() {
			@Override
			public void update(UPDATE_CODE code, String deviceName) {
			}

			@Override
			public void updateError(UPDATE_CODE code, String deviceName) {
			}

			@Override
			public void updateProgress(int percentage) {
			}

			@Override
			public void informUserAboutDevicePerformanceImpact() {
			}

			@Override
			public void finished(JSONResult result) {
				finished[0] = result;
			}

			@Override
			public boolean isActionCancelled() {
				return false;
			}
		}).run();
		assertEquals(JSONResult.State.FAILURE, finished[0].getState());
	}

	/**
	 * The table entry of a device, with the backup information the table reads
	 * from the device.
	 */
	private NetworkOnlineDeviceEntry withBackupInfo(String name) {
		// Fills in backup information by running the populate action over a viewer that holds only
		// this entry, and asserts that a backup was found, so callers start from a device that has
		// one.
		NetworkOnlineDeviceEntry entry = DeviceTestSupport.entry(name);
		TableViewer viewer = new TableViewer(_shell);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setInput(new Object[] { entry });
		new PopulateDeviceWithBackupInfoAction(viewer).populateBackupInfoOnDevice();
		assertTrue(entry.getProductInformation().backupOnDeviceExists());
		return entry;
	}
}
