/*
 * Each test resets the sample project and the simulated network through DownloadTestSupport.reset,
 * with or without a device name, then opens the dialog without blocking and waits until Download
 * is enabled before clicking. The dialog works on while the test runs on the UI thread, so waitFor
 * and pump keep the SWT event loop running; this lets the dialog's display updates and timers run.
 * waitFor polls a condition every 20 ms and fails the test once its timeout passes. Values written
 * to the PlatformUI preference store switch off or on the dialogs and waits that would otherwise
 * stop a download. tearDown presses Close, closes the dialog and resets again.
 */
package com.dravera.pas.network.online.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.SwtTestSupport;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.actions.DeviceTestSupport;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesProcessManager;
import com.dravera.pas.network.online.runtimeinterface.ledstates.variwatch.LEDStatesVariableWatchProcess;
import com.dravera.pas.platform.gui.internal.PASMessages;
import com.dravera.pas.platform.logic.resources.IPasProject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

/**
 * The download dialog on the sample project and the simulated devices: the download puts the
 * project on the devices and waits for RUN, the backup goes to the chosen device, the licence
 * stays refused, Cancel stops the download, and Close stops the dialog's table refresh. The
 * diagnostic state watch takes over a device that the LED watch watches.
 */
public class DownloadDialogTest {

	/**
	 * The devices checked by name in the simulation after a full download; "Spare" is not among
	 * them.
	 */
	private static final String[] PROJECT_DEVICES = { "Press_Left", "Press_Right", "Feeder", "Panel_1", "PC" };

	private DownloadDialog _dialog;

	@After
	public void tearDown() throws Exception {
		// getShell is null once the dialog is closed, so a dialog that is already closed is
		// skipped. Close is pressed first so the dialog's own close path runs before close()
		// disposes it.
		if (_dialog != null && _dialog.getShell() != null) {
			click(_dialog._buttonClose);
			_dialog.close();
		}
		DownloadTestSupport.reset();
	}

	@Test
	public void downloadPutsTheProjectOnTheDevicesAndWaitsForRun() throws Exception {
		PasProject project = DownloadTestSupport.reset("Spare");
		open(project);
		// Press_Right holds another FS checksum: the safety information comes first
		AtomicBoolean safetyInformationShown = confirmSafetyInformation();
		click(_dialog._buttonDownload);
		// The timeout is 60 s because the download covers five devices and waits for each to reach
		// RUN.
		waitFor(() -> PASMessages.DownloadCompleteDialog_MESSAGE_DownloadComplete.equals(_dialog.getMessage()), 60000);

		assertTrue(safetyInformationShown.get());
		for (String name : PROJECT_DEVICES) {
			SimulatedDevice device = SimulatedNetwork.instance().findByName(name);
			assertEquals(name, project.getName(), device.getProject().getName());
			assertEquals(name, project.getFsProjectChecksum(), device.getProject().getChecksumFS());
			// getLastLEDState returns an Integer, so the constant is boxed for assertEquals to
			// compare objects.
			assertEquals(name, Integer.valueOf(DownloadStatusUtils.RUN_CONDITION_CODE), DownloadStatusUtils.getInstance().getLastLEDState(name));
		}
		assertNotNull(project.getProperty(IPasProject.Prop.LAST_DOWNLOAD_DATE));
	}

	@Test
	public void downloadWithBackupWritesTheBackupToTheChosenDevice() throws Exception {
		PasProject project = DownloadTestSupport.reset("Spare");
		project.setApplyDownloadSource("Y");
		project.setDownloadSourceDevice("Press_Right");
		project.setProperty(IPasProject.Prop.DOWNLOAD_WITH_BACKUP_COPY_CHECKED_STATE, "Y");
		// The safety dialog is suppressed, the backup performance dialog is hidden by its
		// HIDE_DIALOG_PREFERENCE key set to true, and waiting for devices to come online is turned
		// off. With all three, the backup download needs no input.
		DownloadSafetyDialog.suppressDialog(PlatformUI.getPreferenceStore());
		PlatformUI.getPreferenceStore().setValue("ShowOnlineBckpPerformanceDlg", true);
		PlatformUI.getPreferenceStore().setValue(Preferences.WAIT_FOR_DEVICES_TO_COME_ONLINE, false);

		open(project);
		// Press_Right holds the backup of an older build
		String backupDevice = "Press_Right";
		// The info label names the backup device with the download-required impact, which shows
		// the dialog compared that device's backup before Download is clicked.
		waitFor(() -> _dialog._downloadInfolabel.getText().contains(NLS.bind(Messages.DownloadDialog_BACKUP_ImpactDownloadRequired, backupDevice)), 5000);
		// The backup option is expected to follow DOWNLOAD_WITH_BACKUP_COPY_CHECKED_STATE set to
		// "Y" above.
		assertTrue(_dialog._btnDownloadUpDn.getSelection());
		click(_dialog._buttonDownload);
		waitFor(() -> Messages.DownloadDialog_BACKUP_OverallStatus_Success.equals(_dialog.getMessage()), 20000);

		SimulatedDevice device = SimulatedNetwork.instance().findByName(backupDevice);
		// project.meta holds the project name, the build time in milliseconds and a third line
		// that names the zip: meta "Demo\n123\n7\n" points to backup/Demo_7.zip.
		String meta = new String(device.readFile("backup/project.meta"), StandardCharsets.UTF_8);
		assertTrue(meta, meta.startsWith(project.getName() + "\n" + project.getBuildTime().getTime() + "\n"));
		assertNotNull(device.readFile("backup/" + project.getName() + "_" + meta.split("\n")[2] + ".zip"));
		click(_dialog._buttonClose);

		// After the backup is written, a newly opened dialog must report that the device's backup
		// matches.
		open(project);
		waitFor(() -> _dialog._downloadInfolabel.getText().contains(NLS.bind(Messages.DownloadDialog_BACKUP_ImpactMatch, backupDevice)), 5000);
	}

