package com.dravera.pas.network.online.networkmanager.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.TestPlugin;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.actions.DeviceTestSupport.User;
import com.dravera.pas.network.online.networkmanager.actions.reset.ColdResetAction;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesProcessManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The device resets of the context menu: confirmed by the user, done with a
 * progress dialog, the device's resources restart and its LEDs are watched
 * again.
 */
public class ResetActionsTest {

	private User _user;

	@Before
	public void setUp() throws Exception {
		TestPlugin.install();
		SimulatedNetwork.instance().reset();
		_user = User.answering("Yes");
	}

	@After
	public void tearDown() {
		_user.stop();
		LedStatesProcessManager.instance().getCurrentLEDVariWatchProcess().unsubscribeAll();
	}

	@Test
	public void coldResetRestartsTheResources() {
		SimulatedDevice press = SimulatedNetwork.instance().findByName("Press_Left");
		press.resourceService("ST", "stop");
		NetworkOnlineDeviceEntry entry = DeviceTestSupport.entry("Press_Left");
		LedStatesProcessManager.instance().createLEDVariableWatchProcess(Arrays.asList(entry), null);

		assertTrue(DeviceTestSupport.run(new ColdResetAction(), entry).isEnabled());
		assertEquals(1, _user.answered());
		assertEquals(Integer.valueOf(2), press.getLed("STRun"));
		assertTrue("LEDs watched again", DeviceTestSupport.spinUntil(entry::isCommunicationAllowed, 8000));
	}
}
