package com.dravera.pas.network.online.networkmanager.table.led;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;

/**
 * Run LED of the ST resource: run steady green, partial run blinking green,
 * without licence yellow (blinking in partial run), stop off.
 */
public class STResourceLEDState extends AbstractLEDState {

	/**
	 * @param onlineDevice
	 *            the device whose LED this is
	 */
	public STResourceLEDState(NetworkOnlineDeviceEntry onlineDevice) {
		super(onlineDevice);
	}

	@Override
	public String getLEDName() {
		return LedNamespaceConsts.ST_RESOURCE_STATE_LED;
	}

	@Override
	protected LEDDefinition getLEDDefinition(int ledValue) {
		switch (ledValue) {
		case LedNamespaceConsts.RESOURCE_STOP_STATE:
			return off();
		case LedNamespaceConsts.RESOURCE_PARTIAL_RUN_STATE:
			return blinking(Activator.LED_GREEN);
		case LedNamespaceConsts.RESOURCE_RUN_STATE:
			return steady(Activator.LED_GREEN);
		case LedNamespaceConsts.RESOURCE_PARTIAL_RUN_UNLICENSED_STATE:
			return blinking(Activator.LED_YELLOW);
		case LedNamespaceConsts.RESOURCE_UNLICENSED_STATE:
			return steady(Activator.LED_YELLOW);
		default:
			return unknown();
		}
	}
}
