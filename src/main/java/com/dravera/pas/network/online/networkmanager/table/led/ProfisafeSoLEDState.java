package com.dravera.pas.network.online.networkmanager.table.led;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;

/**
 * PROFIsafe SO (safe operation) LED: safe operation steady green, operator
 * acknowledgement requested blinking green, test phase steady yellow,
 * configured but not operating off.
 */
public class ProfisafeSoLEDState extends AbstractLEDState {

	/**
	 * @param onlineDevice
	 *            the device whose LED this is
	 */
	public ProfisafeSoLEDState(NetworkOnlineDeviceEntry onlineDevice) {
		super(onlineDevice);
	}

	@Override
	public String getLEDName() {
		return LedNamespaceConsts.PROFISAFE_SO;
	}

	@Override
	protected LEDDefinition getLEDDefinition(int ledValue) {
		switch (ledValue) {
		case LedNamespaceConsts.PROFISAFE_SO_CONFIGURED:
			return off();
		case LedNamespaceConsts.PROFISAFE_SO_ACKNOWLEDGE_REQUESTED:
			return blinking(Activator.LED_GREEN);
		case LedNamespaceConsts.PROFISAFE_SO_TEST_PHASE:
			return steady(Activator.LED_YELLOW);
		case LedNamespaceConsts.PROFISAFE_SO_SAFE_OPERATION:
			return steady(Activator.LED_GREEN);
		default:
			return unknown();
		}
	}
}