	@Test
	public void downloadWithLicenceStaysRefused() throws Exception {
		PasProject project = DownloadTestSupport.reset();
		// The project asks for the licence, but the checkbox stays disabled and unchecked, while
		// Download stays enabled with the usual prompt.
		project.setProperty(IPasProject.Prop.DOWNLOAD_LICENSE_CHK, "Y");
		open(project);

		assertFalse(_dialog._btnDownloadLicense.getEnabled());
		assertFalse(_dialog._btnDownloadLicense.getSelection());
		assertTrue(_dialog._buttonDownload.getEnabled());
		assertEquals(PASMessages.DownloadDialog_MESSAGE_ClickStartDownloadToStartDownloading, _dialog.getMessage());
	}

	@Test
	public void cancelStopsTheDownload() throws Exception {
		PasProject project = DownloadTestSupport.reset("Spare");
		DownloadSafetyDialog.suppressDialog(PlatformUI.getPreferenceStore());
		open(project);
		click(_dialog._buttonDownload);
		// Cancel is enabled only while the download runs; the 200 ms pump lets the download get
		// under way before it is cancelled.
		waitFor(() -> _dialog._buttonCancel.getEnabled(), 5000);
		pump(200);
		click(_dialog._buttonCancel);
		waitFor(() -> PASMessages.DownloadStatusDownloadCancelled.equals(_dialog.getMessage()), 5000);

		// the devices late in the distribution list do not get the project
		pump(2500);
		// The 2.5 s pump gives a download that had not stopped time to reach Panel_1, so a null
		// project shows the cancel held.
		assertNull(SimulatedNetwork.instance().findByName("Panel_1").getProject());
		assertTrue(_dialog._buttonClose.getEnabled());
	}

	@Test
	public void closeStopsTheTableRefreshAlsoWithoutTheDiagLedWatch() throws Exception {
		PasProject project = DownloadTestSupport.reset();
		// as text: until the download settings set their defaults, a boolean false is the store's default and is not kept
		PlatformUI.getPreferenceStore().setValue(Preferences.SUBSCRIBE_FOR_DEVICE_DIAG_LEDS, "false");
		open(project);
		click(_dialog._buttonClose);
		// getAllStackTraces lists the live threads, so the wait ends once no thread with the
		// refresh thread's name is left after Close.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "Device LED States Refresh Thread".equals(t.getName())), 5000);
	}

	@Test
	public void diagnosticWatchTakesOverTheLedWatchOfADevice() throws Exception {
		DownloadTestSupport.reset();
		NetworkOnlineDeviceEntry entry = DeviceTestSupport.entry("Press_Left");
		LEDStatesVariableWatchProcess process = LedStatesProcessManager.instance()
				.createLEDVariableWatchProcess(Arrays.asList(entry), null);
		process.subscribeForDevice("Press_Left", entry.getDeviceOrderNumber(), entry.getReleaseCycleNumber());
		DeviceOnlineStatus status = DownloadStatusUtils.getDummyDevicesOnlineStatus(Arrays.asList("Press_Left")).get(0);

		// as the diagnostic state watch does when a device's state is late
		process.subscribeForDiagnosticStateForDownload(status, true, 60000);
		// Diag reaching RUN_CONDITION_CODE shows the diagnostic subscription delivers states for a
		// device the LED watch already watched; unsubscribeAll then ends the process's
		// subscriptions.
		waitFor(() -> status.getLEDStatus("Diag") == DownloadStatusUtils.RUN_CONDITION_CODE, 10000);
		process.unsubscribeAll();
	}

	private void open(PasProject project) {
		_dialog = new DownloadDialog(null, project);
		_dialog.setBlockOnOpen(false);
		_dialog.open();
		// open returns at once, and Download is enabled only after the dialog's own checks, for
		// which up to 10 s are allowed.
		waitFor(() -> _dialog._buttonDownload.getEnabled(), 10000);
	}

	/** Confirms the FS safety information once it opens. */
	private static AtomicBoolean confirmSafetyInformation() {
		AtomicBoolean shown = new AtomicBoolean();
		Display display = Display.getDefault();
		// The runnable runs on the UI thread and sets itself up again every 100 ms until a visible
		// shell bears the safety title; it then presses the confirm button once and stops. The
		// returned flag records that the dialog appeared.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (Messages.SAFETY_INFORMATION_DLG_TITLE.equals(shell.getText()) && shell.isVisible()) {
						shown.set(true);
						click(SwtTestSupport.find(shell, Button.class, b -> Messages.SAFETY_INFORMATION_DLG_CONFIRM_BUTTON.equals(b.getText())));
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
		return shown;
	}

	static void click(Button button) {
		// The OR leaves the style unchanged only when the CHECK bit is set. A check button is
		// toggled first because the event alone does not change its selection, while a push button
		// gets only the event.
		if (button.getStyle() == (button.getStyle() | SWT.CHECK)) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	static void waitFor(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			// The check comes before each pump, so a condition that never holds fails with "timed
			// out" instead of looping forever.
			assertTrue("timed out", System.currentTimeMillis() < end);
			pump(20);
		}
	}

	static void pump(long millis) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// readAndDispatch returns false once the queue is empty, so all pending events are
			// dispatched before each 10 ms sleep lets background threads work. An interrupt sets
			// the flag again and ends the pump early.
			while (display.readAndDispatch()) {
				// dispatch all pending events
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
