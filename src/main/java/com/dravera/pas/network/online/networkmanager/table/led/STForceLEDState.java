package com.dravera.pas.network.online.networkmanager.table.led;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;

/**
 * Force LED of the ST resource: forcing active steady yellow, active in an
 * unlicensed project blinking yellow, inactive off.
 */
public class STForceLEDState extends AbstractLEDState {

	/**
	 * @param onlineDevice
	 *            the device whose LED this is
	 */
	public STForceLEDState(NetworkOnlineDeviceEntry onlineDevice) {
		super(onlineDevice);
	}

	@Override
	public String getLEDName() {
		return LedNamespaceConsts.FORCE_STATE_ST_LED;
	}

	@Override
	protected LEDDefinition getLEDDefinition(int ledValue) {
		switch (ledValue) {
		case LedNamespaceConsts.ST_FORCING_INACTIVE_STATE:
			return off();
		case LedNamespaceConsts.ST_FORCING_ACTIVE_STATE:
			return steady(Activator.LED_YELLOW);
		case LedNamespaceConsts.ST_FORCING_UNLICENSED_STATE:
			return blinking(Activator.LED_YELLOW);
		default:
			return unknown();
		}
	}
}
