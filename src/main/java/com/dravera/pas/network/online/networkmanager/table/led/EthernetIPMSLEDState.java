package com.dravera.pas.network.online.networkmanager.table.led;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;

/**
 * EtherNet/IP MS (module status) LED: operational steady green, minor
 * (recoverable) fault blinking red, major fault steady red, no power, not
 * active or not configured off.
 */
public class EthernetIPMSLEDState extends AbstractLEDState {

	/**
	 * @param onlineDevice
	 *            the device whose LED this is
	 */
	public EthernetIPMSLEDState(NetworkOnlineDeviceEntry onlineDevice) {
		super(onlineDevice);
	}

	@Override
	public String getLEDName() {
		return LedNamespaceConsts.ETHERNET_IP_MS;
	}

	@Override
	protected LEDDefinition getLEDDefinition(int ledValue) {
		switch (ledValue) {
		case LedNamespaceConsts.ETHERNET_IP_MS_MAJOR_FAULT:
			return steady(Activator.LED_RED);
		case LedNamespaceConsts.ETHERNET_IP_MS_MINOR_FAULT:
			return blinking(Activator.LED_RED);
		case LedNamespaceConsts.ETHERNET_IP_MS_OPERATIONAL:
			return steady(Activator.LED_GREEN);
		case LedNamespaceConsts.ETHERNET_IP_MS_NO_POWER_NOT_ACTIVE_NOT_CONFIGURED:
			return off();
		default:
			return unknown();
		}
	}
}
