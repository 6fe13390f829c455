package com.dravera.pas.network.online.runtimeinterface.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The project scan keeps the answering devices that the active project
 * names, with their address on the network.
 */
public class ScanProjectTest {

	@After
	public void tearDown() {
		ScanNetwork.instance().releaseService();
	}

	@Test
	public void answeringProjectDevicesAreKept() {
		assertTrue(ScanProject.instance().scanProject());
		assertEquals(List.of("PC", "Press_Left", "Press_Right", "Feeder", "Panel_1"),
				ScanNetworkTest.names(ScanProject.instance().getNetworkDevicesFromLastScan()));
		assertEquals("192.168.0.23", ScanProject.instance().getNetworkDevicesFromLastScan().get(3).getDeviceIP());
		assertEquals(6, ScanNetwork.instance().getNetworkDevicesFromLastScan().size());
	}
}
