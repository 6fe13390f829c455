/*
 * Stand-in for PAS's DDF service (IDDFService): answers from the product catalogue of the
 * simulated device network's devices file.
 */
package com.dravera.pas.host.services;

import com.dravera.pas.host.sim.ProductEntry;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.services.core.logic.interfaces.IDDFService;

import java.util.List;

/**
 * The DDF service on the catalogue of the devices file.
 */
public class DDFService implements IDDFService {

	/** The device class of an order number that the catalogue does not know. */
	public static final String UNKNOWN_DEVICE = "unknownDevice";

	private static ProductEntry product(String orderNumber) {
		return SimulatedNetwork.instance().getProduct(orderNumber);
	}

	private static boolean supports(String orderNumber, int releaseCycle, String feature) {
		ProductEntry product = product(orderNumber);
		return product != null && product.supports(feature, releaseCycle);
	}

	@Override
	public List<String> getAllOrderNumbers() {
		return SimulatedNetwork.instance().getOrderNumbers();
	}

	@Override
	public String getDeviceClassFromProductClass(String orderNumber) {
		ProductEntry product = product(orderNumber);
		return product == null ? UNKNOWN_DEVICE : product.getDeviceClass();
	}

	@Override
	public boolean isPC(String orderNumber) {
		return "PC".equals(getDeviceClassFromProductClass(orderNumber));
	}

	@Override
	public boolean isPMIDevice(String orderNumber) {
		return "PMI".equals(getDeviceClassFromProductClass(orderNumber));
	}

	@Override
	public boolean isProfisafeDevice(String orderNumber, int releaseCycle) {
		return supports(orderNumber, releaseCycle, ProductEntry.PROFISAFE);
	}

	@Override
	public boolean isProfibusDevice(String orderNumber, int releaseCycle) {
		return supports(orderNumber, releaseCycle, ProductEntry.PROFIBUS);
	}

	@Override
	public boolean isProfinetDevice(String orderNumber, int releaseCycle) {
		return supports(orderNumber, releaseCycle, ProductEntry.PROFINET);
	}

	@Override
	public boolean isEthernetIPSupported(String orderNumber, int releaseCycle) {
		return supports(orderNumber, releaseCycle, ProductEntry.ETHERNET_IP);
	}

	@Override
	public boolean isBindToPoolSupportedByDeviceManagerEntity(String orderNumber, int releaseCycle) {
		return supports(orderNumber, releaseCycle, ProductEntry.DEVICE_KEY);
	}

	@Override
	public boolean isBindDevToProjSupportedByDeviceManagerEntity(String orderNumber, int releaseCycle) {
		return supports(orderNumber, releaseCycle, ProductEntry.DEVICE_KEY_MANDATORY);
	}

	@Override
	public boolean isBindToSDCardSupportedByProjectServerEntity(String orderNumber, int releaseCycle) {
		return supports(orderNumber, releaseCycle, ProductEntry.BIND_TO_SD_CARD);
	}

	@Override
	public boolean isApplicationParametersSupported(String orderNumber, int releaseCycle) {
		return supports(orderNumber, releaseCycle, ProductEntry.APPLICATION_PARAMETERS);
	}

	@Override
	public boolean isPermanentSyslogSupported(String orderNumber, int releaseCycle) {
		return supports(orderNumber, releaseCycle, ProductEntry.PERMANENT_SYSLOG);
	}

	@Override
	public boolean isOnlineActionSupported(String orderNumber, int releaseCycle, OnlineAction action) {
		ProductEntry product = product(orderNumber);
		return product != null && product.supportsOnlineAction(action.name());
	}
}
