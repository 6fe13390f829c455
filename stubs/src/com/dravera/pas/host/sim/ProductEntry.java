/*
 * Part of the host stand-in's simulated device network (stands in for the PSS 4000 devices):
 * one product of the catalogue in the devices file, from which the DDF stand-in answers.
 */
package com.dravera.pas.host.sim;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * A product of the catalogue: its order number, name, device class, the features it supports
 * (each from a release cycle on) and the online actions it supports.
 */
public final class ProductEntry {

	/** Feature: device key (bind to pool) on the device manager. */
	public static final String DEVICE_KEY = "deviceKey";
	/** Feature: "device key restricts projects" (bind device to project). */
	public static final String DEVICE_KEY_MANDATORY = "deviceKeyMandatory";
	/** Feature: bind the project to the SD card's serial number. */
	public static final String BIND_TO_SD_CARD = "bindToSDCard";
	/** Feature: permanent syslog files on the device. */
	public static final String PERMANENT_SYSLOG = "permanentSyslog";
	/** Feature: application parameters (and their checksums). */
	public static final String APPLICATION_PARAMETERS = "applicationParameters";
	/** Feature: project source backup on the device. */
	public static final String PROJECT_BACKUP = "projectBackup";
	/** Feature: Profibus DP. */
	public static final String PROFIBUS = "profibus";
	/** Feature: PROFIsafe. */
	public static final String PROFISAFE = "profisafe";
	/** Feature: Profinet. */
	public static final String PROFINET = "profinet";
	/** Feature: EtherNet/IP. */
	public static final String ETHERNET_IP = "ethernetIP";
	/** Feature: the VISU resource. */
	public static final String VISU = "visu";

	private final String _name;
	private final String _deviceClass;
	private final Map<String, Integer> _features;
	private final Set<String> _onlineActions;

	ProductEntry(String name, String deviceClass, Map<String, Integer> features, Set<String> onlineActions) {
		_name = name;
		_deviceClass = deviceClass;
		_features = Collections.unmodifiableMap(features);
		_onlineActions = Collections.unmodifiableSet(onlineActions);
	}

	/**
	 * @return the product's name, e.g. "PSSu H PLC1 FS SN SD"
	 */
	public String getName() {
		return _name;
	}

	/**
	 * @return "PC", "PLC" or "PMI"
	 */
	public String getDeviceClass() {
		return _deviceClass;
	}

	/**
	 * @param feature one of the feature constants of this class
	 * @param releaseCycle the device's release cycle
	 * @return whether the product supports the feature in that release cycle
	 */
	public boolean supports(String feature, int releaseCycle) {
		Integer since = _features.get(feature);
		return since != null && releaseCycle >= since.intValue();
	}

	/**
	 * @param action the name of an online action, as the constants of
	 *            {@code IDDFService.OnlineAction} (e.g. "DEVICE_COLD_RESET")
	 * @return whether the product supports the online action
	 */
	public boolean supportsOnlineAction(String action) {
		return _onlineActions.contains(action);
	}
}
