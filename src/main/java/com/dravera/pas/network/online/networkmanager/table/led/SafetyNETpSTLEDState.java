package com.dravera.pas.network.online.networkmanager.table.led;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;

/**
 * SafetyNET p LED of the ST (standard) part: run steady green, partial run
 * blinking green, invalid configuration red, stop or new off.
 */
public class SafetyNETpSTLEDState extends AbstractLEDState {

	/**
	 * @param onlineDevice
	 *            the device whose LED this is
	 */
	public SafetyNETpSTLEDState(NetworkOnlineDeviceEntry onlineDevice) {
		super(onlineDevice);
	}

	@Override
	public String getLEDName() {
		return LedNamespaceConsts.SAFETY_NET_STATE_ST_LED;
	}

	@Override
	protected LEDDefinition getLEDDefinition(int ledValue) {
		switch (ledValue) {
		case LedNamespaceConsts.SAFETY_NET_ST_CONFIG_INVALID_STATE:
			return steady(Activator.LED_RED);
		case LedNamespaceConsts.SAFETY_NET_ST_STOP_STATE:
			return off();
		case LedNamespaceConsts.SAFETY_NET_ST_PARTIAL_RUN_STATE:
			return blinking(Activator.LED_GREEN);
		case LedNamespaceConsts.SAFETY_NET_ST_RUN_STATE:
			return steady(Activator.LED_GREEN);
		case LedNamespaceConsts.SAFETY_NET_ST_NEW_STATE:
			return off();
		default:
			return unknown();
		}
	}
}
