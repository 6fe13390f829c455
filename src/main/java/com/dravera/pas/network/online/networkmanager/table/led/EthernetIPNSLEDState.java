package com.dravera.pas.network.online.networkmanager.table.led;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;

/**
 * EtherNet/IP NS (network status) LED: connected steady green, no connections
 * blinking green, connection timeout blinking red, no power, not active or not
 * configured off.
 */
public class EthernetIPNSLEDState extends AbstractLEDState {

	/**
	 * @param onlineDevice
	 *            the device whose LED this is
	 */
	public EthernetIPNSLEDState(NetworkOnlineDeviceEntry onlineDevice) {
		super(onlineDevice);
	}

	@Override
	public String getLEDName() {
		return LedNamespaceConsts.ETHERNET_IP_NS;
	}

	@Override
	protected LEDDefinition getLEDDefinition(int ledValue) {
		switch (ledValue) {
		case LedNamespaceConsts.ETHERNET_IP_NS_CONNECTION_TIMEOUT:
			return blinking(Activator.LED_RED);
		case LedNamespaceConsts.ETHERNET_IP_NS_NO_CONNECTIONS:
			return blinking(Activator.LED_GREEN);
		case LedNamespaceConsts.ETHERNET_IP_NS_CONNECTED:
			return steady(Activator.LED_GREEN);
		case LedNamespaceConsts.ETHERNET_IP_NS_NO_POWER_NOT_ACTIVE_NOT_CONFIGURED:
			return off();
		default:
			return unknown();
		}
	}
}
