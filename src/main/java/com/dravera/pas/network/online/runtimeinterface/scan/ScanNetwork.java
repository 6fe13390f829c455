package com.dravera.pas.network.online.runtimeinterface.scan;

import com.dravera.pas.network.online.model.NetworkInformation;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.naming.DeviceSyncTableIPColumnSorter;
import com.dravera.pas.network.online.runtimeinterface.util.DeviceOnlineUtils;
import com.dravera.pas.platform.communication.service.IListener;
import com.dravera.pas.platform.communication.service.IMessage;
import com.dravera.pas.platform.communication.service.IService;
import com.dravera.pas.platform.communication.service.Message;
import com.dravera.pas.platform.communication.service.ServiceProvider;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.INetworkAdapterService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Scans the network for PSS 4000 devices: sends the scan message to the
 * device service and makes one {@link NetworkOnlineDeviceEntry} of each reply.
 * The devices of the last scan are kept.
 */
public class ScanNetwork implements IListener {

	/** The id of the scan message, answered by every device on the network */
	public static final int SCAN_MESSAGE_ID = 1;

	/** The longest time a scan waits for replies, in ms */
	private static final long SCAN_TIMEOUT_MS = 3000;

	/** The scan ends when no further reply came for this long after a reply, in ms */
	private static final long SCAN_QUIET_MS = 1000;

	private static ScanNetwork _instance;

	private static Logger logger = null;

	/** The device service, held from the first scan until it is released */
	private IService _service;

	/** The request id of the running scan, 0 if none runs */
	private volatile int _scanRequestId;

	/** The replies of the running scan */
	private final BlockingQueue<IMessage> _replies = new LinkedBlockingQueue<IMessage>();

	/** The devices that answered the last scan */
	private volatile ArrayList<NetworkOnlineDeviceEntry> _lastScan = new ArrayList<NetworkOnlineDeviceEntry>();

	private ScanNetwork() {
	}

	/**
	 * @return the single network scanner
	 */
	public static synchronized ScanNetwork instance() {
		if (_instance == null) {
			_instance = new ScanNetwork();
		}
		return _instance;
	}

	/**
	 * @return the logger of this class
	 */
	public static Logger getLogger() {
		if (logger == null) {
			logger = PlatformCorePlugin.getLogger(ScanNetwork.class);
		}
		return logger;
	}

	/**
	 * Scans the network: every device that answers the scan message becomes an
	 * entry with its name, order number, release cycle, serial number, vendor
	 * id, firmware version and network data, flagged if it is in another
	 * subnet than the PC. The result is kept as the last scan.
	 *
	 * @return true if the scan message was sent; false if the device service
	 *         could not send it (the last scan is then empty)
	 */
	public synchronized boolean scanNetwork() {
		ArrayList<NetworkOnlineDeviceEntry> devices = new ArrayList<NetworkOnlineDeviceEntry>();
		// The last scan is emptied before anything can fail, so a scan that cannot send leaves an
		// empty last scan rather than the previous result.
		_lastScan = new ArrayList<NetworkOnlineDeviceEntry>();
		if (_service == null) {
			// The service is taken on the first scan and kept for later scans until
			// releaseService() gives it back.
			_service = ServiceProvider.getInstance().getService(DeviceOnlineUtils.DEVICE_SERVICE_ID);
		}
		if (_service == null) {
			getLogger().error("The device service is not available: no network scan.");
			return false;
		}
		IMessage scanMessage = createScanMessage();
		// Drops replies still queued from the previous scan, such as ones that arrived after its
		// last poll.
		_replies.clear();
		// Set before sending so that replies arriving while send() runs already match in
		// receive().
		_scanRequestId = scanMessage.getRequestID();
		try {
			IMessage sendResult = _service.send(scanMessage, this);
			// A send result with id 0 means the message went out; null or any other id counts as
			// not sent.
			if (sendResult == null || sendResult.getID() != 0) {
				getLogger().error("The network scan message could not be sent.");
				return false;
			}
			String pcAddress = getPcAddress();
			// The first wait is the whole 3000 ms. After each reply the scan waits at most 1000 ms
			// for the next one, and never past the overall end. With replies at 500 ms and 2600
			// ms, the waits are 1000 ms and then min(1000, 400) = 400 ms.
			long end = System.currentTimeMillis() + SCAN_TIMEOUT_MS;
			long wait = SCAN_TIMEOUT_MS;
			while (wait > 0) {
				IMessage reply = _replies.poll(wait, TimeUnit.MILLISECONDS);
				if (reply == null) {
					break;
				}
				NetworkOnlineDeviceEntry device = createDevice(reply, pcAddress);
				if (device != null) {
					devices.add(device);
				}
				// Once the end has passed, this is zero or less and the loop stops without another
				// poll.
				wait = Math.min(SCAN_QUIET_MS, end - System.currentTimeMillis());
			}
		} catch (InterruptedException e) {
			ExceptionLogger.handledException("The network scan was interrupted.", e);
			Thread.currentThread().interrupt();
		} finally {
			// Replies to the finished scan carry its request id, which no longer matches, so
			// receive() drops them.
			_scanRequestId = 0;
			// Runs on every path: after a failed send it keeps the empty list, and after an
			// interrupt it keeps the devices that answered so far.
			_lastScan = devices;
		}
		getLogger().debug("Network scan: " + devices.size() + " devices answered");
		return true;
	}

	/**
	 * @return the devices that answered the last scan
	 */
	public ArrayList<NetworkOnlineDeviceEntry> getNetworkDevicesFromLastScan() {
		// Returns the kept list itself. A new scan assigns a fresh list instead of changing this
		// one.
		return _lastScan;
	}

