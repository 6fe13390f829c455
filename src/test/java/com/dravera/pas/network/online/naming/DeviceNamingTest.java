/*
 * Drives device naming against the simulated network and the reloaded sample project. A one-time
 * setup scans the network, builds offline records from the project devices and runs the naming
 * action's private populate step into a dialog reached by reflection. The scanned devices and the
 * resulting table entries end up in two static fields that every test reads. The matching test
 * checks those entries, the timing test fills a fresh dialog, and the rename test works on clones,
 * maps one row through the blink dialog and catches error dialogs with a repeating display timer.
 * The class teardown resets the network and reloads the project, since renaming changes both.
 */
package com.dravera.pas.network.online.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.SwtTestSupport;
import com.dravera.pas.network.online.TestPlugin;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.action.LauchDeviceNamingSyncDialogAction;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.scan.ScanNetwork;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;
import com.dravera.pas.platform.online.naming.model.OfflineDevice;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.ISSPDevice;
import com.dravera.pas.services.core.logic.interfaces.ISSPDeviceService;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Device naming on the sample project after a network scan: the naming dialog is filled with the
 * project devices, a device whose serial and order number match but whose naming differs is
 * matched with its network device; renaming gives the network devices the project's naming and
 * the project devices the network devices' serial numbers, and lists the devices that refused.
 */
public class DeviceNamingTest {

	/**
	 * Network devices from the setup's scan; the blink dialog helper also takes its candidates
	 * from this list, by name.
	 */
	private static ArrayList<NetworkOnlineDeviceEntry> _scanned;
	/**
	 * Rows the populate step left in the dialog, in row order; the matching test expects Feeder to
	 * be the first.
	 */
	private static ArrayList<DeviceSyncTableEntry> _entries;

	@BeforeClass
	public static void populateNamingDialog() throws Exception {
		TestPlugin.install();
		// Creates the default display on the test thread before any dialog is built, so the SWT
		// code run during populate has a display.
		Display.getDefault();
		// The network is reset before the project reload and the scan, so the scan sees the
		// starting names and addresses and not those an earlier test class left behind.
		SimulatedNetwork.instance().reset();
		IPasProject project = PlatformLogicPlugin.getProjectManager().reload();
		ScanNetwork.instance().scanNetwork();
		// Read only after scanNetwork has returned, so the list holds this scan's devices.
		_scanned = ScanNetwork.instance().getNetworkDevicesFromLastScan();

		// what the naming action does after its privilege check: the project devices, then the dialog filled
		ArrayList<OfflineDevice> offline = new ArrayList<OfflineDevice>();
		// Each project device becomes an OfflineDevice with name, IP address, serial and order
		// number, mask and gateway; the four trailing arguments are null.
		for (ISSPDevice device : PASServicePlugin.getPASService(ISSPDeviceService.class).getAllSSPDevices(project)) {
			offline.add(new OfflineDevice(device.getName(), device.getIpAddress(), device.getSerialNo(), device.getOrderNo(),
					device.getSubnetMask(), device.getGateway(), null, null, null, null));
		}
		// The action gets a dialog with no parent shell in its private _dlg field, so the populate
		// step writes into a dialog this test can read afterwards.
		LauchDeviceNamingSyncDialogAction action = new LauchDeviceNamingSyncDialogAction(_scanned);
		DeviceSyncDialog dialog = new DeviceSyncDialog(null);
		Field dialogField = LauchDeviceNamingSyncDialogAction.class.getDeclaredField("_dlg");
		dialogField.setAccessible(true);
		dialogField.set(action, dialog);
		// PopulateNaming is an inner class of the action, so its constructor takes the enclosing
		// action first and the offline list second; it is run directly on this thread with a
		// NullProgressMonitor.
		Constructor<?> populate = Class.forName(LauchDeviceNamingSyncDialogAction.class.getName() + "$PopulateNaming")
				.getDeclaredConstructor(LauchDeviceNamingSyncDialogAction.class, ArrayList.class);
		populate.setAccessible(true);
		((IRunnableWithProgress) populate.newInstance(action, offline)).run(new NullProgressMonitor());
		// Read straight after run returns, so the rows must be complete by then.
		_entries = dialog._synchedDevices;
	}

	@AfterClass
	public static void resetNetworkAndProject() {
		// Renaming changes the simulated devices and a project serial number, so both are restored
		// for later test classes.
		SimulatedNetwork.instance().reset();
		PlatformLogicPlugin.getProjectManager().reload();
	}

	@Test
	public void deviceWithOtherNamingIsMatchedBySerialAndOrderNumber() {
		// Feeder has the project's serial number but another IP address: matched, a full (green) row
		DeviceSyncTableEntry feeder = _entries.get(0);
		assertEquals("Feeder", feeder.getOfflineDeviceName());
		// The scanned Feeder is found by name; get() fails the test if the scan did not report it.
		NetworkOnlineDeviceEntry scannedFeeder = _scanned.stream().filter(d -> "Feeder".equals(d.getDeviceName())).findFirst().get();
		assertEquals(scannedFeeder.getDeviceIP(), feeder.getOnlineDeviceIP());
		// The online IP comes from the scan and differs from the project's address, yet the row is
		// matched.
		assertFalse(scannedFeeder.getDeviceIP().equals(feeder.getOfflineDeviceIP()));
		assertTrue(feeder.hasAllFieldsPopulated());
		// devices in sync, the PC and the switched off Spare stay unmatched
		assertEquals(projectDevices().size(), _entries.size());
		for (DeviceSyncTableEntry entry : _entries.subList(1, _entries.size())) {
			// The device name is the assertion message, so a failure names the row that came out
			// complete.
			assertFalse(entry.getOfflineDeviceName(), entry.hasAllFieldsPopulated());
		}
	}

