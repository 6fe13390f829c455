/*
 * Builds a one-column table whose LED label provider shows the safety-network FS state of one
 * device entry. It then changes that device's watched variable and waits for the LED control in
 * the cell to change image. The control is taken as the table's only child once the shell is open,
 * and images are compared by identity with the plug-in's bundled images. The last part samples the
 * LED every 20 ms over four blink intervals and expects exactly the lit and off images.
 */
package com.dravera.pas.network.online.networkmanager;

import static com.dravera.pas.network.online.SwtTestSupport.spin;
import static com.dravera.pas.network.online.SwtTestSupport.spinUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.TestPlugin;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.table.led.AbstractLEDState;
import com.dravera.pas.network.online.networkmanager.table.led.SafetyNETpFSLEDState;
import com.dravera.pas.network.online.networkmanager.table.providers.AbstractLEDLabelProvider;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * An LED in a device table cell is kept current by the LED blinker: a new LED
 * value of the device shows without another paint of the table, and a blinking
 * value alternates with the "off" image.
 */
public class LEDBlinkerTest {

	/**
	 * Full variable path of the FS LED, built on the same device name PLC1 the test gives the
	 * entry.
	 */
	private static final String FS_SAFETY_NET = "pss4000.net.PLC1.Device.State." + LedNamespaceConsts.SAFETY_NET_STATE_FS_LED;

	private Shell _shell;
	/**
	 * Counts the table's Paint events, so the test can tell whether the table was drawn again
	 * after a value changes.
	 */
	private int _tablePaints;

	@Before
	public void setUp() throws Exception {
		TestPlugin.install();
		_shell = new Shell(Display.getDefault());
		_shell.setLayout(new FillLayout());
	}

	@After
	public void tearDown() {
		// Blinker threads are stopped before the shell and its table are disposed.
		LEDBlinker.instance().stopAllTableBlinkerThreads();
		_shell.dispose();
	}

	@Test
	public void tableLEDFollowsDeviceValueAndBlinks() {
		NetworkOnlineDeviceEntry device = new NetworkOnlineDeviceEntry();
		device.setDeviceName("PLC1");
		device.setCommunicationAllowed(true);
		device.setVariableWatchParameter(FS_SAFETY_NET, LedNamespaceConsts.SAFETY_NET_FS_RUN_STATE);

		TableViewer viewer = new TableViewer(_shell, SWT.NONE);
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setWidth(40);
		column.setLabelProvider(new AbstractLEDLabelProvider() {
			@Override
			public AbstractLEDState getLEDState(NetworkOnlineDeviceEntry onlineDevice) {
				return new SafetyNETpFSLEDState(onlineDevice);
			}
		});
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setInput(new Object[] { device });
		Table table = viewer.getTable();
		table.addListener(SWT.Paint, event -> _tablePaints++);
		_shell.setSize(200, 100);
		_shell.open();
		// Waits up to 3 s for the single LED control to appear as a child of the table.
		spinUntil(() -> table.getChildren().length == 1, 3000);
		ILEDComposite led = (ILEDComposite) table.getChildren()[0];
		Image green = image(Activator.LED_GREEN);
		// Images are compared with ==, so the test relies on getBundledImage returning one Image
		// object per key.
		spinUntil(() -> led.getLEDState().getImage() == green, 1000);
		assertSame(green, led.getLEDState().getImage());

		// a fault shows red, and the table is drawn again by the blinker
		spin(200);
		int paints = _tablePaints;
		device.setVariableWatchParameter(FS_SAFETY_NET, LedNamespaceConsts.SAFETY_NET_FS_CONFIG_INVALID_STATE);
		Image red = image(Activator.LED_RED);
		// Both the image and the paint count must change within 3 s; the test itself asks for no
		// redraw.
		spinUntil(() -> led.getLEDState().getImage() == red && _tablePaints > paints, 3000);
		assertSame(red, led.getLEDState().getImage());
		assertTrue("table redrawn", _tablePaints > paints);

		// partial run blinks green
		device.setVariableWatchParameter(FS_SAFETY_NET, LedNamespaceConsts.SAFETY_NET_FS_PARTIAL_RUN_STATE);
		// Waits for the lit phase before sampling starts.
		spinUntil(() -> led.getLEDState().getImage() == green, 3000);
		Set<Image> seen = new HashSet<Image>();
		// Samples for four blink intervals, enough to pass through both phases at least once.
		long end = System.currentTimeMillis() + 4 * LEDBlinker.BLINK_INTERVAL_MS;
		while (System.currentTimeMillis() < end) {
			spin(20);
			seen.add(led.getLEDState().getImage());
		}
		assertTrue("lit", seen.contains(green));
		assertTrue("off", seen.contains(image(AbstractLEDState.LED_OFF)));
		// Exactly two distinct images: the blink alternates between green and off and shows
		// nothing else.
		assertEquals(2, seen.size());
	}

	private static Image image(String key) {
		return Activator.getDefault().getBundledImage(key);
	}
}
