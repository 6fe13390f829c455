package com.dravera.pas.network.online.networkmanager.table.led;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;

/**
 * PROFIBUS DP SF (system failure) LED: fault steady red, ok off.
 */
public class ProfibusDPSFLEDState extends AbstractLEDState {

	/**
	 * @param onlineDevice
	 *            the device whose LED this is
	 */
	public ProfibusDPSFLEDState(NetworkOnlineDeviceEntry onlineDevice) {
		super(onlineDevice);
	}

	@Override
	public String getLEDName() {
		return LedNamespaceConsts.PROFIBUS_SYSTEM_FAILURE_LED;
	}

	@Override
	protected LEDDefinition getLEDDefinition(int ledValue) {
		switch (ledValue) {
		case LedNamespaceConsts.DPSLAVE_SF_FAULT:
			return steady(Activator.LED_RED);
		case LedNamespaceConsts.DPSLAVE_SF_OK:
			return off();
		default:
			return unknown();
		}
	}
}
