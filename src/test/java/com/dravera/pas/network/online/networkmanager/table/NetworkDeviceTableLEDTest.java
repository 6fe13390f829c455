package com.dravera.pas.network.online.networkmanager.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.TestPlugin;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.ILEDComposite;
import com.dravera.pas.network.online.networkmanager.table.led.AbstractLEDState;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesProcessManager;
import com.dravera.pas.network.online.runtimeinterface.ledstates.variwatch.LEDStatesVariableWatchProcess;
import com.dravera.pas.network.online.runtimeinterface.scan.ScanNetwork;
import com.dravera.pas.network.online.util.IconsUtil;
import com.dravera.pas.platform.communication.service.IService;
import com.dravera.pas.platform.communication.service.Message;
import com.dravera.pas.platform.communication.service.ServiceProvider;
import com.dravera.pas.sspbuildsystem.logic.internal.SspBuildSystemIdUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.ManagedForm;
import org.json.JSONStringer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The device table shows the LED states that the variable watch reports: a
 * stopped FS resource turns its LED off, and a device that stops answering
 * turns offline (grey LEDs, offline icon) after the watch timeout.
 */
public class NetworkDeviceTableLEDTest {

	private Display _display;
	private Shell _shell;
	private LEDStatesVariableWatchProcess _process;

	@Before
	public void setUp() throws Exception {
		TestPlugin.install();
		System.setProperty(SimulatedNetwork.DEVICES_FILE_PROPERTY,
				new File(getClass().getResource("slow-boot-devices.json").toURI()).getPath());
		SimulatedNetwork.instance().reset();
		_display = Display.getDefault();
		_shell = new Shell(_display);
		_shell.setLayout(new FillLayout());
	}

	@After
	public void tearDown() {
		if (_process != null) {
			_process.unsubscribeAll();
		}
		_shell.dispose();
		ScanNetwork.instance().releaseService();
		System.clearProperty(SimulatedNetwork.DEVICES_FILE_PROPERTY);
		SimulatedNetwork.instance().reset();
	}

	@Test
	public void ledsFollowDevicesAndSilentDeviceGoesOffline() throws Exception {
		NetworkDeviceTableMasterDetails masterDetails = new NetworkDeviceTableMasterDetails(null);
		masterDetails.createContent(new ManagedForm(_shell));
		assertTrue(ScanNetwork.instance().scanNetwork());
		List<NetworkOnlineDeviceEntry> devices = ScanNetwork.instance().getNetworkDevicesFromLastScan();
		CountDownLatch latch = new CountDownLatch(1);
		_process = LedStatesProcessManager.instance().createLEDVariableWatchProcess(devices, latch);
		_process.start();
		masterDetails.getTableViewer().setInput(devices);
		latch.countDown();
		_shell.setSize(1200, 500);
		_shell.open();
		Table table = masterDetails.getTableViewer().getTable();
		NetworkOnlineDeviceEntry pressA = devices.get(0);
		NetworkOnlineDeviceEntry pressB = devices.get(1);
		Image green = Activator.getDefault().getBundledImage(Activator.LED_GREEN);
		spinUntil(() -> led(table, pressA, LedNamespaceConsts.FS_RESOURCE_STATE_LED) == green
				&& led(table, pressB, LedNamespaceConsts.DIAG_STATE_LED) == green);

		IService service = ServiceProvider.getInstance().getService(10);
		send(service, 5, "Press_A", "para_resource", "FS", "para_function", "stop");
		send(service, 4, "Press_B", "para_resetType", "boot", null, null);
		service.release();

		Image off = Activator.getDefault().getBundledImage(AbstractLEDState.LED_OFF);
		Image grey = Activator.getDefault().getBundledImage(AbstractLEDState.LED_UNKNOWN);
		spinUntil(() -> led(table, pressA, LedNamespaceConsts.FS_RESOURCE_STATE_LED) == off
				&& led(table, pressB, LedNamespaceConsts.DIAG_STATE_LED) == grey
				&& table.getItem(1).getImage(0) == IconsUtil.getOfflineDeviceListboxImage("301100"));
		assertTrue(pressA.isCommunicationAllowed());
		assertSame(green, led(table, pressA, LedNamespaceConsts.ST_RESOURCE_STATE_LED));
		assertEquals(-1, pressB.getLEDStatus(LedNamespaceConsts.FS_RESOURCE_STATE_LED));
	}

	private static void send(IService service, int id, String device, String key1, String value1, String key2,
			String value2) throws Exception {
		JSONStringer contents = new JSONStringer();
		contents.object().key("para_destinationName").value(SspBuildSystemIdUtils.getDeviceManagerId(device));
		contents.key(key1).value(value1);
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
			if (state != null && state.getOnlineDevice() == device && state.getLEDName().equals(ledName)) {
				return state.getImage();
			}
		}
		return null;
	}

	private void spinUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (!_display.readAndDispatch()) {
				_display.timerExec(50, () -> { });
				_display.sleep();
			}
		}
	}
}
