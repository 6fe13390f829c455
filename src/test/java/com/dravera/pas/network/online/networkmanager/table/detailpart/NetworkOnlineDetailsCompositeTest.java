/*
 * Builds one device entry with a name, order number, vendor ID and a set of watched values, hands
 * it to a details composite inside an open shell, then reads every text field and LED back out of
 * the widget tree. Two recursive helpers walk the composite's children. The listener registered on
 * the entry is what carries a later change of the project name into the widget. Each test gets a
 * fresh shell from setUp, and tearDown stops the shared blinker before disposing of the shell.
 */
package com.dravera.pas.network.online.networkmanager.table.detailpart;

import static com.dravera.pas.network.online.SwtTestSupport.spin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.network.online.TestPlugin;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.ILEDComposite;
import com.dravera.pas.network.online.networkmanager.LEDBlinker;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The details of the selected device: filled from its entry and refreshed
 * when a watched value of the device changes.
 */
public class NetworkOnlineDetailsCompositeTest {

	private static final String DEVICE = "pss4000.net.Press_Left.Device";

	private Shell _shell;

	@Before
	public void setUp() throws Exception {
		TestPlugin.install();
		_shell = new Shell(Display.getDefault());
		_shell.setLayout(new FillLayout());
	}

	@After
	public void tearDown() {
		// The blinker is a shared instance, so blinker threads started for this test's LEDs would
		// otherwise keep running into later tests; they are stopped before the shell and its LEDs
		// go away.
		LEDBlinker.instance().stopAllTableBlinkerThreads();
		_shell.dispose();
	}

	@Test
	public void detailsShowTheDeviceAndFollowItsWatchedValues() {
		NetworkOnlineDeviceEntry device = new NetworkOnlineDeviceEntry();
		device.setDeviceName("Press_Left");
		device.setDeviceOrderNumber("301100");
		device.getProductInformation().setVendorID("393");
		device.setCommunicationAllowed(true);
		// Watch keys here are the device name, a colon and a path, while the LED state key below
		// joins its parts with dots instead.
		device.setVariableWatchParameter(DEVICE + ":Product:SerialNo", "2310000021");
		device.setVariableWatchParameter(DEVICE + ":Network:SubnetMaskV4", "255.255.255.0");
		device.setVariableWatchParameter(DEVICE + ":Network:SNTPPort", "123");
		device.setVariableWatchParameter(DEVICE + ":Network:SNTPServerEN", "true");
		device.setVariableWatchParameter(DEVICE + ":DeviceProject:Name", "Conveyor");
		device.setVariableWatchParameter(DEVICE + ":DeviceProject:ChecksumFS", "3735928559");
		device.setVariableWatchParameter(DEVICE + ":DeviceProject:LicenceState", "TRUE");
		device.setVariableWatchParameter(DEVICE + ".State." + LedNamespaceConsts.SAFETY_NET_STATE_FS_LED,
				LedNamespaceConsts.SAFETY_NET_FS_RUN_STATE);

		NetworkOnlineDetailsComposite details = new NetworkOnlineDetailsComposite(_shell, SWT.NONE);
		// Registered before populate, so the entry calls refreshDeviceDetails when the project
		// name changes, which the last assertion relies on.
		device.addListener(LedNamespaceConsts.PROJECT_NAME, details::refreshDeviceDetails);
		details.populate(device);
		_shell.setSize(1100, 860);
		_shell.open();
		// Texts are read only after the shell has a size, is open and spin has run.
		spin(300);

		List<String> texts = texts(details);
		// Using the whole list as the message prints every text found if this first check fails.
		assertTrue(texts.toString(), texts.contains("2310000021"));
		assertTrue(texts.contains("301100"));
		// The vendor ID was set as a decimal string but is expected here in a formatted form with
		// a name added, so the raw value alone would not match.
		assertTrue(texts.contains("00 000189 (Pilz GmbH & Co. KG)"));
		assertTrue(texts.contains("255.255.255.0"));
		assertTrue(texts.contains("Conveyor"));
		// The checksum is likewise expected in a formatted form rather than as the decimal string
		// that was set.
		assertTrue(texts.contains("DEAD BEEF"));
		assertTrue(texts.contains("Licensed"));
		assertTrue(texts.contains("Yes"));
		List<ILEDComposite> leds = leds(details, new ArrayList<ILEDComposite>());
		// Nine LED composites anywhere in the tree, each with a state already set once populate
		// has run.
		assertEquals(9, leds.size());
		for (ILEDComposite led : leds) {
			assertNotNull(led.getLEDState());
		}

		device.setVariableWatchParameter(DEVICE + ":DeviceProject:Name", "Mixer");
		// Asserted with no spin in between, so the refresh must have run on this thread inside
		// setVariableWatchParameter.
		assertTrue(texts(details).contains("Mixer"));
	}

	/**
	 * Depth first, in child order; labels and other controls that are neither Text nor Composite
	 * are skipped, and an empty composite yields an empty list.
	 */
	private static List<String> texts(Composite composite) {
		List<String> texts = new ArrayList<String>();
		for (Control control : composite.getChildren()) {
			if (control instanceof Text) {
				texts.add(((Text) control).getText());
			} else if (control instanceof Composite) {
				texts.addAll(texts((Composite) control));
			}
		}
		return texts;
	}

	/**
	 * Fills and returns the list passed in, so the recursive calls all add to one list.
	 */
	private static List<ILEDComposite> leds(Composite composite, List<ILEDComposite> leds) {
		for (Control control : composite.getChildren()) {
			// An LED composite is taken as a whole and its own children are not searched, because
			// the else branch runs only for other composites.
			if (control instanceof ILEDComposite) {
				leds.add((ILEDComposite) control);
			} else if (control instanceof Composite) {
				leds(((Composite) control), leds);
			}
		}
		return leds;
	}
}
