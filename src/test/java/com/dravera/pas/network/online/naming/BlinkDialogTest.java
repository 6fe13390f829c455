/*
 * Opens BlinkDialog without blocking, with a single NetworkOnlineDeviceEntry, and drives it by
 * sending SWT events straight to its table, buttons and filter field. The first test copies a
 * simulated device's name, order number, serial number and IP address into the entry. It then
 * checks blinking on both the simulated device and the entry, the bulb image, and what OK writes
 * into the DeviceSyncTableEntry. The second test uses an entry with only a name to check the
 * filter. Each test closes the dialog in finally.
 */
package com.dravera.pas.network.online.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.SwtTestSupport;
import com.dravera.pas.network.online.TestPlugin;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

/**
 * In the blink dialog a row's blink button makes the network device blink and stop blinking, the
 * row shows the bulb while it blinks, and OK copies the chosen device's data into the naming entry.
 */
public class BlinkDialogTest {

	@Before
	public void setUp() throws Exception {
		// Display.getDefault makes sure a display exists on this thread before any dialog opens or
		// the loop is spun.
		TestPlugin.install();
		Display.getDefault();
		SimulatedNetwork.instance().reset();
	}

	@Test
	public void blinkButtonSwitchesBlinkingAndOkCopiesTheDevice() {
		SimulatedDevice simulated = SimulatedNetwork.instance().findByName("Press_Left");
		NetworkOnlineDeviceEntry device = new NetworkOnlineDeviceEntry();
		device.setDeviceName(simulated.getName());
		device.setDeviceOrderNumber(simulated.getOrderNo());
		device.getProductInformation().setSerialNumber(simulated.getSerialNo());
		device.getNetworkInformation().getIPV4Address().setDeviceIP(simulated.getIpAddress());
		ArrayList<NetworkOnlineDeviceEntry> devices = new ArrayList<NetworkOnlineDeviceEntry>();
		devices.add(device);
		DeviceSyncTableEntry entry = new DeviceSyncTableEntry();

		BlinkDialog dialog = new BlinkDialog(null, devices, entry);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			Table table = SwtTestSupport.find(dialog.getShell(), Table.class, t -> true);
			Button blink = SwtTestSupport.find(table, Button.class, b -> true);
			// The blink button is the first Button inside the table. Blinking is only seen after
			// spinning the event loop, so the test waits until both the simulated device and the
			// entry report it.
			blink.notifyListeners(SWT.Selection, new Event());
			waitUntil(() -> simulated.isBlinking() && device.isBlinking());
			// The == comparison holds only if getBundledImage returns the same Image instance that
			// the dialog set on the row.
			waitUntil(() -> table.getItem(0).getImage(BlinkDialog.DEVICE_NAME) == Activator.getDefault().getBundledImage("/icons/bulb.gif"));

			// A second click on the same button stops the blinking.
			blink.notifyListeners(SWT.Selection, new Event());
			waitUntil(() -> !simulated.isBlinking() && !device.isBlinking());

			// table.select fires no event, so Selection is sent by hand for the dialog to take row
			// 0 as its choice.
			table.select(0);
			table.notifyListeners(SWT.Selection, new Event());
			SwtTestSupport.find(dialog.getShell(), Button.class, b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData())).notifyListeners(SWT.Selection, new Event());
			assertEquals(simulated.getName(), entry.getOnlineDeviceName());
			assertEquals(simulated.getIpAddress(), entry.getOnlineDeviceIP());
			assertEquals(simulated.getSerialNo(), entry.getOnlineSerialNo());
			// After OK the dialog has closed, so getShell returns null.
			assertSame(null, dialog.getShell());
		} finally {
			dialog.close();
		}
	}

	@Test
	public void filterShowsMatchingDevicesAndDisablesOkWhenItHidesTheSelectedOne() {
		NetworkOnlineDeviceEntry device = new NetworkOnlineDeviceEntry();
		device.setDeviceName("Press_Left");
		ArrayList<NetworkOnlineDeviceEntry> devices = new ArrayList<NetworkOnlineDeviceEntry>();
		devices.add(device);
		BlinkDialog dialog = new BlinkDialog(null, devices, new DeviceSyncTableEntry());
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			Table table = SwtTestSupport.find(dialog.getShell(), Table.class, t -> true);
			table.select(0);
			table.notifyListeners(SWT.Selection, new Event());
			// The filter field is found because it initially holds the filterByDeviceName_MESSAGE
			// text.
			Text filter = SwtTestSupport.find(dialog.getShell(), Text.class, t -> Messages.filterByDeviceName_MESSAGE.equals(t.getText()));
			filter.setText("Remote");
			// The dialog filters on KeyUp, so each setText is followed by a synthetic KeyUp.
			filter.notifyListeners(SWT.KeyUp, new Event());
			// Filtering out the selected row clears the selection, and OK becomes disabled with
			// it.
			assertEquals(0, table.getSelectionCount());
			assertFalse(SwtTestSupport.find(dialog.getShell(), Button.class, b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData())).isEnabled());
			// a filter that matches the device shows its row with its texts
			filter.setText("Press");
			filter.notifyListeners(SWT.KeyUp, new Event());
			assertEquals("Press_Left", table.getItem(0).getText(BlinkDialog.DEVICE_NAME));
		} finally {
			dialog.close();
		}
	}

	/**
	 * Spins the event loop for up to 5 s and fails on timeout. It also fails if the display has
	 * been disposed in the meantime.
	 */
	private static void waitUntil(BooleanSupplier condition) {
		assertTrue("timed out", SwtTestSupport.spinUntil(condition, 5000));
		assertFalse(Display.getDefault().isDisposed());
	}
}
