/*
 * Runs full scans over the simulated network and checks the entries built from the answers, their
 * order, the subnet flag and the search for shared addresses. The second test first renames one
 * device with a raw service message. tearDown therefore both releases the scan's service and
 * resets the network before the next test.
 */
package com.dravera.pas.network.online.runtimeinterface.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.platform.communication.service.IService;
import com.dravera.pas.platform.communication.service.Message;
import com.dravera.pas.platform.communication.service.ServiceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONStringer;
import org.junit.After;
import org.junit.Test;

/**
 * The network scan makes an entry of each device that answers (a switched off
 * device does not), flags the devices in another subnet than the PC and finds
 * devices that share an IP address.
 */
public class ScanNetworkTest {

	@After
	public void tearDown() {
		ScanNetwork.instance().releaseService();
		SimulatedNetwork.instance().reset();
	}

	@Test
	public void answeringDevicesBecomeEntries() {
		assertTrue(ScanNetwork.instance().scanNetwork());
		ArrayList<NetworkOnlineDeviceEntry> devices = ScanNetwork.instance().getNetworkDevicesFromLastScan();
		// Order matters: the PC comes first and the rest follow as listed, so an index below picks
		// a known device.
		assertEquals(List.of("PC", "Press_Left", "Press_Right", "Feeder", "Panel_1", "Remote_Station"), names(devices));

		// Index 2 is Press_Right only because of the order checked above.
		NetworkOnlineDeviceEntry pressRight = devices.get(2);
		assertEquals("301110", pressRight.getDeviceOrderNumber());
		assertEquals(19, pressRight.getReleaseCycleNumber());
		assertEquals("2310000022", pressRight.getProductInformation().getSerialNumber());
		assertEquals("1.19.2", pressRight.getProductInformation().getFirmwareVersion());
		assertEquals("192.168.0.22", pressRight.getDeviceIP());
		assertEquals("192.168.0.1", pressRight.getNetworkInformation().getIPV4Address().getStandardGateway());
		assertEquals("00:0c:9a:31:00:22", pressRight.getNetworkInformation().getDeviceMACAddress());
		// Of all entries, only the remote station is flagged as being outside the PC's subnet.
		assertEquals(List.of("Remote_Station"), names(devices.stream().filter(NetworkOnlineDeviceEntry::isOnDifferentSubnet)
				.collect(Collectors.toList())));
		assertTrue(ScanNetwork.getDuplicateDevices(devices).isEmpty());
	}

	@Test
	public void deviceGivenAnotherDevicesAddressIsDuplicate() throws Exception {
		IService service = ServiceProvider.getInstance().getService(10);
		JSONStringer naming = new JSONStringer();
		// The JSON gives the device with this serial number the name Feeder and the address that
		// the duplicate search then reports as shared with Press_Left; the reply ID must be 0 for
		// the test to go on.
		naming.object().key("para_serialNo").value("2310000023").key("para_orderNo")
				.value("301120").key("para_deviceName").value("Feeder").key("para_ipAddress").value("192.168.0.21")
				.key("para_subnetMask").value("255.255.255.0").key("para_gateway").value("192.168.0.1")
				.key("para_dns1").value("192.168.0.1").key("para_dns2").value("0.0.0.0").endObject();
		assertEquals(0, service.send(new Message(3, naming), null).getID());
		// Waits after sending, before the service is released and the scan starts, so the device
		// can take on the new data.
		Thread.sleep(200);
		service.release();

		assertTrue(ScanNetwork.instance().scanNetwork());
		List<NetworkOnlineDeviceEntry> duplicates = ScanNetwork.getDuplicateDevices(ScanNetwork.instance().getNetworkDevicesFromLastScan());
		// Duplicates come back in scan order, both devices holding the one address.
		assertEquals(List.of("Press_Left", "Feeder"), names(duplicates));
		// Sharing an address does not make the renamed device count as being in another subnet.
		assertFalse(duplicates.get(1).isOnDifferentSubnet());
	}

	/**
	 * Keeps list order, so comparing with List.of checks the order as well as the names.
	 */
	static List<String> names(List<NetworkOnlineDeviceEntry> devices) {
		return devices.stream().map(NetworkOnlineDeviceEntry::getDeviceName).collect(Collectors.toList());
	}
}