	/**
	 * Releases the device service; the next scan takes it again.
	 */
	public synchronized void releaseService() {
		// Synchronized like scanNetwork(), so it waits for a running scan to finish before
		// releasing the service.
		if (_service != null) {
			_service.release();
			_service = null;
		}
	}

	/**
	 * Finds the devices that share their name (ignoring case) or their IP
	 * address with another device of the list.
	 *
	 * @param devices
	 *            the devices
	 * @return the devices with a name or IP address that is not unique, in the
	 *         order of the list
	 */
	public static List<NetworkOnlineDeviceEntry> getDuplicateDevices(List<NetworkOnlineDeviceEntry> devices) {
		Map<String, Integer> names = new HashMap<String, Integer>();
		Map<String, Integer> addresses = new HashMap<String, Integer>();
		for (NetworkOnlineDeviceEntry device : devices) {
			names.merge(nameKey(device), 1, Integer::sum);
			addresses.merge(device.getDeviceIP(), 1, Integer::sum);
		}
		// Keeps list order and adds a device once, even if both its name and its address clash.
		Set<NetworkOnlineDeviceEntry> duplicates = new LinkedHashSet<NetworkOnlineDeviceEntry>();
		for (NetworkOnlineDeviceEntry device : devices) {
			if (names.get(nameKey(device)) > 1 || addresses.get(device.getDeviceIP()) > 1) {
				duplicates.add(device);
			}
		}
		return new ArrayList<NetworkOnlineDeviceEntry>(duplicates);
	}

	private static String nameKey(NetworkOnlineDeviceEntry device) {
		// A null name becomes the key "null". Locale.ROOT keeps the case folding independent of
		// the default locale.
		return String.valueOf(device.getDeviceName()).toLowerCase(Locale.ROOT);
	}

	/**
	 * Takes the replies of the running scan.
	 */
	@Override
	public void receive(IMessage message) {
		// Called by the device service, not on the scanning thread. It only queues replies to the
		// running scan's request.
		if (message.getID() == SCAN_MESSAGE_ID && message.getRequestID() == _scanRequestId) {
			_replies.add(message);
		}
	}

	/**
	 * @return a new scan message (message 1, no fields)
	 */
	public static IMessage createScanMessage() {
		JSONStringer messageParams = new JSONStringer();
		try {
			// The scan message carries an empty JSON object.
			messageParams.object().endObject();
		} catch (JSONException e) {
			ExceptionLogger.logException(e);
			throw new RuntimeException(e);
		}
		return new Message(SCAN_MESSAGE_ID, messageParams);
	}

	/**
	 * Makes the entry of a scan reply.
	 *
	 * @return the entry, null if the reply is not a device's successful reply
	 */
	private NetworkOnlineDeviceEntry createDevice(IMessage reply, String pcAddress) {
		try {
			JSONObject json = new JSONObject(reply.getContents());
			// A missing status reads as -1 and is rejected. Replies without a device name are
			// dropped too, so every entry has a non-empty name.
			if (json.optInt("para_resp_status", -1) != 0 || json.optString("para_deviceName").isEmpty()) {
				getLogger().debug("Scan reply ignored: " + reply.getContents());
				return null;
			}
			NetworkOnlineDeviceEntry device = new NetworkOnlineDeviceEntry();
			device.setDeviceName(json.getString("para_deviceName"));
			device.setDeviceOrderNumber(json.optString("para_orderNo"));
			device.setReleaseCycleNumber(json.optInt("para_releaseCycle"));
			device.getProductInformation().setSerialNumber(json.optString("para_serialNo"));
			device.getProductInformation().setVendorID(json.optString("para_vendorId"));
			device.getProductInformation().setFirmwareVersion(json.optString("para_firmwareVersion"));
			NetworkInformation.IPV4Address address = device.getNetworkInformation().getIPV4Address();
			address.setDeviceIP(json.optString("para_ipAddress"));
			address.setSubnetMask(json.optString("para_subnetMask"));
			address.setStandardGateway(json.optString("para_gateway"));
			address.setDnsServer1(json.optString("para_dns1"));
			address.setDnsServer2(json.optString("para_dns2"));
			device.getNetworkInformation().setDeviceMACAddress(json.optString("para_macAddress"));
			// An unknown PC address makes isInSubnet() return true, so the device is then not
			// flagged.
			device.setIsOnDifferentSubnet(!isInSubnet(pcAddress, address.getDeviceIP(), address.getSubnetMask()));
			return device;
		} catch (JSONException e) {
			ExceptionLogger.handledException("Malformed scan reply: " + reply.getContents(), e);
			return null;
		}
	}

	private static String getPcAddress() {
		INetworkAdapterService service = PASServicePlugin
				.getPASService(INetworkAdapterService.class.getName());
		// Null if the network adapter service is not available.
		return service == null ? null : service.getPASPCIPAddress();
	}

	/**
	 * @return true if the PC address is in the subnet that the device's address
	 *         and subnet mask give; true if an address is not known
	 */
	static boolean isInSubnet(String pcAddress, String deviceAddress, String subnetMask) {
		long pc = DeviceSyncTableIPColumnSorter.toNumber(pcAddress);
		long device = DeviceSyncTableIPColumnSorter.toNumber(deviceAddress);
		long mask = DeviceSyncTableIPColumnSorter.toNumber(subnetMask);
		if (pc < 0 || device < 0 || mask < 0) {
			return true;
		}
		return (pc & mask) == (device & mask);
	}
}
