/*
 * Stand-in for PAS's online logic (com.dravera.pas.platform.online.logic.JSONResult): the result of a
 * request to a device, as the device's reply on the communication service gives it.
 */
package com.dravera.pas.platform.online.logic;

import org.json.JSONObject;

/**
 * The result of a request to a device: its state, the detailed status behind a failure and the
 * device's reply. A new result has not run yet: its state is {@link State#UNKNOWN}.
 */
public class JSONResult {

	/** Reply status: done. */
	private static final int STATUS_OK = 0;
	/** Reply status of file requests: no such file. */
	private static final int STATUS_NO_SUCH_FILE = 1;
	/** Reply status of file requests: no such directory. */
	private static final int STATUS_NO_SUCH_DIRECTORY = 2;

	/**
	 * The state of a request.
	 */
	public enum State {
		/** The request has not run or has not finished. */
		UNKNOWN,
		/** The device did what was asked. */
		SUCCESS,
		/** The request failed; the detailed status tells why. */
		FAILURE
	}

	/**
	 * Why a request failed.
	 */
	public enum DetailedStatus {
		/** No failure. */
		None,
		/** The file does not exist. */
		NoSuchFile,
		/** The directory does not exist. */
		NoSuchDirectory,
		/** The device refused the request. */
		Refused,
		/** The device did not answer in time. */
		NoResponse,
		/** The user cancelled the request. */
		Cancelled,
		/** A local file could not be read or written. */
		IOError
	}

	private State _state = State.UNKNOWN;
	private DetailedStatus _detailedStatus = DetailedStatus.None;
	private JSONObject _response;

	/**
	 * @return the state of the request
	 */
	public State getState() {
		return _state;
	}

	/**
	 * @param state the state of the request
	 */
	public void setState(State state) {
		_state = state;
	}

	/**
	 * @return why the request failed; {@link DetailedStatus#None} if it did not
	 */
	public DetailedStatus getDetailedStatus() {
		return _detailedStatus;
	}

	/**
	 * @param detailedStatus why the request failed
	 */
	public void setDetailedStatus(DetailedStatus detailedStatus) {
		_detailedStatus = detailedStatus;
	}

	/**
	 * Takes over the reply of a file request (list, read or delete): its "para_resp_status" gives
	 * the state and detailed status (0 success, 1 no such file, 2 no such directory, else refused).
	 * @param response the device's reply, or null if the device did not answer in time
	 */
	public void setResponse(JSONObject response) {
		_response = response;
		if (response == null) {
			fail(DetailedStatus.NoResponse);
			return;
		}
		int status = response.optInt("para_resp_status", -1);
		switch (status) {
		case STATUS_OK:
			_state = State.SUCCESS;
			_detailedStatus = DetailedStatus.None;
			break;
		case STATUS_NO_SUCH_FILE:
			fail(DetailedStatus.NoSuchFile);
			break;
		case STATUS_NO_SUCH_DIRECTORY:
			fail(DetailedStatus.NoSuchDirectory);
			break;
		default:
			fail(DetailedStatus.Refused);
			break;
		}
	}

	/**
	 * @return the device's reply, or null if there is none
	 */
	public JSONObject getResponse() {
		return _response;
	}

	/**
	 * Marks the request as failed.
	 * @param detailedStatus why it failed
	 */
	public void fail(DetailedStatus detailedStatus) {
		_state = State.FAILURE;
		_detailedStatus = detailedStatus;
	}

	@Override
	public String toString() {
		return _state + " (" + _detailedStatus + ")";
	}
}
