/*
 * Part of the host stand-in: the simulated device network that stands in for the PSS 4000
 * devices and the PC's Ethernet adapters. Read from stubs/data/devices.json, or from the file
 * that the system property pas.devices.file names.
 */
package com.dravera.pas.host.sim;

import com.dravera.pas.platform.core.PlatformCorePlugin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The simulated devices, their product catalogue and the PC's Ethernet adapters. Nothing is
 * sent over a real network: the communication service and variable watch stand-ins answer
 * from here.
 */
public class SimulatedNetwork {

	/** System property naming another devices file. */
	public static final String DEVICES_FILE_PROPERTY = "pas.devices.file";
	/** The devices file on the host bundle's class path. */
	public static final String DEFAULT_DEVICES_RESOURCE = "/data/devices.json";

	/** Prefix of the ids of a device's device manager and project server. */
	public static final String ID_PREFIX = "pss4000.net.";
	/** Suffix of the id of a device's device manager. */
	public static final String DEVICE_MANAGER_SUFFIX = ".DeviceManager";
	/** Suffix of the id of a device's project server. */
	public static final String PROJECT_SERVER_SUFFIX = ".ProjectServer";

	private static SimulatedNetwork _instance;

	private volatile List<SimulatedDevice> _devices = Collections.emptyList();
	private volatile Map<String, ProductEntry> _catalogue = Collections.emptyMap();
	private volatile List<PcAdapter> _pcAdapters = Collections.emptyList();
	private volatile String _pcAddress = "";
	private volatile long _bootDurationMs;

	private SimulatedNetwork() {
		reset();
	}

	/**
	 * @return the simulated network, read from the devices file on first use
	 */
	public static synchronized SimulatedNetwork instance() {
		if (_instance == null) {
			_instance = new SimulatedNetwork();
		}
		return _instance;
	}

	/**
	 * Reads the devices file again: every device is back in the state the file gives (earlier
	 * {@link SimulatedDevice} objects are no longer part of the network).
	 */
	public synchronized void reset() {
		JSONObject json = new JSONObject(readDevicesFile());

		Map<String, ProductEntry> catalogue = new LinkedHashMap<String, ProductEntry>();
		JSONObject products = json.getJSONObject("catalogue");
		for (String orderNo : products.keySet()) {
			JSONObject product = products.getJSONObject(orderNo);
			Map<String, Integer> features = new LinkedHashMap<String, Integer>();
			JSONObject featureJson = product.getJSONObject("features");
			for (String feature : featureJson.keySet()) {
				features.put(feature, featureJson.getInt(feature));
			}
			Set<String> actions = new HashSet<String>();
			JSONArray actionJson = product.getJSONArray("onlineActions");
			for (int i = 0; i < actionJson.length(); i++) {
				actions.add(actionJson.getString(i));
			}
			catalogue.put(orderNo, new ProductEntry(product.getString("name"), product.getString("class"),
					features, actions));
		}
		_catalogue = catalogue;

		JSONObject pc = json.getJSONObject("pc");
		List<PcAdapter> adapters = new ArrayList<PcAdapter>();
		JSONArray adapterJson = pc.getJSONArray("adapters");
		for (int i = 0; i < adapterJson.length(); i++) {
			JSONObject adapter = adapterJson.getJSONObject(i);
			List<String> addresses = new ArrayList<String>();
			for (Object address : adapter.getJSONArray("addresses")) {
				addresses.add((String) address);
			}
			adapters.add(new PcAdapter(adapter.getString("name"), adapter.getString("description"), addresses));
		}
		_pcAdapters = Collections.unmodifiableList(adapters);
		_pcAddress = pc.getString("address");
		_bootDurationMs = json.getLong("bootDurationMs");

		List<SimulatedDevice> devices = new ArrayList<SimulatedDevice>();
		JSONArray deviceJson = json.getJSONArray("devices");
		for (int i = 0; i < deviceJson.length(); i++) {
			devices.add(new SimulatedDevice(this, deviceJson.getJSONObject(i)));
		}
		_devices = Collections.unmodifiableList(devices);
		PlatformCorePlugin.getLogger(SimulatedNetwork.class).debug("simulated network read: " + devices);
	}

