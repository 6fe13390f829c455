/*
 * Stand-in for PAS's DDF service interface (com.dravera.pas.services.core.logic.interfaces):
 * what the device description files say about the products.
 */
package com.dravera.pas.services.core.logic.interfaces;

import java.util.List;

/**
 * Answers what the device description files (DDF) say about a product, by order number
 * (a decimal string) and, where features depend on it, the device's release cycle.
 */
public interface IDDFService {

	/**
	 * The online actions that a product may support.
	 */
	enum OnlineAction {
		/** Cold reset of the device. */
		DEVICE_COLD_RESET,
		/** Warm reset of the device. */
		DEVICE_WARM_RESET,
		/** Boot reset of the device. */
		DEVICE_BOOT_RESET,
		/** Original (factory) reset of the device. */
		DEVICE_ORIGINAL_RESET,
		/** Cold restart of the ST resource. */
		RESOURCE_COLD_RESTART_ST,
		/** Cold restart of the FS resource. */
		RESOURCE_COLD_RESTART_FS,
		/** Warm restart of the ST resource. */
		RESOURCE_WARM_RESTART_ST,
		/** Warm restart of the FS resource. */
		RESOURCE_WARM_RESTART_FS,
		/** Hot start of the ST resource. */
		RESOURCE_HOT_START_ST,
		/** Hot start of the FS resource. */
		RESOURCE_HOT_START_FS,
		/** Stop of the ST resource. */
		RESOURCE_STOP_ST,
		/** Stop of the FS resource. */
		RESOURCE_STOP_FS
	}

	/**
	 * @return the order numbers of all known products
	 */
	List<String> getAllOrderNumbers();

	/**
	 * @param orderNumber an order number
	 * @return "PC", "PLC" or "PMI", or "unknownDevice" for an unknown order number
	 */
	String getDeviceClassFromProductClass(String orderNumber);

	/**
	 * @param orderNumber an order number
	 * @return whether the product is a PC (runtime)
	 */
	boolean isPC(String orderNumber);

	/**
	 * @param orderNumber an order number
	 * @return whether the product is a PMI
	 */
	boolean isPMIDevice(String orderNumber);

	/**
	 * @param orderNumber an order number
	 * @param releaseCycle the device's release cycle
	 * @return whether the product supports PROFIsafe
	 */
	boolean isProfisafeDevice(String orderNumber, int releaseCycle);

	/**
	 * @param orderNumber an order number
	 * @param releaseCycle the device's release cycle
	 * @return whether the product supports Profibus DP
	 */
	boolean isProfibusDevice(String orderNumber, int releaseCycle);

	/**
	 * @param orderNumber an order number
	 * @param releaseCycle the device's release cycle
	 * @return whether the product supports Profinet
	 */
	boolean isProfinetDevice(String orderNumber, int releaseCycle);

	/**
	 * @param orderNumber an order number
	 * @param releaseCycle the device's release cycle
	 * @return whether the product supports EtherNet/IP
	 */
	boolean isEthernetIPSupported(String orderNumber, int releaseCycle);

	/**
	 * @param orderNumber an order number
	 * @param releaseCycle the device's release cycle
	 * @return whether the device manager supports a device key (bind to pool)
	 */
	boolean isBindToPoolSupportedByDeviceManagerEntity(String orderNumber, int releaseCycle);

	/**
	 * @param orderNumber an order number
	 * @param releaseCycle the device's release cycle
	 * @return whether the device manager supports a device key that restricts projects (bind
	 *         device to project)
	 */
	boolean isBindDevToProjSupportedByDeviceManagerEntity(String orderNumber, int releaseCycle);

	/**
	 * @param orderNumber an order number
	 * @param releaseCycle the device's release cycle
	 * @return whether the project server supports binding the project to the SD card
	 */
	boolean isBindToSDCardSupportedByProjectServerEntity(String orderNumber, int releaseCycle);

	/**
	 * @param orderNumber an order number
	 * @param releaseCycle the device's release cycle
	 * @return whether the product supports application parameters
	 */
	boolean isApplicationParametersSupported(String orderNumber, int releaseCycle);

	/**
	 * @param orderNumber an order number
	 * @param releaseCycle the device's release cycle
	 * @return whether the product keeps permanent syslog files
	 */
	boolean isPermanentSyslogSupported(String orderNumber, int releaseCycle);

	/**
	 * @param orderNumber an order number
	 * @param releaseCycle the device's release cycle
	 * @param action an online action
	 * @return whether the product supports the online action
	 */
	boolean isOnlineActionSupported(String orderNumber, int releaseCycle, OnlineAction action);
}
