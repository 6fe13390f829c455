package com.dravera.pas.network.online.networkmanager.table.led;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;

/**
 * PROFINET BF (bus failure) LED: no connection steady red, link but no data
 * exchange blinking red, connected, no power, not active or not configured
 * off.
 */
public class ProfinetBFLEDState extends AbstractLEDState {

	/**
	 * @param onlineDevice
	 *            the device whose LED this is
	 */
	public ProfinetBFLEDState(NetworkOnlineDeviceEntry onlineDevice) {
		super(onlineDevice);
	}

	@Override
	public String getLEDName() {
		return LedNamespaceConsts.BF_PROFINET;
	}

	@Override
	protected LEDDefinition getLEDDefinition(int ledValue) {
		switch (ledValue) {
		case LedNamespaceConsts.PROFINET_IP_BF_NO_CONNECTION:
			return steady(Activator.LED_RED);
		case LedNamespaceConsts.PROFINET_IP_BF_NO_DATA_EXCHANGE:
			return blinking(Activator.LED_RED);
		case LedNamespaceConsts.PROFINET_IP_BF_CONNECTED:
			return off();
		case LedNamespaceConsts.PROFINET_IP_BF_NO_POWER_NOT_ACTIVE_NOT_CONFIGURED:
			return off();
		default:
			return unknown();
		}
	}
}
