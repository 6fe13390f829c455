package com.dravera.pas.network.online.networkmanager.table.led;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;

/**
 * Run LED of the FS resource: it shows the resource states as the ST
 * resource's run LED does.
 */
public class FSResourceLEDState extends STResourceLEDState {

	/**
	 * @param onlineDevice
	 *            the device whose LED this is
	 */
	public FSResourceLEDState(NetworkOnlineDeviceEntry onlineDevice) {
		super(onlineDevice);
	}

	@Override
	public String getLEDName() {
		return LedNamespaceConsts.FS_RESOURCE_STATE_LED;
	}
}
