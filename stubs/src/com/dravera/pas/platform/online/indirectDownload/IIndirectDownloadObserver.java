/*
 * Stand-in for PAS's indirect download (com.dravera.pas.platform.online.indirectDownload): what the
 * download to an SD card or a directory reports to the dialog that shows it.
 */
package com.dravera.pas.platform.online.indirectDownload;

/**
 * Follows an indirect download.
 */
public interface IIndirectDownloadObserver {

	/**
	 * The state of the download changed: show it again.
	 */
	void refresh();

	/**
	 * The selection of devices changed.
	 * 
	 * @param selected true if a device was selected, false if one was deselected
	 */
	void downloadDeviceSelected(boolean selected);

	/**
	 * The project of a device has been written.
	 * 
	 * @param device the device
	 */
	void downloaded(IndirectDownloadDevice device);

	/**
	 * The project of a device has been removed again from the SD card, to make room for another device.
	 * 
	 * @param device the device
	 */
	void unDownloaded(IndirectDownloadDevice device);

	/**
	 * The naming data of the devices are being written.
	 */
	void writingNamingData();
}
