package com.dravera.pas.network.online.networkmanager.table.led;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;

/**
 * Diagnostic LED of the device: ok steady green, warning steady yellow, alarm
 * steady red, internal error blinking red, boot-up blinking yellow.
 */
public class DiagnosticLEDState extends AbstractLEDState {

	/**
	 * @param onlineDevice
	 *            the device whose LED this is
	 */
	public DiagnosticLEDState(NetworkOnlineDeviceEntry onlineDevice) {
		super(onlineDevice);
	}

	@Override
	public String getLEDName() {
		return LedNamespaceConsts.DIAG_STATE_LED;
	}

	@Override
	protected LEDDefinition getLEDDefinition(int ledValue) {
		switch (ledValue) {
		case LedNamespaceConsts.DIAGNOSTIC_BOOTUP_STATE:
			return blinking(Activator.LED_YELLOW);
		case LedNamespaceConsts.DIAGNOSTIC_INTERNAL_ERROR_STATE:
			return blinking(Activator.LED_RED);
		case LedNamespaceConsts.DIAGNOSTIC_ALARM_STATE:
			return steady(Activator.LED_RED);
		case LedNamespaceConsts.DIAGNOSTIC_WARNING_STATE:
			return steady(Activator.LED_YELLOW);
		case LedNamespaceConsts.DIAGNOSTIC_OK_STATE:
			return steady(Activator.LED_GREEN);
		default:
			return unknown();
		}
	}
}
