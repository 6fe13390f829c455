package com.dravera.pas.network.online.networkmanager.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.SwtTestSupport;
import com.dravera.pas.network.online.download.DeviceOnlineStatus;
import com.dravera.pas.network.online.download.DownloadStatusUtils;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.EditorTestSupport;
import com.dravera.pas.network.online.networkmanager.ILEDComposite;
import com.dravera.pas.network.online.networkmanager.actions.DeviceTestSupport;
import com.dravera.pas.network.online.networkmanager.table.led.AbstractLEDState;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesProcessManager;
import com.dravera.pas.network.online.runtimeinterface.ledstates.variwatch.LEDStatesVariableWatchProcess;
import com.dravera.pas.network.online.util.IconsUtil;
import com.dravera.pas.platform.communication.service.IService;
import com.dravera.pas.platform.communication.service.Message;
import com.dravera.pas.platform.communication.service.ServiceProvider;
import com.dravera.pas.sspbuildsystem.logic.internal.SspBuildSystemIdUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.json.JSONStringer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The device table shows the LED states that the variable watch reports: a
 * stopped FS resource turns its LED off, and a device that stops answering
 * turns offline (grey LEDs, offline icon) after the watch timeout. The
 * details show the selected device. A device subscribed again, as after a
 * reboot, has its row painted again; subscribed again while watched, it keeps
 * one watch. A device times out after the timeout of its own watch.
 */
public class NetworkDeviceTableLEDTest {

	private EditorTestSupport _editor;

	@Before
	public void setUp() throws Exception {
		// Set before the editor is made, so the simulated network loads the devices of this file.
		System.setProperty(SimulatedNetwork.DEVICES_FILE_PROPERTY,
				new File(getClass().getResource("slow-boot-devices.json").toURI()).getPath());
		_editor = new EditorTestSupport();
	}

	@After
	public void tearDown() {
		_editor.dispose();
		// Cleared before the reset, so later tests do not get these devices.
		System.clearProperty(SimulatedNetwork.DEVICES_FILE_PROPERTY);
		SimulatedNetwork.instance().reset();
	}

	@Test
	public void ledsFollowDevicesAndSilentDeviceGoesOffline() throws Exception {
		_editor.press(Messages.networkScan_BUTTON_TEXT);
		// The scan finds exactly the two devices of the file, in this order.
		assertEquals(List.of("Press_A", "Press_B"), _editor.rows());
		Table table = _editor.table();
		NetworkOnlineDeviceEntry pressA = (NetworkOnlineDeviceEntry) table.getItem(0).getData();
		NetworkOnlineDeviceEntry pressB = (NetworkOnlineDeviceEntry) table.getItem(1).getData();
		Image green = Activator.getDefault().getBundledImage(Activator.LED_GREEN);
		// The watch reports asynchronously, so this spins until both LEDs are green.
		EditorTestSupport.spinUntil(() -> led(table, pressA, LedNamespaceConsts.FS_RESOURCE_STATE_LED) == green
				&& led(table, pressB, LedNamespaceConsts.DIAG_STATE_LED) == green);

		table.setSelection(0);
		// setSelection sends no selection event, so the listeners are notified by hand.
		table.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		// The details show the serial number of Press_A, the selected row.
		EditorTestSupport.spinUntil(() -> _editor.find(Text.class, t -> "2310000051".equals(t.getText())) != null);

		IService service = ServiceProvider.getInstance().getService(10);
		// FS of Press_A is stopped. Press_B is rebooted and stops answering.
		send(service, 5, "Press_A", "para_resource", "FS", "para_function", "stop");
		send(service, 4, "Press_B", "para_resetType", "boot", null, null);
		// The service is released before the waits below.
		service.release();

		Image off = Activator.getDefault().getBundledImage(AbstractLEDState.LED_OFF);
		Image grey = Activator.getDefault().getBundledImage(AbstractLEDState.LED_UNKNOWN);
		// Press_A turns only its FS LED off. Press_B goes grey and offline once its watch times
		// out.
		EditorTestSupport.spinUntil(() -> led(table, pressA, LedNamespaceConsts.FS_RESOURCE_STATE_LED) == off
				&& led(table, pressB, LedNamespaceConsts.DIAG_STATE_LED) == grey
				&& table.getItem(1).getImage(0) == IconsUtil.getOfflineDeviceListboxImage("301100"));
		assertTrue(pressA.isCommunicationAllowed());
		assertSame(green, led(table, pressA, LedNamespaceConsts.ST_RESOURCE_STATE_LED));
		// An offline device reports -1 for its LEDs.
		assertEquals(-1, pressB.getLEDStatus(LedNamespaceConsts.FS_RESOURCE_STATE_LED));

		// as a reboot does: the device is unsubscribed, and subscribed again once it is back
		LEDStatesVariableWatchProcess process = LedStatesProcessManager.instance().getCurrentLEDVariWatchProcess();
		process.unsubscribeForDevice(pressA);
		// The redraw makes the row repaint with the offline icon.
		table.redraw();
		EditorTestSupport.spinUntil(() -> table.getItem(0).getImage(0) == IconsUtil.getOfflineDeviceListboxImage("301100"));
		// the paints that the device's going offline asked for are done before it is back
		SwtTestSupport.spin(1000);
		// Communication is allowed again before the subscribe, as when the device is back.
		pressA.setCommunicationAllowed(true);
		process.subscribeForDevice("Press_A", "301100", pressA.getReleaseCycleNumber());
		EditorTestSupport.spinUntil(() -> table.getItem(0).getImage(0) == IconsUtil.getOnlineDeviceListboxImage("301100")
				&& led(table, pressA, LedNamespaceConsts.ST_RESOURCE_STATE_LED) == green);
	}

