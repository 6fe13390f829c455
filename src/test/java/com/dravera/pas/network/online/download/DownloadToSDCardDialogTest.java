/*
 * Drives DownloadToSDCardDialog without blocking, on a fresh shell, against the reset sample
 * project. The UsbDriveManager override is pointed at temporary folders that act as SD cards. Each
 * test opens the dialog, gives it a target folder or card, presses Download and answers the bind
 * or naming dialogs that pop up through answerNext. It then waits for the rows' status texts and
 * for the dialog's own threads to end before it checks the files written. tearDown waits for those
 * threads before closing anything and then clears the override.
 */
package com.dravera.pas.network.online.download;

import static com.dravera.pas.network.online.download.SdCardDialogTestSupport.answerNext;
import static com.dravera.pas.network.online.download.SdCardDialogTestSupport.click;
import static com.dravera.pas.network.online.download.SdCardDialogTestSupport.find;
import static com.dravera.pas.network.online.download.SdCardDialogTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.onlineview.sdCard.UsbDrive;
import com.dravera.pas.network.onlineview.sdCard.UsbDriveManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The download to a directory or an SD card, from the dialog that the Online menu opens: what it
 * writes, its rows, its checks of the target folder, and the SD card that holds one device.
 */
public class DownloadToSDCardDialogTest {

	/** The drives of the tests: folders standing in for mounted SD cards. */
	private static final class FolderDrives extends UsbDriveManager {
		/**
		 * Replaces whatever drives the base constructor registered with one UsbDrive per given
		 * folder, named after the folder. With no folders the manager ends up with no drives and
		 * no selection.
		 */
		FolderDrives(File... roots) {
			super(null);
			_usbDrives.clear();
			_selectedDrive = null;
			for (File root : roots) {
				usbDriveConnected(new UsbDrive("SD card " + root.getName(), root));
			}
		}
	}

	@Rule
	public TemporaryFolder _temp = new TemporaryFolder();

	private PasProject _project;
	private Shell _shell;
	private DownloadToSDCardDialog _dialog;

	@Before
	public void setUp() throws Exception {
		_project = DownloadTestSupport.reset();
		PlatformUI.getPreferenceStore().setValue(DownloadDialogBase.preferenceString, "doNotShowDialog");
		_shell = new Shell();
	}

	@After
	public void tearDown() {
		// Waits before closing, because the dialog's threads still post updates to it after the
		// rows show their status.
		waitForDownloadThreads();
		if (_dialog != null) {
			_dialog.close();
		}
		_shell.dispose();
		UsbDriveManager.setOverride(null);
	}

	private void open(File... drives) {
		open(new FolderDrives(drives));
	}

	private void open(UsbDriveManager drives) {
		UsbDriveManager.setOverride(drives);
		_dialog = new DownloadToSDCardDialog(_shell, _project);
		// A non-blocking open returns at once, so the test runs the event loop itself. The waitFor
		// that always holds only dispatches the events already queued by the open.
		_dialog.setBlockOnOpen(false);
		_dialog.open();
		waitFor(() -> true);
	}

	/**
	 * The download threads read the card and refresh the dialog after the rows show their status:
	 * waits until they have ended and their updates have reached the dialog.
	 */
	private static void waitForDownloadThreads() {
		// The dialog's threads are recognised by a class name that starts with
		// "DownloadToSDCardDialog$". Threads of nested Thread subclasses therefore count, and a
		// plain Thread running a Runnable would not.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(DownloadToSDCardDialog.class.getName() + "$")));
	}

	private Table table() {
		return _dialog._tableViewer.getTable();
	}

	private String status(String device) {
		// Column 1 holds the device name and column 2 the status text. get() throws if no row
		// carries that device name.
		return Arrays.stream(table().getItems()).filter(i -> i.getText(1).equals(device)).findAny().get().getText(2);
	}

