/*
 * Stand-in for PAS's indirect download (com.dravera.pas.platform.online.indirectDownload): the
 * answer to writing a device's project (rather than its naming data).
 */
package com.dravera.pas.platform.online.indirectDownload;

/**
 * The answer to writing the project of a device.
 */
public class IndirectDownloadDeviceResponse extends IndirectDownloadResponse {

	/**
	 * @param response how the writing ended
	 */
	public IndirectDownloadDeviceResponse(Response response) {
		super(response);
	}
}