	@Test
	public void deviceSubscribedAgainKeepsOneWatch() {
		NetworkOnlineDeviceEntry pressA = DeviceTestSupport.entry("Press_A");
		LEDStatesVariableWatchProcess process = LedStatesProcessManager.instance()
				.createLEDVariableWatchProcess(Arrays.asList(pressA), null);
		// A second subscribe for a device already watched must not add a second watch.
		process.subscribeForDevice("Press_A", "301100", pressA.getReleaseCycleNumber());
		process.subscribeForDevice("Press_A", "301100", pressA.getReleaseCycleNumber());
		// One unsubscribe then has to leave no watch at all.
		process.unsubscribeForDevice(pressA);
		// no watch is left whose next poll, 5 s on, brings the device online again
		assertFalse(SwtTestSupport.spinUntil(pressA::isCommunicationAllowed, 6000));
	}

	@Test
	public void deviceTimesOutAfterTheTimeoutOfItsWatch() {
		NetworkOnlineDeviceEntry pressA = DeviceTestSupport.entry("Press_A");
		LEDStatesVariableWatchProcess process = LedStatesProcessManager.instance()
				.createLEDVariableWatchProcess(Arrays.asList(pressA), null);
		// the LED watch with its default timeout, then a diagnostic state watch with a timeout of its own
		process.subscribeForDevice("Press_A", "301100", pressA.getReleaseCycleNumber());
		DeviceOnlineStatus pressB = DownloadStatusUtils.getDummyDevicesOnlineStatus(Arrays.asList("Press_B")).get(0);
		// A timeout of 1000 ms, well below the 5 s between polls.
		process.subscribeForDiagnosticStateForDownload(pressB, false, 1000);
		EditorTestSupport.spinUntil(pressB::isCommunicationAllowed);
		// the next poll comes 5 s on, after the timeout
		assertTrue(SwtTestSupport.spinUntil(() -> !pressB.isCommunicationAllowed(), 4000));
	}

	private static void send(IService service, int id, String device, String key1, String value1, String key2,
			String value2) throws Exception {
		JSONStringer contents = new JSONStringer();
		// Every message is addressed to the device manager of the named device.
		contents.object().key("para_destinationName").value(SspBuildSystemIdUtils.getDeviceManagerId(device));
		contents.key(key1).value(value1);
		// A null key2 sends a single parameter, as the reset does.
		if (key2 != null) {
			contents.key(key2).value(value2);
		}
		contents.endObject();
		assertEquals(0, service.send(new Message(id, contents), null).getID());
	}

	/** @return the image of the device's LED in the table, null if none */
	private static Image led(Table table, NetworkOnlineDeviceEntry device, String ledName) {
		for (Control child : table.getChildren()) {
			AbstractLEDState state = child instanceof ILEDComposite ? ((ILEDComposite) child).getLEDState() : null;
			// Compared by identity: the state must belong to the very entry the table holds.
			if (state != null && state.getOnlineDevice() == device && state.getLEDName().equals(ledName)) {
				return state.getImage();
			}
		}
		return null;
	}
}
