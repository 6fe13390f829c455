/*
 * Opens the name and IP address dialog for Feeder without blocking, types into its private name
 * text and into the text fields of its IP address components, found by reflection, and checks the
 * OK button after each entry. Pressing OK through Dialog's protected okPressed starts the naming,
 * which the test observes on the simulated device and on the table entry. The second test binds a
 * naming listener to the device service directly and checks that the naming response releases its
 * latch even after a scan reply from the same device has arrived.
 */
package com.dravera.pas.network.online.networkmanager.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.SwtTestSupport;
import com.dravera.pas.network.online.TestPlugin;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.ipaddress.NameAndIPAddressEditingDialog;
import com.dravera.pas.network.online.runtimeinterface.naming.NameDeviceListener;
import com.dravera.pas.platform.communication.service.IService;
import com.dravera.pas.platform.communication.service.Message;
import com.dravera.pas.platform.communication.service.ServiceProvider;
import com.dravera.pas.platform.gui.common.ipAddressComponent.IPAddressComponent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.json.JSONStringer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The name and IP address dialog keeps OK disabled while an entry is wrong;
 * OK names the device: it takes the new name and addresses, and so does its
 * table entry. The naming listener waits for the naming response past the
 * device's other messages.
 */
public class ChangeNameAndIPAddressTest {

	private Shell _shell;
	/**
	 * Set to null once OK has run, since okPressed already closes the dialog and teardown would
	 * close it again.
	 */
	private NameAndIPAddressEditingDialog _dialog;

	@Before
	public void setUp() throws Exception {
		TestPlugin.install();
		SimulatedNetwork.instance().reset();
		_shell = new Shell(Display.getDefault());
	}

	@After
	public void tearDown() {
		if (_dialog != null) {
			_dialog.close();
		}
		_shell.dispose();
	}

	@Test
	public void wrongEntriesKeepOkDisabledAndOkNamesTheDevice() throws Exception {
		NetworkOnlineDeviceEntry feeder = DeviceTestSupport.entry("Feeder");
		_dialog = new NameAndIPAddressEditingDialog(_shell, feeder, false);
		_dialog.setBlockOnOpen(false);
		_dialog.open();
		// _deviceName is the dialog's private Text for the device name.
		Text name = (Text) field("_deviceName");
		Button ok = button(IDialogConstants.OK_ID);

		name.setText("");
		assertFalse("blank name", ok.isEnabled());
		// A name that starts with a digit is rejected.
		name.setText("9Feeder");
		assertFalse("invalid name", ok.isEnabled());
		name.setText("Feeder_New");
		assertTrue(ok.isEnabled());

		Text maskSecond = ipField("_subnetMask", 1);
		maskSecond.setText("0");
		ipField("_subnetMask", 2).setText("255");
		assertFalse("mask with gaps", ok.isEnabled());
		maskSecond.setText("255");
		ipField("_subnetMask", 2).setText("0");
		assertTrue(ok.isEnabled());

		// Last octet of the device address: 300 is above 255, empty is missing, and 33 gives
		// 192.168.0.33.
		Text ipLast = ipField("_deviceIP", 3);
		ipLast.setText("300");
		assertFalse("address out of range", ok.isEnabled());
		ipLast.setText("");
		assertFalse("empty address field", ok.isEnabled());
		ipLast.setText("33");
		assertTrue(ok.isEnabled());

		// okPressed is protected in Dialog, so it is invoked by reflection.
		Method okPressed = Dialog.class.getDeclaredMethod("okPressed");
		okPressed.setAccessible(true);
		okPressed.invoke(_dialog);
		_dialog = null;

		// The simulated device is found by Feeder's serial and order number because its name is
		// changing.
		SimulatedDevice sim = SimulatedNetwork.instance().findBySerialAndOrder("2310000023", "301120");
		// The entry takes the new name asynchronously, so the event loop is spun for up to 5 s.
		assertTrue(SwtTestSupport.spinUntil(() -> "Feeder_New".equals(feeder.getDeviceName()), 5000));
		assertEquals("Feeder_New", sim.getName());
		assertEquals("192.168.0.33", sim.getIpAddress());
		// The mask is the one typed above; the gateway is unchanged.
		assertEquals("255.255.0.0", sim.getSubnetMask());
		assertEquals("192.168.0.1", sim.getGateway());
		assertEquals("192.168.0.33", feeder.getDeviceIP());
	}

	@Test
	public void namingResponseIsReceivedAfterAnotherMessageOfTheDevice() throws Exception {
		IService service = ServiceProvider.getInstance().getService(10);
		CountDownLatch named = new CountDownLatch(1);
		// The listener is bound under the name Feeder and counts down named once it accepts a
		// naming response.
		service.bind(new NameDeviceListener(service, "Feeder_New", "192.168.0.23", named, "Feeder", "301120"), "Feeder");
		// the device's scan reply reaches the naming listener first
		CountDownLatch scanned = new CountDownLatch(1);
		// The reply callback releases scanned when a reply mentions Feeder, so the device has
		// already sent a message before the naming response.
		service.send(new Message(1, 0, "{}"), message -> {
			if (message.getContents().contains("\"Feeder\"")) {
				scanned.countDown();
			}
		});
		assertTrue(scanned.await(5, TimeUnit.SECONDS));

		// The naming message carries the serial and order number that identify the device, plus
		// the new name and addresses; the listener must accept it although a scan reply came
		// first.
		JSONStringer contents = new JSONStringer();
		contents.object().key("para_serialNo").value("2310000023").key("para_orderNo").value("301120")
				.key("para_deviceName").value("Feeder_New").key("para_ipAddress").value("192.168.0.23")
				.key("para_subnetMask").value("255.255.255.0").key("para_gateway").value("192.168.0.1")
				.key("para_dns1").value("0.0.0.0").key("para_dns2").value("0.0.0.0").endObject();
		// No reply callback: the outcome is read only through the listener's latch.
		service.send(new Message(3, contents), null);
		assertTrue(named.await(5, TimeUnit.SECONDS));
	}

	private Object field(String name) throws Exception {
		Field field = NameAndIPAddressEditingDialog.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(_dialog);
	}

	/**
	 * Returns the index-th Text child of an IP address component; && short-circuits, so found
	 * counts only Text children and other children are skipped.
	 */
	private Text ipField(String component, int index) throws Exception {
		int found = 0;
		for (Control child : ((IPAddressComponent) field(component)).getChildren()) {
			if (child instanceof Text && found++ == index) {
				return (Text) child;
			}
		}
		throw new AssertionError(component + " has no field " + index);
	}

	/**
	 * getButton is protected in Dialog, hence reflection; it returns the button created for the
	 * JFace id.
	 */
	private Button button(int id) throws Exception {
		Method getButton = Dialog.class.getDeclaredMethod("getButton", int.class);
		getButton.setAccessible(true);
		return (Button) getButton.invoke(_dialog, id);
	}
}
