/*
 * Writes a device key through its context menu action, and checks the password rules and key
 * generation. The write test runs the action on three devices while two timers play the user: one
 * presses "OK" in each dialog, the other fills in the key dialog once it shows. Both are scheduled
 * before run, because run returns only after its dialogs are done. The keys the devices then
 * report are compared with the key generated from the same password.
 */
package com.dravera.pas.network.online.networkmanager.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.SwtTestSupport;
import com.dravera.pas.network.online.TestPlugin;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.networkmanager.actions.DeviceTestSupport.User;
import com.dravera.pas.network.online.networkmanager.bind2pool.DeviceKeyGenerator;
import com.dravera.pas.network.online.networkmanager.bind2pool.PasswordValidator;
import com.dravera.pas.network.online.networkmanager.bind2pool.WriteDeviceKeyAction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

/**
 * A device key is generated from a valid password and written to the selected
 * devices that support it, made mandatory where they support that; the
 * devices without device key are named to the user.
 */
public class WriteDeviceKeyTest {

	/**
	 * Twelve ASCII letters and digits with no space, so it passes every rule that
	 * passwordRulesAndKey tries.
	 */
	private static final String PASSWORD = "Conveyor2024";

	@Before
	public void setUp() throws Exception {
		TestPlugin.install();
		SimulatedNetwork.instance().reset();
	}

	@Test
	public void keyIsWrittenToTheDevicesThatSupportIt() {
		User user = User.answering("OK");
		// Fires 200 ms on, while the action's dialogs spin the event loop; enterPassword keeps
		// retrying until the key dialog is there.
		Display.getDefault().timerExec(200, this::enterPassword);
		try {
			DeviceTestSupport.run(new WriteDeviceKeyAction(), DeviceTestSupport.entry("Press_Left"),
					DeviceTestSupport.entry("Feeder"), DeviceTestSupport.entry("Panel_1"));
		} finally {
			user.stop();
		}
		// no device key on Panel_1; the key dialog; Feeder cannot make it mandatory; done
		assertEquals(4, user.answered());
		// A device reports its key as four X followed by the first four characters of the
		// generated key, so that is what both devices must hold.
		String shown = "XXXX" + DeviceKeyGenerator.generateDeviceKey(PASSWORD).substring(0, 4);
		SimulatedDevice press = SimulatedNetwork.instance().findByName("Press_Left");
		SimulatedDevice feeder = SimulatedNetwork.instance().findByName("Feeder");
		assertEquals(shown, press.getDeviceKey());
		// Press_Left takes the key as mandatory because enterPassword ticked that box.
		assertTrue(press.isDeviceKeyMandatory());
		assertEquals(shown, feeder.getDeviceKey());
		assertFalse(feeder.isDeviceKeyMandatory());
	}

	@Test
	public void passwordRulesAndKey() {
		assertTrue(PasswordValidator.validate(PASSWORD));
		// Dropping the first character leaves "onv2024", which is seven characters.
		assertFalse("too short", PasswordValidator.validate("Conv2024".substring(1)));
		// Two characters plus 63 x make 65 characters.
		assertFalse("too long", PasswordValidator.validate("a1" + "x".repeat(63)));
		assertFalse("space", PasswordValidator.validate("Conveyor 2024"));
		assertFalse("no digit", PasswordValidator.validate("Conveyorbelt"));
		assertFalse("no letter", PasswordValidator.validate("20242024"));
		assertFalse("not ASCII", PasswordValidator.validate("Förderband2024"));
		// A fixed input pins the generator's output, 64 upper-case hex digits.
		assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD",
				DeviceKeyGenerator.generateDeviceKey("abc"));
	}

	/**
	 * Types the password into the key dialog and asks for a mandatory key, once
	 * the dialog shows.
	 */
	private void enterPassword() {
		for (Shell shell : Display.getDefault().getShells()) {
			Text password = SwtTestSupport.find(shell, Text.class, Text::getEditable);
			// Needs both the title and an editable text field, so a titled shell whose field is
			// not there yet is skipped and looked at again on the next try.
			if (Messages.writeDeviceKey_MSG_SHELL_TITLE.equals(shell.getText()) && password != null) {
				// Ticks the mandatory box before typing the password.
				SwtTestSupport.find(shell, Button.class, b -> (b.getStyle() & SWT.CHECK) != 0
						&& Messages.writeDeviceKey_CHECKBOX_DEVICE_MATCHING_KEY_MANDATORY.equals(b.getText())).setSelection(true);
				password.setText(PASSWORD);
				// Returning here ends the retries, so the dialog is filled in only once.
				return;
			}
		}
		// No key dialog yet, so it looks again 100 ms on.
		Display.getDefault().timerExec(100, this::enterPassword);
	}
}
