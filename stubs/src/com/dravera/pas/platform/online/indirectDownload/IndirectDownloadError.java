/*
 * Stand-in for PAS's indirect download (com.dravera.pas.platform.online.indirectDownload): the error
 * state of a download to an SD card or a directory, of the whole download and of each device.
 */
package com.dravera.pas.platform.online.indirectDownload;

/**
 * The error state of an indirect download.
 */
public enum IndirectDownloadError {

	/** No error. */
	NoError,
	/** The user canceled the download. */
	Cancelled,
	/** The project of a device could not be written. */
	DownloadFailed,
	/** The storage medium could not be written. */
	WriteFailure,
	/** The naming data of a device could not be written. */
	WriteNameFailed
}
