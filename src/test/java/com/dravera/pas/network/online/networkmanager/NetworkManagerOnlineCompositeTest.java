/*
 * Exercises the editor head through EditorTestSupport, which builds the composite for each test on
 * a reset simulated network and a reloaded sample project, and presses buttons by sending
 * selection events. The network scan lists every answering device, the project scan lists only the
 * answering project devices, and the two filters narrow the rows shown.
 */
package com.dravera.pas.network.online.networkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.networkmanager.actions.ScanNetworkAction;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesProcessManager;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The head of the network online editor: network scan, project scan, the name
 * filter and the backup filter, as the user presses its buttons.
 */
public class NetworkManagerOnlineCompositeTest {

	private EditorTestSupport _editor;

	@Before
	public void setUp() throws Exception {
		_editor = new EditorTestSupport();
	}

	@After
	public void tearDown() {
		_editor.dispose();
	}

	@Test
	public void networkScanShowsAnsweringDevicesAndEnablesDeviceButtons() {
		_editor.press(Messages.networkScan_BUTTON_TEXT);

		// Row order as the simulated network's scan yields it; Remote_Station appears here but not
		// after the project scan below.
		assertEquals(List.of("PC", "Press_Left", "Press_Right", "Feeder", "Panel_1", "Remote_Station"), _editor.rows());
		// A static flag: the network scan sets it, and after a project scan it is false (see the
		// next test).
		assertTrue(ScanNetworkAction.NETSCAN_MODE_ACTIVE);
		// The LED watch counts as started if its thread is still alive or its variable watches are
		// already active.
		assertTrue(LedStatesProcessManager.instance().getCurrentLEDVariWatchProcess().isAlive()
				|| LedStatesProcessManager.instance().getCurrentLEDVariWatchProcess().areVariWatchesActive());
		assertTrue(_editor.button(Messages.nameDevices_BUTTON_TEXT).isEnabled());
		assertTrue(_editor.button(Messages.filterByBackup_BUTTON_TEXT).isEnabled());
		assertTrue(_editor.button(Messages.firmwareManager_BUTTON_TEXT).isEnabled());
	}

	@Test
	public void projectScanShowsAnsweringProjectDevicesAndProjectChecksumEachTime() {
		// Two scans check that rows and addresses stay the same when the project scan is repeated.
		for (int scan = 0; scan < 2; scan++) {
			_editor.press(Messages.projectScan_BUTTON_TEXT);
			assertEquals(List.of("PC", "Press_Left", "Press_Right", "Feeder", "Panel_1"), _editor.rows());
			// Column 1 of the fourth row, Feeder, holds the address from the project.
			assertEquals("192.168.0.23", _editor.table().getItem(3).getText(1));
		}
		assertFalse(ScanNetworkAction.NETSCAN_MODE_ACTIVE);
		// The checksum label may appear after the scan returns, so the event loop is spun until it
		// is visible.
		EditorTestSupport.spinUntil(() -> _editor.find(Label.class, l -> l.getText().contains("DEADBEEF")).isVisible());
	}

	@Test
	public void nameFilterAndBackupFilterKeepTheMatchingDevices() {
		_editor.press(Messages.networkScan_BUTTON_TEXT);
		Text filter = _editor.find(Text.class, t -> true);
		// The filter is driven by a KeyUp event after setText; the upper-case PRESS still keeps
		// Press_Left and Press_Right.
		filter.setText("PRESS");
		filter.notifyListeners(SWT.KeyUp, new Event());
		assertEquals(List.of("Press_Left", "Press_Right"), _editor.rows());
		filter.setText("");
		filter.notifyListeners(SWT.KeyUp, new Event());
		// An empty filter shows all six scanned devices again.
		assertEquals(6, _editor.rows().size());

		_editor.press(Messages.filterByBackup_BUTTON_TEXT);
		// The backup filter's result arrives later, so the test waits for the rows instead of
		// asserting at once.
		EditorTestSupport.spinUntil(() -> _editor.rows().equals(List.of("Press_Left", "Press_Right")));
	}
}