	private static String readDevicesFile() {
		String file = System.getProperty(DEVICES_FILE_PROPERTY);
		try (InputStream in = file != null && !file.isEmpty() ? new FileInputStream(file)
				: SimulatedNetwork.class.getResourceAsStream(DEFAULT_DEVICES_RESOURCE)) {
			if (in == null) {
				throw new IllegalStateException("no devices file " + DEFAULT_DEVICES_RESOURCE);
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the devices file " + file, e);
		}
	}

	/**
	 * @return all devices, the switched off ones too
	 */
	public List<SimulatedDevice> getDevices() {
		return _devices;
	}

	/**
	 * @param name a device name, in any case
	 * @return the device of that name, or null if there is none
	 */
	public SimulatedDevice findByName(String name) {
		for (SimulatedDevice device : _devices) {
			if (device.getName().equalsIgnoreCase(name)) {
				return device;
			}
		}
		return null;
	}

	/**
	 * @param serialNo a serial number
	 * @param orderNo an order number as a decimal string
	 * @return the device with both, or null if there is none
	 */
	public SimulatedDevice findBySerialAndOrder(String serialNo, String orderNo) {
		for (SimulatedDevice device : _devices) {
			if (device.getSerialNo().equals(serialNo) && device.getOrderNo().equals(orderNo)) {
				return device;
			}
		}
		return null;
	}

	/**
	 * Finds the device of a device manager or project server id, as
	 * {@code SspBuildSystemIdUtils.getDeviceManagerId} and {@code SSPIDutil.getProjectServerId}
	 * make them; a plain device name is taken as well.
	 * @param id the id
	 * @return the device, or null if there is none
	 */
	public SimulatedDevice findByDestination(String id) {
		if (id == null) {
			return null;
		}
		String name = id;
		if (name.startsWith(ID_PREFIX)) {
			name = name.substring(ID_PREFIX.length());
		}
		if (name.endsWith(DEVICE_MANAGER_SUFFIX)) {
			name = name.substring(0, name.length() - DEVICE_MANAGER_SUFFIX.length());
		} else if (name.endsWith(PROJECT_SERVER_SUFFIX)) {
			name = name.substring(0, name.length() - PROJECT_SERVER_SUFFIX.length());
		}
		return findByName(name);
	}

	/**
	 * @return the local PC runtime (the device with order number "0"), or null if there is none
	 */
	public SimulatedDevice getLocalRuntime() {
		for (SimulatedDevice device : _devices) {
			if ("0".equals(device.getOrderNo())) {
				return device;
			}
		}
		return null;
	}

	/**
	 * @param orderNo an order number as a decimal string
	 * @return the product of the catalogue, or null if the catalogue does not know it
	 */
	public ProductEntry getProduct(String orderNo) {
		return _catalogue.get(orderNo);
	}

	/**
	 * @param orderNo an order number as a decimal string
	 * @param feature a feature constant of {@link ProductEntry}
	 * @param releaseCycle the device's release cycle
	 * @return whether the catalogue's product supports the feature in the release cycle
	 */
	public boolean supports(String orderNo, String feature, int releaseCycle) {
		ProductEntry product = getProduct(orderNo);
		return product != null && product.supports(feature, releaseCycle);
	}

	/**
	 * @param orderNo an order number as a decimal string
	 * @param action an online action's name
	 * @return whether the catalogue's product supports the online action
	 */
	public boolean supportsOnlineAction(String orderNo, String action) {
		ProductEntry product = getProduct(orderNo);
		return product != null && product.supportsOnlineAction(action);
	}

	/**
	 * @return the order numbers of the catalogue
	 */
	public List<String> getOrderNumbers() {
		return new ArrayList<String>(_catalogue.keySet());
	}

	/**
	 * @return the PC's Ethernet adapters
	 */
	public List<PcAdapter> getPcAdapters() {
		return _pcAdapters;
	}

	/**
	 * @return the PC address that PAS uses for the network
	 */
	public String getPcAddress() {
		return _pcAddress;
	}

	/**
	 * Binds PAS and the local PC runtime to another address of the PC.
	 * @param address an address of one of the PC's adapters
	 * @return whether the address is one of the PC's and was bound
	 */
	public boolean bindLocalRuntime(String address) {
		boolean known = false;
		for (PcAdapter adapter : _pcAdapters) {
			known |= adapter.getAddresses().contains(address);
		}
		if (!known) {
			return false;
		}
		_pcAddress = address;
		SimulatedDevice runtime = getLocalRuntime();
		if (runtime != null) {
			runtime.setIpAddress(address);
		}
		return true;
	}

	/**
	 * @return how long a device does not answer while it boots, in milliseconds
	 */
	public long getBootDurationMs() {
		return _bootDurationMs;
	}

	/**
	 * An Ethernet adapter of the PC.
	 */
	public static final class PcAdapter {

		private final String _name;
		private final String _description;
		private final List<String> _addresses;

		PcAdapter(String name, String description, List<String> addresses) {
			_name = name;
			_description = description;
			_addresses = Collections.unmodifiableList(addresses);
		}

		/**
		 * @return the adapter's name, e.g. "eth0"
		 */
		public String getName() {
			return _name;
		}

		/**
		 * @return the adapter's description
		 */
		public String getDescription() {
			return _description;
		}

		/**
		 * @return the adapter's IPv4 addresses
		 */
		public List<String> getAddresses() {
			return _addresses;
		}
	}
}