	@Test
	public void namingDialogIsFilledWithoutWaiting() {
		// A fresh dialog with empty row and offline lists but the real scan result; populate must
		// return within 5000 ms of wall-clock time.
		DeviceSyncDialog dialog = new DeviceSyncDialog(null);
		long start = System.currentTimeMillis();
		dialog.populate(new ArrayList<DeviceSyncTableEntry>(), _scanned, new ArrayList<OfflineDevice>());
		assertTrue(System.currentTimeMillis() - start < 5000);
	}

	@Test
	public void renameGivesDevicesTheProjectNamingAndListsFailures() {
		// The shared rows are cloned so the mapping below leaves untouched the rows the other
		// tests read; JUnit does not fix the order of tests.
		ArrayList<DeviceSyncTableEntry> entries = new ArrayList<DeviceSyncTableEntry>();
		for (DeviceSyncTableEntry entry : _entries) {
			entries.add(entry.clone());
		}
		// the network's Remote_Station mapped by hand to the project's Spare, whose name the switched off device still has
		SimulatedDevice remote = SimulatedNetwork.instance().findByName("Remote_Station");
		for (DeviceSyncTableEntry entry : entries) {
			if ("Spare".equals(entry.getOfflineDeviceName())) {
				mapByBlinkDialog(entry, remote.getName());
			}
		}
		Display display = Display.getDefault();
		List<String> errorDialogs = new ArrayList<String>();
		// The timer runs on the UI thread every 100 ms; it closes each shell titled with the
		// naming-failure title, records it, and re-arms itself with timerExec(100, this), so
		// dialogs opened at any point during the rename are caught.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (Messages.deviceNamingFailed_DIALOG_TITLE.equals(shell.getText())) {
						errorDialogs.add(shell.getText());
						shell.close();
					}
				}
				display.timerExec(100, this);
			}
		});

		// Renames the devices of the cloned rows; error dialogs it opens are closed by the timer
		// above.
		new DeviceNamingManager(entries).renameDevices();

		// Spins the event loop for up to 5 s until the first error dialog is caught; the return
		// value is ignored because the next assertion fails on a timeout anyway.
		SwtTestSupport.spinUntil(() -> !errorDialogs.isEmpty(), 5000);
		assertEquals(1, errorDialogs.size());
		// The network device is looked up by the project Feeder's serial and order number, not by
		// name, since renaming may change its name.
		ISSPDevice feeder = projectDevice("Feeder");
		SimulatedDevice renamed = SimulatedNetwork.instance().findBySerialAndOrder(feeder.getSerialNo(), feeder.getOrderNo());
		assertEquals(feeder.getIpAddress(), renamed.getIpAddress());
		assertEquals(feeder.getGateway(), renamed.getGateway());
		// The network device mapped by hand keeps its own name.
		assertEquals("Remote_Station", remote.getName());
		// the project device takes the serial number of the network device mapped to it
		assertEquals(remote.getSerialNo(), projectDevice("Spare").getSerialNo());
	}

	/**
	 * Does what a user does in the blink dialog: offers the scanned devices with the given name,
	 * selects the first table row and presses OK, all by sending SWT selection events.
	 */
	private static void mapByBlinkDialog(DeviceSyncTableEntry entry, String deviceName) {
		ArrayList<NetworkOnlineDeviceEntry> devices = new ArrayList<NetworkOnlineDeviceEntry>();
		for (NetworkOnlineDeviceEntry device : _scanned) {
			if (device.getDeviceName().equals(deviceName)) {
				devices.add(device);
			}
		}
		BlinkDialog dialog = new BlinkDialog(null, devices, entry);
		// Without blocking, open returns at once instead of running an event loop until the dialog
		// closes.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The first Table in the dialog's shell; it lists only devices with the given name, so row
		// 0 is the wanted one.
		Table table = SwtTestSupport.find(dialog.getShell(), Table.class, t -> true);
		table.select(0);
		// Table.select fires no event, so a Selection event is sent for the dialog's listener to
		// take the row.
		table.notifyListeners(SWT.Selection, new Event());
		// JFace stores each button's id as its data, so OK is found by comparing the data with
		// OK_ID.
		SwtTestSupport.find(dialog.getShell(), Button.class, b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData())).notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Reads the active project on every call, so after the rename it sees the updated serial
	 * numbers.
	 */
	private static List<ISSPDevice> projectDevices() {
		return PASServicePlugin.getPASService(ISSPDeviceService.class).getAllSSPDevices(PlatformLogicPlugin.getProjectManager().getActivePasProject());
	}

	/**
	 * Returns null when no device has the name; the callers then fail with a NullPointerException.
	 */
	private static ISSPDevice projectDevice(String name) {
		for (ISSPDevice device : projectDevices()) {
			if (device.getName().equals(name)) {
				return device;
			}
		}
		return null;
	}
}
