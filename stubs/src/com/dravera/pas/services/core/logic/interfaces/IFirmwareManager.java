/*
 * Stand-in for PAS's firmware manager service interface (com.dravera.pas.services.core.logic.interfaces):
 * the firmware update of the devices.
 */
package com.dravera.pas.services.core.logic.interfaces;

/**
 * The firmware manager of PAS.
 */
public interface IFirmwareManager {

	/**
	 * Opens the firmware manager.
	 * @param scanNetworkSelected whether the network editor's last scan was a network scan (not a
	 *            project scan)
	 */
	void launchFirwmareManager(boolean scanNetworkSelected);

	/**
	 * @return whether a firmware update runs
	 */
	boolean isUpdateFirmwareInProgress();
}
