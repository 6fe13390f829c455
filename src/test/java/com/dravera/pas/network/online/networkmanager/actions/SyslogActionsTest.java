/*
 * Exercises the syslog upload and the two syslog delete actions against the simulated network,
 * which is reset before each test. The upload runs on the test thread into a temporary folder and
 * reports one child status per device; has looks these up by severity and message. The delete
 * actions run through the context menu with a user who answers "OK". Each test stops that user in
 * finally, so a failing assertion does not leave it clicking into later tests.
 */
package com.dravera.pas.network.online.networkmanager.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.TestPlugin;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.actions.DeviceTestSupport.User;
import com.dravera.pas.network.online.networkmanager.actions.syslog.DeleteProjectSyslogAction;
import com.dravera.pas.network.online.networkmanager.actions.syslog.DeleteSyslogAction;
import com.dravera.pas.network.online.runtimeinterface.scan.ScanProject;
import com.dravera.pas.network.online.syslog.UploadSyslogCntrlr;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.osgi.util.NLS;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The syslog files of the devices are read into a folder per device, with a
 * status line for each device; deleting them empties the syslog of the
 * selected devices, or of the devices of the last project scan.
 */
public class SyslogActionsTest {

	/**
	 * Gives each test a fresh, empty root folder that is removed afterwards, so the device folders
	 * of one upload never mix with another's.
	 */
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		TestPlugin.install();
		SimulatedNetwork.instance().reset();
	}

	@Test
	public void uploadReadsEachDevicesFilesIntoItsFolder() throws Exception {
		NetworkOnlineDeviceEntry spare = DeviceTestSupport.entry("Spare");
		// Turns Spare into a row that may not communicate, which produces the ERROR status checked
		// below.
		spare.setCommunicationAllowed(false);
		UploadSyslogCntrlr upload = new UploadSyslogCntrlr(Arrays.asList(DeviceTestSupport.entry("Press_Left"),
				DeviceTestSupport.entry("Press_Right"), DeviceTestSupport.entry("Feeder"), spare), _folder.getRoot().getPath());
		// Runs synchronously on the test thread, so every file and status is in place when it
		// returns.
		upload.run();

		SimulatedDevice press = SimulatedNetwork.instance().findByName("Press_Left");
		// Each name the device lists under "syslog" is resolved below the device's own folder, and
		// the bytes there must match what the device holds. The name doubles as the assertion
		// message.
		for (String file : press.listFiles("syslog")) {
			assertArrayEquals(file, press.readFile(file),
					Files.readAllBytes(new File(_folder.getRoot(), "Press_Left/" + file).toPath()));
		}
		assertTrue(new File(_folder.getRoot(), "Press_Right/syslog/messages.log").isFile());
		MultiStatus results = upload.getUploadResults();
		// Because Feeder is unsupported and Spare unreachable, the overall message is the
		// partial-failure one, bound to the target folder.
		assertEquals(NLS.bind(Messages.UploadSyslog_PartialFailure, _folder.getRoot().getPath()), results.getMessage());
		// One child per device given: Press_Left, Press_Right, Feeder and Spare.
		assertEquals(4, results.getChildren().length);
		assertTrue(has(results, IStatus.INFO, NLS.bind(Messages.Syslog_NotSupported, "Feeder")));
		assertTrue(has(results, IStatus.ERROR, NLS.bind(Messages.Syslog_CannotContactDevice, "Spare")));
		assertTrue(has(results, IStatus.OK, NLS.bind(Messages.UploadSyslog_DeviceSuccess, "Press_Right")));
	}

	@Test
	public void deleteEmptiesTheSyslogOfTheSelectedDevices() {
		User user = User.answering("OK");
		try {
			DeviceTestSupport.run(new DeleteSyslogAction(), DeviceTestSupport.entry("Press_Left"),
					DeviceTestSupport.entry("Remote_Station"));
			// Two devices are selected, yet only one dialog is answered.
			assertEquals(1, user.answered());
		} finally {
			user.stop();
		}
		// A null from listFiles means no syslog files are left on the device.
		assertEquals(null, SimulatedNetwork.instance().findByName("Press_Left").listFiles("syslog"));
		assertEquals(null, SimulatedNetwork.instance().findByName("Remote_Station").listFiles("syslog"));
		// Press_Right was not selected, so it keeps its syslog.
		assertTrue(SimulatedNetwork.instance().findByName("Press_Right").listFiles("syslog") != null);
	}

	@Test
	public void deleteOfTheProjectDevicesEmptiesTheirSyslogOnly() {
		assertTrue(ScanProject.instance().scanProject());
		// Allows the scanned devices to communicate, as their table rows would after a scan.
		ScanProject.instance().getNetworkDevicesFromLastScan().forEach(device -> device.setCommunicationAllowed(true));
		User user = User.answering("OK");
		try {
			// Only Feeder is selected, yet the assertions below show that the action works on the
			// devices of the last project scan.
			DeviceTestSupport.run(new DeleteProjectSyslogAction(), DeviceTestSupport.entry("Feeder"));
			assertEquals(1, user.answered());
		} finally {
			user.stop();
		}
		assertEquals(null, SimulatedNetwork.instance().findByName("Press_Left").listFiles("syslog"));
		assertEquals(null, SimulatedNetwork.instance().findByName("Press_Right").listFiles("syslog"));
		assertTrue("not a project device", SimulatedNetwork.instance().findByName("Remote_Station").listFiles("syslog") != null);
	}

	/**
	 * Returns true on the first child whose severity and message both match exactly, and false if
	 * none does, including when there are no children.
	 */
	private static boolean has(MultiStatus results, int severity, String message) {
		for (IStatus status : results.getChildren()) {
			if (status.getSeverity() == severity && status.getMessage().equals(message)) {
				return true;
			}
		}
		return false;
	}
}