	private void start() {
		// The button is asserted enabled before the synthetic click, because notifyListeners runs
		// the listeners even on a disabled button.
		assertTrue(_dialog._buttonDownload.isEnabled());
		click(_dialog._buttonDownload);
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void directoryGetsEachDeviceWithItsNamingDataAfterTheSerialNumbers() throws Exception {
		File folder = _temp.newFolder("download");
		// The user override preference decides the folder that the dialog's path field shows, as
		// the next assertion checks.
		PlatformUI.getPreferenceStore().setValue("downloadToDirectoryUserOverridPreference", folder.getPath());
		open();
		assertEquals(folder.getPath(), find(_dialog.getShell(), Text.class, t -> true).getText());

		// The answer is registered before start, so its 200 ms polling is already running when the
		// bind dialog opens. The check expects Press_Right as that dialog's first row.
		answerNext(BindProjectToDeviceSdCardDialog.class, IDialogConstants.OK_ID,
				bind -> assertEquals("Press_Right", bind._table.getItem(0).getText(0)));
		start();
		// A non-empty status in every row means every device has been handled.
		waitFor(() -> Arrays.stream(table().getItems()).allMatch(i -> !i.getText(2).isEmpty()));
		waitForDownloadThreads();

		String[] devices = { "Feeder", "Panel_1", "Press_Left", "Press_Right", "Spare" };
		String[] written = folder.list();
		// Sorting makes the comparison independent of the order File.list returns.
		Arrays.sort(written);
		assertArrayEquals(devices, written);
		for (String device : devices) {
			assertEquals(Messages.Download_Succeeded, status(device));
		}
		// Press_Right, the device the bind dialog offered, gets the card serial number written
		// into its project.bin.
		assertTrue(read(new File(folder, "Press_Right/project.bin")).contains("sdCardSerialNumber=5A3C91F0"));
		String naming = read(new File(folder, "Feeder/naming.properties"));
		assertTrue(naming.contains("deviceName=Feeder") && naming.contains("ipAddress=192.168.0.33"));
		assertEquals(Messages.Successful_Download_MSG_DIALOG_TITLE, _dialog.getMessage());
		// After a successful download the Download button stays disabled.
		assertFalse(_dialog._buttonDownload.isEnabled());
	}

	@Test
	public void boundDeviceWithoutSerialNumberFailsWithTheErrorIcon() throws Exception {
		// Feeder is bound to an SD card while the target is a plain folder, so it has no serial
		// number to bind to. Its row fails and nothing is written for it, while Spare still
		// succeeds.
		_project.getDevice("Feeder").setBindToSdCard(true);
		PlatformUI.getPreferenceStore().setValue("downloadToDirectoryUserOverridPreference", _temp.getRoot().getPath());
		open();
		// With a null check the bind dialog is only confirmed.
		answerNext(BindProjectToDeviceSdCardDialog.class, IDialogConstants.OK_ID, null);
		start();
		waitFor(() -> !status("Feeder").isEmpty() && !status("Spare").isEmpty());
		waitForDownloadThreads();

		assertEquals(Messages.Download_Failed, status("Feeder"));
		// Row 2 is Feeder's row, the same row that select(2) picks in the SD card test. Only the
		// failed row carries an image in column 0.
		assertNotNull(table().getItem(2).getImage(0));
		assertNull(table().getItem(1).getImage(0));
		assertFalse(new File(_temp.getRoot(), "Feeder").exists());
		assertEquals(Messages.Download_Succeeded, status("Spare"));
	}

	@Test
	public void targetFolderIsCheckedAndDefaultRestoresThePreference() throws Exception {
		open();
		Text target = find(_dialog.getShell(), Text.class, t -> true);
		// The expected warning has the user's home folder in place of {0}.
		String warning = Messages.Preference_DownloadToDir_Warning_WarningPathOutsideAppData.replace("{0}", System.getProperty("user.home"));

		// An empty path and a path that does not exist give different messages, and both keep
		// Download disabled.
		target.setText("");
		waitFor(() -> Messages.Empty_Directory_Error_Message.equals(_dialog.getMessage()));
		assertFalse(_dialog._buttonDownload.isEnabled());

		target.setText(new File(_temp.getRoot(), "missing").getPath());
		waitFor(() -> Messages.Invalid_Directory_Error_Message.equals(_dialog.getMessage()));
		assertFalse(_dialog._buttonDownload.isEnabled());

		// The temporary folder enables Download, brings up the warning label and is stored at once
		// in the override preference.
		target.setText(_temp.getRoot().getPath());
		waitFor(() -> _dialog._buttonDownload.isEnabled());
		assertNotNull(find(_dialog.getShell(), Label.class, l -> l.getText().equals(warning)));
		assertEquals(_temp.getRoot().getPath(), PlatformUI.getPreferenceStore().getString("downloadToDirectoryUserOverridPreference"));

		// Default puts the default path back in the field and hides the warning. It empties the
		// override preference instead of storing the default path in it.
		click(find(_dialog.getShell(), Button.class, b -> b.getText().equals(Messages.Default_BUTTON_TEXT)));
		waitFor(() -> true);
		assertEquals(DownloadtoDirectoryStorePreferences.DOWNLOAD_DIRECTORY_DEFAULT_PATH, target.getText());
		assertNull(find(_dialog.getShell(), Label.class, l -> l.getText().equals(warning)));
		assertEquals("", PlatformUI.getPreferenceStore().getString("downloadToDirectoryUserOverridPreference"));
	}

	@Test
	public void withoutDriveTheSdCardModeSaysSoAndCannotStart() {
		open();
		Button sdCard = find(_dialog.getShell(), Button.class, b -> b.getText().equals(Messages.Download_to_SD_RadioButtonLabel));
		// Both radio buttons are set by hand because notifyListeners only runs the listeners and
		// does not move the radio group. The click then makes the dialog switch to SD card mode.
		sdCard.setSelection(true);
		find(_dialog.getShell(), Button.class, b -> b.getText().equals(Messages.Download_to_Directory_RadioButtonLabel)).setSelection(false);
		click(sdCard);
		waitFor(() -> Messages.Connect_SD_Card.equals(_dialog.getMessage()));
		assertEquals(Messages.Insert_SD_CARD_Selector, find(_dialog.getShell(), Text.class, t -> true).getText());
		assertFalse(_dialog._buttonDownload.isEnabled());
	}

	@Test
	public void driveWithoutSelectionOpensTheSdCardModeAskingToSelectOne() throws Exception {
		// Clearing the selection after the drive is registered leaves a drive present with none
		// selected.
		UsbDriveManager drives = new FolderDrives(_temp.newFolder("card"));
		drives.setSelectedDrive(null);
		open(drives);
		// With a drive present, the dialog opens in SD card mode by itself.
		assertTrue(find(_dialog.getShell(), Button.class, b -> b.getText().equals(Messages.Download_to_SD_RadioButtonLabel)).getSelection());
		assertEquals(Messages.Select_SD_CARD_Selector, find(_dialog.getShell(), Text.class, t -> true).getText());
	}

	@Test
	public void sdCardHoldsOneDeviceAndOtherNamingDataOpenTheNamingDialog() throws Exception {
		File card = _temp.newFolder("card");
		open(card);
		// Row 2 is Feeder. The card ends up holding only Feeder's folder.
		select(2);
		start();
		waitFor(() -> Messages.Download_Succeeded.equals(status("Feeder")));
		waitForDownloadThreads();
		assertArrayEquals(new String[] { "Feeder" }, card.list());

		// the card's naming data are Feeder's: Press_Left's naming data are shown before they replace them
		select(0);
		// Download becomes enabled again once the new row is selected.
		waitFor(() -> _dialog._buttonDownload.isEnabled());
		// The naming dialog's first entry pairs the project device as the offline name with the
		// name found on the card as the online name. OK lets the download go on.
		answerNext(SDCardDeviceNamingDialog.class, IDialogConstants.OK_ID, naming -> {
			assertEquals("Press_Left", naming.getSyncTableEntries().get(0).getOfflineDeviceName());
			assertEquals("Feeder", naming.getSyncTableEntries().get(0).getOnlineDeviceName());
		});
		start();
		waitFor(() -> Messages.Download_Succeeded.equals(status("Press_Left")));
		waitForDownloadThreads();
		// The card now holds only Press_Left, and Feeder's row loses its status because its data
		// are gone from the card.
		assertArrayEquals(new String[] { "Press_Left" }, card.list());
		assertEquals("", status("Feeder"));
		assertTrue(read(new File(card, "Press_Left/naming.properties")).contains("deviceName=Press_Left"));
	}

	/**
	 * Table.setSelection fires no Selection event, so the event is sent by hand with item set to
	 * the row and the loop is then drained.
	 */
	private void select(int row) {
		table().setSelection(row);
		Event event = new Event();
		event.item = table().getItem(row);
		table().notifyListeners(SWT.Selection, event);
		waitFor(() -> true);
	}
}
