package com.dravera.pas.network.online.networkmanager.table.led;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;

/**
 * Module bus (Modbus / EtherNet/IP scanner) LED: run steady green, error red,
 * inactive or new off.
 */
public class ModbusLEDState extends AbstractLEDState {

	/**
	 * @param onlineDevice
	 *            the device whose LED this is
	 */
	public ModbusLEDState(NetworkOnlineDeviceEntry onlineDevice) {
		super(onlineDevice);
	}

	@Override
	public String getLEDName() {
		return LedNamespaceConsts.MODULE_BUS_STATE_LED;
	}

	@Override
	protected LEDDefinition getLEDDefinition(int ledValue) {
		switch (ledValue) {
		case LedNamespaceConsts.MODBUS_ERROR_STATE:
			return steady(Activator.LED_RED);
		case LedNamespaceConsts.MODBUS_INACTIVE_STATE:
			return off();
		case LedNamespaceConsts.MODBUS_RUN_STATE:
			return steady(Activator.LED_GREEN);
		case LedNamespaceConsts.MODBUS_NEW_STATE:
			return off();
		default:
			return unknown();
		}
	}
}
