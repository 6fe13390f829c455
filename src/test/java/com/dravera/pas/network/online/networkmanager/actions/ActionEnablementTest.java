/*
 * Checks when device action delegates enable themselves: each delegate gets a structured selection
 * through selectionChanged and sets the enablement of a plain JFace Action passed in with it. The
 * cases are one device, two devices, a device without an FS resource, an unreachable device and an
 * unknown order number.
 */
package com.dravera.pas.network.online.networkmanager.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.TestPlugin;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.actions.restart.WarmRestartVisuResourceAction;
import com.dravera.pas.network.online.networkmanager.actions.stop.StopFSResource;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionDelegate;
import org.junit.Before;
import org.junit.Test;

/**
 * A device action is enabled for one selected device that the plug-in talks
 * to, whose product supports the action (and is known, where asked).
 */
public class ActionEnablementTest {

	@Before
	public void setUp() throws Exception {
		TestPlugin.install();
		SimulatedNetwork.instance().reset();
	}

	@Test
	public void deviceActionsNeedOneReachableDeviceThatSupportsThem() {
		NetworkOnlineDeviceEntry press = DeviceTestSupport.entry("Press_Left");
		assertTrue(enabled(new StopFSResource(), press));
		// More than one selected device disables the action.
		assertFalse("two devices", enabled(new StopFSResource(), press, DeviceTestSupport.entry("Press_Right")));
		assertFalse("PC runtime without FS resource", enabled(new StopFSResource(), DeviceTestSupport.entry("PC")));
		// The same entry, once marked as not reachable, disables the action.
		press.setCommunicationAllowed(false);
		assertFalse("not reachable", enabled(new StopFSResource(), press));

		NetworkOnlineDeviceEntry unknown = DeviceTestSupport.entry("Panel_1");
		assertTrue(enabled(new WarmRestartVisuResourceAction(), unknown));
		// Changing only the order number to one of an unknown product disables the visualization
		// restart.
		unknown.setDeviceOrderNumber("999999");
		assertFalse("unknown product", enabled(new WarmRestartVisuResourceAction(), unknown));
	}

	/**
	 * Action is abstract, so an empty anonymous subclass receives the enablement; the varargs
	 * become the selected elements, in order.
	 */
	private static boolean enabled(IActionDelegate delegate, Object... selected) {
		IAction proxy = new Action() {
		};
		delegate.selectionChanged(proxy, new StructuredSelection(selected));
		return proxy.isEnabled();
	}
}
