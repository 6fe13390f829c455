/*
 * Part of the host stand-in's simulated device network (stands in for the PSS 4000 devices):
 * one device, its state and what it does on the messages it gets.
 */
package com.dravera.pas.host.sim;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * A simulated PSS 4000 device. It holds what the plug-in reads from a device and changes it
 * only through the messages of the communication service stand-in and through the few calls
 * that other stand-ins make ({@link #writeFile(String, byte[])},
 * {@link #loadProject(SimulatedProject, boolean)}).
 *
 * Status codes of the operations: {@link #OK}; {@link #INVALID} (bad parameter, or no such
 * file); {@link #NOT_SUPPORTED} (not supported by the product, or no such directory);
 * {@link #REFUSED} (not possible in the device's current state).
 */
public class SimulatedDevice {

	/** Status: done. */
	public static final int OK = 0;
	/** Status: invalid parameter; for files: no such file. */
	public static final int INVALID = 1;
	/** Status: not supported by the product; for files: no such directory. */
	public static final int NOT_SUPPORTED = 2;
	/** Status: refused in the device's current state. */
	public static final int REFUSED = 3;

	/** Project name that a device without project reports. */
	public static final String NO_PROJECT_NAME = "NO_PROJECT_ACTIVE";
	/** Project version that a device reports for a project without version. */
	public static final String NO_PROJECT_VERSION = "NO_PROJECT_VERSION_AVAILABLE";
	/** Checksum that a device reports when it has none. */
	public static final String BLANK_CHECKSUM = "<Blank>";
	/** The directory of the project backup and its meta file. */
	public static final String BACKUP_DIRECTORY = "backup";

	private static final int RESOURCE_STOP = 0;
	private static final int RESOURCE_RUN = 2;
	private static final int RESOURCE_UNLICENSED = 4;
	private static final int SAFETY_NET_STOP = 1;
	private static final int SAFETY_NET_RUN = 3;
	private static final int DIAG_OK = 5;
	private static final int FORCING_INACTIVE = 0;

	private static final Pattern IPV4 = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})");
	private static final Pattern DEVICE_NAME = Pattern.compile("[A-Za-z0-9_\\-]+");
	private static final Pattern HEX_DIGIT = Pattern.compile("[0-9A-Fa-f]");
	private static final Pattern DEVICE_TIME = Pattern.compile("[0-9A-Fa-f]{16}");

	private final SimulatedNetwork _network;

	private String _name;
	private final String _factoryName;
	private final String _orderNo;
	private final String _serialNo;
	private final String _vendorId;

	private final String _firmwareVersion;
	private final String _firmwareRevision;
	private final String _firmwareUpdate;
	private final String _subversionPath;
	private final String _buildHost;
	private final String _buildOption;
	private final String _hardwareVersion;
	private final long _majorHardwareVersion;
	private final long _minorHardwareVersion;

	private String _ipAddress;
	private String _subnetMask;
	private String _gateway;
	private String _dns1;
	private String _dns2;
	private final String _macAddress;
	private final boolean _dhcp;

	private final boolean _sntpUsed;
	private final String _sntpServer;
	private final boolean _sntpServerEnabled;
	private final long _sntpPort;
	private long _clockOffsetMs;

	private String _deviceKey;
	private boolean _deviceKeyMandatory;
	private final String _sdCardSerial;

	private SimulatedProject _project;
	private final Map<String, Integer> _leds = new LinkedHashMap<String, Integer>();
	private boolean _visuRunning;
	private final Map<String, byte[]> _files = new TreeMap<String, byte[]>();

	private final boolean _switchedOff;
	private boolean _runtimeRunning = true;
	private long _offlineUntil;
	private boolean _blinking;

	/**
	 * Reads a device from its entry in the devices file.
	 */
	SimulatedDevice(SimulatedNetwork network, JSONObject json) {
		_network = network;
		_name = json.getString("name");
		_factoryName = json.getString("factoryName");
		_orderNo = json.getString("orderNo");
		_serialNo = json.getString("serialNo");
		_vendorId = json.getString("vendorId");

		JSONObject firmware = json.getJSONObject("firmware");
		_firmwareVersion = firmware.getString("version");
		_firmwareRevision = firmware.getString("revision");
		_firmwareUpdate = firmware.getString("updateDate");
		_subversionPath = firmware.getString("subversionPath");
		_buildHost = firmware.getString("buildHost");
		_buildOption = firmware.getString("buildOption");
		if (_firmwareVersion.split("\\.").length != 3) {
			throw new IllegalArgumentException(_name + ": firmware version must be a.b.c");
		}
		JSONObject hardware = json.getJSONObject("hardware");
		_hardwareVersion = hardware.getString("version");
		_majorHardwareVersion = hardware.getLong("major");
		_minorHardwareVersion = hardware.getLong("minor");

		JSONObject net = json.getJSONObject("network");
		_ipAddress = net.getString("ip");
		_subnetMask = net.getString("mask");
		_gateway = net.getString("gateway");
		_dns1 = net.getString("dns1");
		_dns2 = net.getString("dns2");
		_macAddress = net.getString("mac");
		_dhcp = net.getBoolean("dhcp");

		JSONObject sntp = json.getJSONObject("sntp");
		_sntpUsed = sntp.getBoolean("use");
		_sntpServer = sntp.getString("server");
		_sntpServerEnabled = sntp.getBoolean("serverEnabled");
		_sntpPort = sntp.getLong("port");
		_clockOffsetMs = json.getLong("clockOffsetMs");

		_deviceKey = json.getString("deviceKey");
		_deviceKeyMandatory = json.getBoolean("deviceKeyMandatory");
		_sdCardSerial = json.getString("sdCardSerial");

		JSONObject project = json.optJSONObject("project");
		if (project != null) {
			_project = new SimulatedProject(project.getString("name"), project.getString("checksumFS"),
					project.optString("checksumAppParams", null), project.optString("checksumWithoutAppParams", null),
					SimulatedProject.parseDeviceTime(project.getString("buildTime")),
					project.optString("version", null), project.getBoolean("licensed"));
		}
		JSONObject leds = json.getJSONObject("leds");
		for (String led : leds.keySet()) {
			_leds.put(led, leds.getInt(led));
		}
		_visuRunning = json.optBoolean("visuRunning", false);
		JSONObject files = json.getJSONObject("files");
		for (String path : files.keySet()) {
			_files.put(normalize(path), readFileContents(files.get(path)));
		}
		_switchedOff = json.optBoolean("switchedOff", false);
	}

	private static byte[] readFileContents(Object value) {
		if (value instanceof String) {
			return ((String) value).getBytes(StandardCharsets.UTF_8);
		}
		JSONObject object = (JSONObject) value;
		if (object.has("base64")) {
			return Base64.getDecoder().decode(object.getString("base64"));
		}
		JSONObject entries = object.getJSONObject("zip");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String entry : entries.keySet()) {
				zip.putNextEntry(new ZipEntry(entry));
				zip.write(entries.getString(entry).getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	// ---------------------------------------------------------------- state

	/**
	 * @return the device's name
	 */
	public synchronized String getName() {
		return _name;
	}

	/**
	 * @return the order number as a decimal string; "0" is the local PC runtime
	 */
	public String getOrderNo() {
		return _orderNo;
	}

	/**
	 * @return the serial number
	 */
	public String getSerialNo() {
		return _serialNo;
	}

	/**
	 * @return the vendor id as a decimal string
	 */
	public String getVendorId() {
		return _vendorId;
	}

	/**
	 * @return the firmware version "a.b.c"
	 */
	public String getFirmwareVersion() {
		return _firmwareVersion;
	}

	/**
	 * @return the release cycle: the middle part of the firmware version
	 */
	public int getReleaseCycle() {
		return Integer.parseInt(_firmwareVersion.split("\\.")[1]);
	}

	/**
	 * @return the product of the catalogue with the device's order number, or null if the
	 *         catalogue does not know it
	 */
	public ProductEntry getProduct() {
		return _network.getProduct(_orderNo);
	}

	/**
	 * @param feature a feature constant of {@link ProductEntry}
	 * @return whether the device's product supports the feature in the device's release cycle
	 */
	public boolean supports(String feature) {
		return _network.supports(_orderNo, feature, getReleaseCycle());
	}

	/**
	 * @return the IPv4 address
	 */
	public synchronized String getIpAddress() {
		return _ipAddress;
	}

	/**
	 * @return the subnet mask
	 */
	public synchronized String getSubnetMask() {
		return _subnetMask;
	}

	/**
	 * @return the standard gateway
	 */
	public synchronized String getGateway() {
		return _gateway;
	}

	/**
	 * @return the first DNS server
	 */
	public synchronized String getDns1() {
		return _dns1;
	}

	/**
	 * @return the second DNS server
	 */
	public synchronized String getDns2() {
		return _dns2;
	}

	/**
	 * @return the MAC address, e.g. "00:0c:9a:31:00:21"
	 */
	public String getMacAddress() {
		return _macAddress;
	}

	/**
	 * @return the device key in the runtime format ("XXXX" and 4 hex digits), or "" if none
	 */
	public synchronized String getDeviceKey() {
		return _deviceKey;
	}

	/**
	 * @return whether the device key restricts the projects the device accepts
	 */
	public synchronized boolean isDeviceKeyMandatory() {
		return _deviceKeyMandatory;
	}

	/**
	 * @return the project on the device, or null if it has none
	 */
	public synchronized SimulatedProject getProject() {
		return _project;
	}

	/**
	 * @param led an LED name as in LedNamespaceConsts, e.g. "Diag", "STRun"
	 * @return the LED's state, or null if the device has no such LED
	 */
	public synchronized Integer getLed(String led) {
		return _leds.get(led);
	}

	/**
	 * @return the device's clock in milliseconds since 1970 (UTC)
	 */
	public synchronized long getClockMillis() {
		return System.currentTimeMillis() + _clockOffsetMs;
	}

	/**
	 * @return whether the VISU resource runs
	 */
	public synchronized boolean isVisuRunning() {
		return _visuRunning;
	}

	/**
	 * @return whether the device blinks its LEDs to be identified
	 */
	public synchronized boolean isBlinking() {
		return _blinking;
	}

	/**
	 * @return whether the device is switched off in the devices file
	 */
	public boolean isSwitchedOff() {
		return _switchedOff;
	}

	/**
	 * @return whether the device answers now: not switched off, not booting and, for the local
	 *         PC runtime, initialised
	 */
	public synchronized boolean isAnswering() {
		return !_switchedOff && _runtimeRunning && System.currentTimeMillis() >= _offlineUntil;
	}

	// ---------------------------------------------------------------- files

	/**
	 * @param path a file's path on the device, e.g. "syslog/messages.log"
	 * @return a copy of the file's contents, or null if there is no such file
	 */
	public synchronized byte[] readFile(String path) {
		byte[] contents = _files.get(normalize(path));
		return contents == null ? null : contents.clone();
	}

	/**
	 * Writes a file on the device, replacing one of the same path.
	 * @param path the file's path on the device, e.g. "backup/project.meta"
	 * @param contents the file's contents
	 */
	public synchronized void writeFile(String path, byte[] contents) {
		String normalized = normalize(path);
		if (normalized.isEmpty()) {
			throw new IllegalArgumentException("a file needs a name");
		}
		_files.put(normalized, contents.clone());
	}

	/**
	 * Lists the files below a directory, at any depth.
	 * @param directory the directory's path; "" is the root
	 * @return the files' paths, or null if there is no such directory
	 */
	public synchronized List<String> listFiles(String directory) {
		String dir = normalize(directory);
		List<String> found = new ArrayList<String>();
		for (String path : _files.keySet()) {
			if (dir.isEmpty() || path.startsWith(dir + "/")) {
				found.add(path);
			}
		}
		return found.isEmpty() && !dir.isEmpty() ? null : found;
	}

	/**
	 * Deletes a file, or a directory with all files below it.
	 * @param path the path of the file or directory
	 * @return {@link #OK}; {@link #INVALID} if there is no such file, {@link #NOT_SUPPORTED} if
	 *         there is no such directory (a path whose last part has no '.' or that ends with
	 *         '/' names a directory); {@link #REFUSED} for the root
	 */
	public synchronized int delete(String path) {
		String normalized = normalize(path);
		if (normalized.isEmpty()) {
			return REFUSED;
		}
		if (_files.remove(normalized) != null) {
			return OK;
		}
		boolean deleted = false;
		for (Iterator<String> it = _files.keySet().iterator(); it.hasNext();) {
			if (it.next().startsWith(normalized + "/")) {
				it.remove();
				deleted = true;
			}
		}
		if (deleted) {
			return OK;
		}
		String lastPart = normalized.substring(normalized.lastIndexOf('/') + 1);
		boolean namesDirectory = path.endsWith("/") || path.endsWith("\\") || !lastPart.contains(".");
		return namesDirectory ? NOT_SUPPORTED : INVALID;
	}

	/**
	 * @param path a path with '/' or '\' separators, with or without leading '/'
	 * @return the path with '/' separators, without leading and trailing '/'
	 */
	static String normalize(String path) {
		String normalized = path == null ? "" : path.replace('\\', '/');
		while (normalized.startsWith("/")) {
			normalized = normalized.substring(1);
		}
		while (normalized.endsWith("/")) {
			normalized = normalized.substring(0, normalized.length() - 1);
		}
		return normalized;
	}

	// ---------------------------------------------------------------- project

	/**
	 * Loads a project onto the device, as a download does, replacing the one on it.
	 * @param project the project
	 * @param start whether the resources start with it; if not, they stay stopped
	 */
	public synchronized void loadProject(SimulatedProject project, boolean start) {
		_project = project;
		setResourceState("ST", start);
		setResourceState("FS", start);
	}

	private void setResourceState(String resource, boolean running) {
		if (_leds.containsKey(resource + "Run")) {
			int runState = _project != null && _project.isLicensed() ? RESOURCE_RUN : RESOURCE_UNLICENSED;
			_leds.put(resource + "Run", running ? runState : RESOURCE_STOP);
		}
		if (_leds.containsKey(resource + "SafetyNETp")) {
			_leds.put(resource + "SafetyNETp", running ? SAFETY_NET_RUN : SAFETY_NET_STOP);
		}
		if (_leds.containsKey(resource + "Force")) {
			_leds.put(resource + "Force", FORCING_INACTIVE);
		}
	}

	// ---------------------------------------------------------------- messages

	/**
	 * Sets a property (message 2).
	 * @param property "devicekey" (value: the key; the device keeps "XXXX" and the value's
	 *            first 4 hex digits, upper case; "" removes the key), "devicekeymandatory"
	 *            (value: a boolean) or "devicetime" (value: 16 hex digits, the upper 8 the
	 *            seconds since 1970-01-01 00:00:00 UTC, the lower 8 the nanoseconds)
	 * @param value the property's value
	 * @return the status
	 */
	public synchronized int setProperty(String property, Object value) {
		if ("devicekey".equals(property)) {
			if (!supports(ProductEntry.DEVICE_KEY)) {
				return NOT_SUPPORTED;
			}
			String key = String.valueOf(value);
			if (key.isEmpty()) {
				_deviceKey = "";
				_deviceKeyMandatory = false;
				return OK;
			}
			StringBuilder digits = new StringBuilder();
			Matcher hex = HEX_DIGIT.matcher(key);
			while (digits.length() < 4 && hex.find()) {
				digits.append(hex.group());
			}
			if (digits.length() < 4) {
				return INVALID;
			}
			_deviceKey = "XXXX" + digits.toString().toUpperCase();
			return OK;
		}
		if ("devicekeymandatory".equals(property)) {
			if (!supports(ProductEntry.DEVICE_KEY_MANDATORY)) {
				return NOT_SUPPORTED;
			}
			if (!(value instanceof Boolean) && !"true".equals(value) && !"false".equals(value)) {
				return INVALID;
			}
			boolean mandatory = Boolean.parseBoolean(String.valueOf(value));
			if (mandatory && _deviceKey.isEmpty()) {
				return REFUSED;
			}
			_deviceKeyMandatory = mandatory;
			return OK;
		}
		if ("devicetime".equals(property)) {
			String text = String.valueOf(value);
			if (!DEVICE_TIME.matcher(text).matches()) {
				return INVALID;
			}
			long seconds = Long.parseLong(text.substring(0, 8), 16);
			long nanos = Long.parseLong(text.substring(8), 16);
			if (nanos >= 1000000000L) {
				return INVALID;
			}
			long millis = seconds * 1000L + nanos / 1000000L;
			Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			utc.setTimeInMillis(millis);
			if (utc.get(Calendar.YEAR) < 1970 || utc.get(Calendar.YEAR) > 2105) {
				return INVALID;
			}
			if (_sntpUsed) {
				// the clock follows the SNTP server
				return REFUSED;
			}
			_clockOffsetMs = millis - System.currentTimeMillis();
			return OK;
		}
		return INVALID;
	}

	/**
	 * Names the device (message 3).
	 * @return the status: {@link #INVALID} for a bad name or address, {@link #REFUSED} if
	 *         another device has the name
	 */
	public int name(String name, String ipAddress, String subnetMask, String gateway, String dns1, String dns2) {
		if (name == null || !DEVICE_NAME.matcher(name).matches() || !isIpv4(ipAddress) || !isIpv4(subnetMask)
				|| !isIpv4(gateway) || !isIpv4(dns1) || !isIpv4(dns2)) {
			return INVALID;
		}
		SimulatedDevice other = _network.findByName(name);
		if (other != null && other != this) {
			return REFUSED;
		}
		synchronized (this) {
			_name = name;
			_ipAddress = ipAddress;
			_subnetMask = subnetMask;
			_gateway = gateway;
			_dns1 = dns1;
			_dns2 = dns2;
		}
		return OK;
	}

	private static boolean isIpv4(String address) {
		if (address == null) {
			return false;
		}
		Matcher matcher = IPV4.matcher(address);
		if (!matcher.matches()) {
			return false;
		}
		for (int i = 1; i <= 4; i++) {
			if (Integer.parseInt(matcher.group(i)) > 255) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Resets the device (message 4): "cold" and "warm" restart the resources (a cold reset
	 * also clears retained data), "boot" reboots the device (it does not answer for the
	 * network's boot duration), "original" sets it back to factory state (project, project
	 * backup and device key removed, factory name) and reboots it.
	 * @param type "cold", "warm", "boot" or "original"
	 * @return the status
	 */
	public synchronized int reset(String type) {
		String action;
		if ("cold".equals(type)) {
			action = "DEVICE_COLD_RESET";
		} else if ("warm".equals(type)) {
			action = "DEVICE_WARM_RESET";
		} else if ("boot".equals(type)) {
			action = "DEVICE_BOOT_RESET";
		} else if ("original".equals(type)) {
			action = "DEVICE_ORIGINAL_RESET";
		} else {
			return INVALID;
		}
		if (!supportsOnlineAction(action)) {
			return NOT_SUPPORTED;
		}
		if ("original".equals(type)) {
			_project = null;
			_name = _factoryName;
			_deviceKey = "";
			_deviceKeyMandatory = false;
			delete(BACKUP_DIRECTORY);
		}
		if ("boot".equals(type) || "original".equals(type)) {
			_offlineUntil = System.currentTimeMillis() + _network.getBootDurationMs();
			_blinking = false;
		}
		if (_leds.containsKey("Diag")) {
			_leds.put("Diag", DIAG_OK);
		}
		boolean run = _project != null;
		setResourceState("ST", run);
		setResourceState("FS", run);
		_visuRunning = supports(ProductEntry.VISU);
		return OK;
	}

	private boolean supportsOnlineAction(String action) {
		return _network.supportsOnlineAction(_orderNo, action);
	}

	/**
	 * Runs a service on a resource (message 5).
	 * @param resource "ST", "FS" or "VISU"
	 * @param function "coldRestart", "warmRestart", "hotStart" or "stop"
	 * @return the status; {@link #REFUSED} for starting ST or FS without project
	 */
	public synchronized int resourceService(String resource, String function) {
		String action;
		if ("coldRestart".equals(function)) {
			action = "COLD_RESTART";
		} else if ("warmRestart".equals(function)) {
			action = "WARM_RESTART";
		} else if ("hotStart".equals(function)) {
			action = "HOT_START";
		} else if ("stop".equals(function)) {
			action = "STOP";
		} else {
			return INVALID;
		}
		boolean run = !"stop".equals(function);
		if ("VISU".equals(resource)) {
			if (!supports(ProductEntry.VISU)) {
				return NOT_SUPPORTED;
			}
			_visuRunning = run;
			return OK;
		}
		if (!"ST".equals(resource) && !"FS".equals(resource)) {
			return INVALID;
		}
		if (!supportsOnlineAction("RESOURCE_" + action + "_" + resource)) {
			return NOT_SUPPORTED;
		}
		if (run && _project == null) {
			return REFUSED;
		}
		setResourceState(resource, run);
		return OK;
	}

	/**
	 * Starts or stops blinking the LEDs (message 6).
	 * @param blink whether to blink
	 * @return the status
	 */
	public synchronized int setBlinking(boolean blink) {
		_blinking = blink;
		return OK;
	}

	/**
	 * Stops or starts the local PC runtime, as the runtime's admin client does.
	 * @param running whether the runtime runs
	 */
	public synchronized void setRuntimeRunning(boolean running) {
		_runtimeRunning = running;
	}

	/**
	 * Binds the local PC runtime to another address of the PC.
	 */
	synchronized void setIpAddress(String ipAddress) {
		_ipAddress = ipAddress;
	}

	// ---------------------------------------------------------------- variable watch

	/**
	 * Reads a device variable as the variable watch does.
	 * @param variable the part of a full name after "pss4000.net.&lt;device&gt;.", e.g.
	 *            "Device.State.Diag" or "Device:Network:RealTimeClock"
	 * @return the value: a Short (USINT) for LED states, otherwise a String, Boolean or Long
	 *         (UDINT); null if the device has no such variable
	 */
	public synchronized Object readVariable(String variable) {
		if (variable.startsWith("Device.State.")) {
			Integer led = _leds.get(variable.substring("Device.State.".length()));
			return led == null ? null : Short.valueOf(led.shortValue());
		}
		String[] parts = variable.split(":");
		if (parts.length != 3 || !"Device".equals(parts[0])) {
			return null;
		}
		if ("Product".equals(parts[1])) {
			return readProductVariable(parts[2]);
		}
		if ("Network".equals(parts[1])) {
			return readNetworkVariable(parts[2]);
		}
		if ("DeviceProject".equals(parts[1])) {
			return readProjectVariable(parts[2]);
		}
		return null;
	}

	private Object readProductVariable(String name) {
		switch (name) {
		case "FirmwareVersion":
			return _firmwareVersion;
		case "FirmwareRevision":
			return _firmwareRevision;
		case "FirmwareUpdate":
			return _firmwareUpdate;
		case "SubversionPath":
			return _subversionPath;
		case "BuildHost":
			return _buildHost;
		case "BuildOption":
			return _buildOption;
		case "HardwareVersion":
			return _hardwareVersion;
		case "MajorHardwareVersion":
			return Long.valueOf(_majorHardwareVersion);
		case "MinorHardwareVersion":
			return Long.valueOf(_minorHardwareVersion);
		case "SerialNo":
			return _serialNo;
		case "OrderNo":
			return Long.valueOf(_orderNo);
		case "ProductType":
			ProductEntry product = getProduct();
			return product == null ? "" : product.getName();
		case "DeviceKey":
			return supports(ProductEntry.DEVICE_KEY) ? _deviceKey : null;
		case "DeviceKeyRestrictsProjects":
			return supports(ProductEntry.DEVICE_KEY_MANDATORY) ? Boolean.valueOf(_deviceKeyMandatory) : null;
		case "PilzSecSDcardSerialNumber":
			return supports(ProductEntry.BIND_TO_SD_CARD) ? _sdCardSerial : null;
		default:
			return null;
		}
	}

	private Object readNetworkVariable(String name) {
		switch (name) {
		case "IPAddressV4":
			return _ipAddress;
		case "SubnetMaskV4":
			return _subnetMask;
		case "GatewayV4":
			return _gateway;
		case "DNS1V4":
			return _dns1;
		case "DNS2V4":
			return _dns2;
		case "MACAddress":
			return _macAddress;
		case "DHCP":
			return Boolean.valueOf(_dhcp);
		case "SNTP":
			return Boolean.valueOf(_sntpUsed);
		case "SNTPV4":
			return _sntpServer;
		case "SNTPServerEN":
			return Boolean.valueOf(_sntpServerEnabled);
		case "SNTPPort":
			return Long.valueOf(_sntpPort);
		case "RealTimeClock":
			return SimulatedProject.formatDeviceTime(getClockMillis());
		default:
			return null;
		}
	}

	private Object readProjectVariable(String name) {
		SimulatedProject project = _project;
		switch (name) {
		case "Name":
			return project == null ? NO_PROJECT_NAME : project.getName();
		case "ChecksumFS":
			return project == null ? BLANK_CHECKSUM : project.getChecksumFS();
		case "ChecksumFSAppParams":
			if (!supports(ProductEntry.APPLICATION_PARAMETERS)) {
				return null;
			}
			return project == null || project.getChecksumAppParams() == null ? BLANK_CHECKSUM : project.getChecksumAppParams();
		case "ChecksumFSWithoutAppParams":
			if (!supports(ProductEntry.APPLICATION_PARAMETERS)) {
				return null;
			}
			return project == null || project.getChecksumWithoutAppParams() == null ? BLANK_CHECKSUM
					: project.getChecksumWithoutAppParams();
		case "BuildTime":
			return project == null ? "" : SimulatedProject.formatDeviceTime(project.getBuildTime());
		case "Version":
			return project == null || project.getVersion() == null ? NO_PROJECT_VERSION : project.getVersion();
		case "LicenceState":
			return project == null ? "" : (project.isLicensed() ? "TRUE" : "FALSE");
		default:
			return null;
		}
	}

	@Override
	public String toString() {
		return getName() + " (" + _orderNo + ", " + _serialNo + ")";
	}
}
