/*
 * Stand-in for PAS's indirect download (com.dravera.pas.platform.online.indirectDownload): the answer
 * to writing the project of a device to an SD card or a directory.
 */
package com.dravera.pas.platform.online.indirectDownload;

/**
 * The answer to the download of a device's project.
 */
public class IndirectDownloadDeviceResponse extends IndirectDeviceResponse {

	/**
	 * @param response the outcome
	 * @param detailedResponse why it failed, DETAILED_RESULT_OK if it did not
	 */
	public IndirectDownloadDeviceResponse(Response response, DetailedResponse detailedResponse) {
		super(response, detailedResponse);
	}
}
