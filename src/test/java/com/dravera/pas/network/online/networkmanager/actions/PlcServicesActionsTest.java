package com.dravera.pas.network.online.networkmanager.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.SwtTestSupport;
import com.dravera.pas.network.online.TestPlugin;
import com.dravera.pas.network.online.networkmanager.actions.DeviceTestSupport.User;
import com.dravera.pas.network.online.networkmanager.actions.logic.PLCResult;
import com.dravera.pas.network.online.networkmanager.actions.logic.PlcServicesController;
import com.dravera.pas.network.online.networkmanager.actions.restart.WarmRestartVisuResourceAction;
import com.dravera.pas.network.online.networkmanager.actions.start.HotStartFSResourceAction;
import com.dravera.pas.network.online.networkmanager.actions.stop.StopSTResource;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The PLC services of the context menu act on the device's resources and show
 * their results dialog; the FS ones pass the safe data privilege check of the
 * sample project first. Their results name the project on each device.
 */
public class PlcServicesActionsTest {

	private User _user;

	@Before
	public void setUp() throws Exception {
		TestPlugin.install();
		SimulatedNetwork.instance().reset();
		// One user for the whole test, so answered() counts up across all the services run in it.
		_user = User.answering("OK");
	}

	@After
	public void tearDown() {
		_user.stop();
	}

	@Test
	public void resourceServicesChangeTheResourcesAndReport() {
		SimulatedDevice press = SimulatedNetwork.instance().findByName("Press_Left");
		assertTrue(DeviceTestSupport.run(new StopSTResource(), DeviceTestSupport.entry("Press_Left")).isEnabled());
		// The results dialog comes after the service completes, and each answer marks one more
		// service done.
		assertTrue(SwtTestSupport.spinUntil(() -> _user.answered() == 1, 5000));
		assertEquals(Integer.valueOf(0), press.getLed("STRun"));
		// Only the ST resource was stopped, so FSRun keeps its value of 2.
		assertEquals(Integer.valueOf(2), press.getLed("FSRun"));

		// FS is stopped on the device directly, so the hot start has something to start.
		press.resourceService("FS", "stop");
		DeviceTestSupport.run(new HotStartFSResourceAction(), DeviceTestSupport.entry("Press_Left"));
		assertTrue(SwtTestSupport.spinUntil(() -> _user.answered() == 2, 5000));
		assertEquals(Integer.valueOf(2), press.getLed("FSRun"));

		SimulatedDevice panel = SimulatedNetwork.instance().findByName("Panel_1");
		// Likewise VISU is stopped first, so the warm restart shows as running again.
		panel.resourceService("VISU", "stop");
		assertFalse(panel.isVisuRunning());
		DeviceTestSupport.run(new WarmRestartVisuResourceAction(), DeviceTestSupport.entry("Panel_1"));
		assertTrue(SwtTestSupport.spinUntil(() -> _user.answered() == 3, 5000));
		assertTrue(panel.isVisuRunning());

		// the Task column names the project on the device, none for a device without one
		List<PLCResult> results = PlcServicesController.instance()
				.hotStartST(Arrays.asList(DeviceTestSupport.entry("Press_Left"), DeviceTestSupport.entry("Feeder")));
		// Results come in the order of the given entries.
		assertEquals("Conveyor", results.get(0).getTask());
		assertEquals("", results.get(1).getTask());
	}
}
