package com.dravera.pas.network.online.networkmanager.table.led;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;

/**
 * PROFIBUS DP BF (bus failure) LED: no connection steady red, parameterisation
 * fault blinking red, data exchange ok, no power or slave not configured off.
 */
public class ProfibusDPBFLEDState extends AbstractLEDState {

	/**
	 * @param onlineDevice
	 *            the device whose LED this is
	 */
	public ProfibusDPBFLEDState(NetworkOnlineDeviceEntry onlineDevice) {
		super(onlineDevice);
	}

	@Override
	public String getLEDName() {
		return LedNamespaceConsts.PROFIBUS_BUS_FAILURE_LED;
	}

	@Override
	protected LEDDefinition getLEDDefinition(int ledValue) {
		switch (ledValue) {
		case LedNamespaceConsts.DPSLAVE_BF_NO_CONNECTION:
			return steady(Activator.LED_RED);
		case LedNamespaceConsts.DPSLAVE_BF_PARAMETERISATION_FAULT:
			return blinking(Activator.LED_RED);
		// Data exchange ok and no power or slave not configured both show off; the LED alone
		// cannot tell them apart. Other values give the unknown look.
		case LedNamespaceConsts.DPSLAVE_BF_OK:
			return off();
		case LedNamespaceConsts.DPSLAVE_BF_NOPOWER_OR_SLAVE_NOT_CONFIGURED:
			return off();
		default:
			return unknown();
		}
	}
}
