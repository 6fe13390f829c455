/*
 * Callback for removable drives being added to or dropped from the tracked set.
 */
package com.dravera.pas.network.onlineview.sdCard;

public interface IUsbDriveManagerLisener
{
	void driveRemoved(UsbDrive drive);
	
	void driveInserted(UsbDrive drive);
}
