/*
 * Stand-in for PAS's indirect download (com.dravera.pas.platform.online.indirectDownload): the answer
 * to the last request about a device of an indirect download (naming data read or written, or no
 * request yet). A download answer is an IndirectDownloadDeviceResponse.
 */
package com.dravera.pas.platform.online.indirectDownload;

/**
 * The answer to the last request about a device of an indirect download.
 */
public class IndirectDeviceResponse {

	/**
	 * The outcome of a request.
	 */
	public enum Response {
		/** Done. */
		SERVICE_OK,
		/** Failed; the detailed response says why. */
		SERVICE_ERROR,
		/** No answer in time. */
		SERVICE_TIMEOUT,
		/** No request has been made yet. */
		PAS_REQUEST_NOT_SENT
	}

	/**
	 * Why a request failed.
	 */
	public enum DetailedResponse {
		/** No failure. */
		DETAILED_RESULT_OK,
		/** No answer in time. */
		SERVICE_TIMEOUT,
		/** A read or write error on the storage medium. */
		DETAILED_RESULT_GENERAL_IO_ERROR,
		/** Not enough free space on the storage medium. */
		DETAILED_RESULT_OUT_OF_MEMORY,
		/** The storage medium is write-protected. */
		DETAILED_RESULT_WRITE_PROTECTION_ACTIVATED,
		/** The root directory of the download does not exist. */
		DETAILED_RESULT_DEVICE_PROJECT_ROOT_NOT_EXIST,
		/** The storage medium holds no naming data. */
		DETAILED_RESULT_NO_NAMING_FOUND,
		/** The naming data on the storage medium are not those of the device. */
		DETAILED_RESULT_NAMING_DATA_DOES_NOT_FIT,
		/** The device is bound to an SD card, but no SD card serial number was given. */
		DETAILED_RESULT_NO_SERIAL_NUMBER_TRANSMITTED,
		/** The device is bound to an SD card, but the SD card is not a secure SD card. */
		PAS_INSECURE_BOUND_SD_CARD
	}

	/** No request has been made yet. */
	public static final IndirectDeviceResponse NOT_SENT = new IndirectDeviceResponse(Response.PAS_REQUEST_NOT_SENT,
			DetailedResponse.DETAILED_RESULT_OK);

	private final Response _response;
	private final DetailedResponse _detailedResponse;

	/**
	 * @param response the outcome
	 * @param detailedResponse why it failed, DETAILED_RESULT_OK if it did not
	 */
	public IndirectDeviceResponse(Response response, DetailedResponse detailedResponse) {
		_response = response;
		_detailedResponse = detailedResponse;
	}

	/**
	 * @return the outcome
	 */
	public Response response() {
		return _response;
	}

	/**
	 * @return why the request failed, DETAILED_RESULT_OK if it did not
	 */
	public DetailedResponse detailedResponse() {
		return _detailedResponse;
	}
}
