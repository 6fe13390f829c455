/*
 * Stand-in for PAS's indirect download (com.dravera.pas.platform.online.indirectDownload): the
 * answer to a request of an indirect download for one device.
 */
package com.dravera.pas.platform.online.indirectDownload;

/**
 * The answer to a request of an indirect download.
 */
public class IndirectDownloadResponse {

	/**
	 * How a request ended.
	 */
	public enum Response {
		/** Done. */
		SERVICE_OK,
		/** Failed. */
		SERVICE_ERROR,
		/** No answer in time. */
		SERVICE_TIMEOUT,
		/** Not sent yet. */
		PAS_REQUEST_NOT_SENT
	}

	private final Response _response;

	/**
	 * @param response how the request ended
	 */
	public IndirectDownloadResponse(Response response) {
		_response = response;
	}

	/**
	 * @return how the request ended
	 */
	public Response response() {
		return _response;
	}
}
