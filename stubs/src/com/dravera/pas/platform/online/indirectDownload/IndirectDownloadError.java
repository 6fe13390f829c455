/*
 * Stand-in for PAS's indirect download (com.dravera.pas.platform.online.indirectDownload): the
 * error state of a download to an SD card, USB drive or directory.
 */
package com.dravera.pas.platform.online.indirectDownload;

/**
 * The error state of an indirect download, of one device or of the whole project.
 */
public enum IndirectDownloadError {
	/** No error. */
	NoError,
	/** The project could not be written. */
	DownloadFailed,
	/** The naming data could not be written. */
	WriteNameFailed,
	/** The user cancelled the download. */
	Cancelled
}
