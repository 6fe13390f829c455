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

	@Override
	public List<String> getAllOrderNumbers() {
		return SimulatedNetwork.instance().getOrderNumbers();
	}

	@Override
	public String getDeviceClassFromProductClass(String orderNumber) {
		ProductEntry product = SimulatedNetwork.instance().getProduct(orderNumber);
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
		return SimulatedNetwork.instance().supports(orderNumber, ProductEntry.PROFISAFE, releaseCycle);
	}

	@Override
	public boolean isProfibusDevice(String orderNumber, int releaseCycle) {
		return SimulatedNetwork.instance().supports(orderNumber, ProductEntry.PROFIBUS, releaseCycle);
	}

	@Override
	public boolean isProfinetDevice(String orderNumber, int releaseCycle) {
		return SimulatedNetwork.instance().supports(orderNumber, ProductEntry.PROFINET, releaseCycle);
	}

	@Override
	public boolean isEthernetIPSupported(String orderNumber, int releaseCycle) {
		return SimulatedNetwork.instance().supports(orderNumber, ProductEntry.ETHERNET_IP, releaseCycle);
	}

	@Override
	public boolean isBindToPoolSupportedByDeviceManagerEntity(String orderNumber, int releaseCycle) {
		return SimulatedNetwork.instance().supports(orderNumber, ProductEntry.DEVICE_KEY, releaseCycle);
	}

	@Override
	public boolean isBindDevToProjSupportedByDeviceManagerEntity(String orderNumber, int releaseCycle) {
		return SimulatedNetwork.instance().supports(orderNumber, ProductEntry.DEVICE_KEY_MANDATORY, releaseCycle);
	}

	@Override
	public boolean isBindToSDCardSupportedByProjectServerEntity(String orderNumber, int releaseCycle) {
		return SimulatedNetwork.instance().supports(orderNumber, ProductEntry.BIND_TO_SD_CARD, releaseCycle);
	}

	@Override
	public boolean isApplicationParametersSupported(String orderNumber, int releaseCycle) {
		return SimulatedNetwork.instance().supports(orderNumber, ProductEntry.APPLICATION_PARAMETERS, releaseCycle);
	}

	@Override
	public boolean isPermanentSyslogSupported(String orderNumber, int releaseCycle) {
		return SimulatedNetwork.instance().supports(orderNumber, ProductEntry.PERMANENT_SYSLOG, releaseCycle);
	}

	@Override
	public boolean isOnlineActionSupported(String orderNumber, int releaseCycle, OnlineAction action) {
		return SimulatedNetwork.instance().supportsOnlineAction(orderNumber, action.name());
	}
}
