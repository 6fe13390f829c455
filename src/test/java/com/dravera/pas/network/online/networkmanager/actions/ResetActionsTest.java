/*
 * Runs the reset actions of the context menu on table entries of simulated devices whose LEDs are
 * watched, with a user who answers "Yes" to each confirmation. Each test builds its entry through
 * watched, runs the action through DeviceTestSupport.run and then checks both the simulated device
 * and the entry. setUp resets the network before the user starts looking for dialogs. tearDown
 * stops the user and unsubscribes the watched devices, so no polling carries over into the next
 * test.
 */
package com.dravera.pas.network.online.networkmanager.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.SwtTestSupport;
import com.dravera.pas.network.online.TestPlugin;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.actions.DeviceTestSupport.User;
import com.dravera.pas.network.online.networkmanager.actions.reset.BootResetAction;
import com.dravera.pas.network.online.networkmanager.actions.reset.ColdResetAction;
import com.dravera.pas.network.online.networkmanager.actions.reset.OriginalProjectResetAction;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesProcessManager;

import java.util.Arrays;

import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The device resets of the context menu, confirmed by the user and done with a
 * progress dialog: a cold reset restarts the resources, a reboot waits for the
 * device, and the LEDs are watched again; an original reset leaves the device
 * in factory state and its row offline.
 */
public class ResetActionsTest {

	private User _user;

	@Before
	public void setUp() throws Exception {
		TestPlugin.install();
		SimulatedNetwork.instance().reset();
		// The user first looks for a "Yes" button 100 ms on, then again every 100 ms until
		// tearDown stops it.
		_user = User.answering("Yes");
	}

	@After
	public void tearDown() {
		_user.stop();
		// Unsubscribes the devices that watched subscribed, so the watch stops polling them once
		// the test is over.
		LedStatesProcessManager.instance().getCurrentLEDVariWatchProcess().unsubscribeAll();
	}

	@Test
	public void coldResetRestartsTheResources() {
		SimulatedDevice press = SimulatedNetwork.instance().findByName("Press_Left");
		// Stopping ST first means that an STRun value of 2 after the reset shows the reset started
		// the resource again.
		press.resourceService("ST", "stop");
		NetworkOnlineDeviceEntry entry = watched("Press_Left");

		assertTrue(DeviceTestSupport.run(new ColdResetAction(), entry).isEnabled());
		// This is checked right after run with no spinning in between, so the answer was given
		// while run was still executing, inside an event loop of the action's own.
		assertEquals(1, _user.answered());
		assertEquals(Integer.valueOf(2), press.getLed("STRun"));
		// Spins for up to 8 s until the LED watch allows the entry to communicate again.
		assertTrue("LEDs watched again", SwtTestSupport.spinUntil(entry::isCommunicationAllowed, 8000));
	}

	@Test
	public void rebootWaitsForTheDeviceAndWatchesItAgain() {
		SimulatedDevice press = SimulatedNetwork.instance().findByName("Press_Right");
		NetworkOnlineDeviceEntry entry = watched("Press_Right");
		// A one-element array lets the timer lambda store a result for the test. The timer can
		// fire only while run spins the event loop, so true means the device was not answering one
		// second into the reboot.
		boolean[] offline = new boolean[1];
		Display.getDefault().timerExec(1000, () -> offline[0] = !press.isAnswering());

		assertTrue(DeviceTestSupport.run(new BootResetAction(), entry).isEnabled());
		assertTrue("rebooting", offline[0]);
		assertTrue(press.isAnswering());
		// Both hold as soon as run returns, so the action waits for the device to come back before
		// it ends.
		assertTrue(entry.isCommunicationAllowed());
	}

	@Test
	public void originalResetLeavesTheDeviceInFactoryStateAndOffline() {
		SimulatedDevice press = SimulatedNetwork.instance().findByName("Press_Left");
		NetworkOnlineDeviceEntry entry = watched("Press_Left");

		DeviceTestSupport.run(new OriginalProjectResetAction(), entry);
		assertEquals(1, _user.answered());
		assertNull(press.getProject());
		// After the reset the device no longer carries its scanned name "Press_Left".
		assertEquals("PSSu_2310000021", press.getName());
		assertNull(press.listFiles("backup"));
		// The row stays offline because the entry's communication is not switched on again after
		// this reset.
		assertFalse(entry.isCommunicationAllowed());
	}

	/**
	 * @return the table entry of a device whose LEDs are watched
	 */
	private static NetworkOnlineDeviceEntry watched(String name) {
		NetworkOnlineDeviceEntry entry = DeviceTestSupport.entry(name);
		LedStatesProcessManager.instance().createLEDVariableWatchProcess(Arrays.asList(entry), null);
		return entry;
	}
}
