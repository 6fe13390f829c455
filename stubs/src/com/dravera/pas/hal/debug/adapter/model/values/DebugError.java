/*
 * Stand-in for PAS's debug adapter model (com.dravera.pas.hal.debug.adapter.model.values):
 * an error of the debugger.
 */
package com.dravera.pas.hal.debug.adapter.model.values;

/**
 * An error of the debugger: one of the codes of {@code OnlineErrorCodes} and a text.
 */
public class DebugError {

	private final int _code;
	private final String _message;

	/**
	 * @param code the error code
	 * @param message what went wrong
	 */
	public DebugError(int code, String message) {
		_code = code;
		_message = message;
	}

	/**
	 * @return the error code
	 */
	public int getCode() {
		return _code;
	}

	/**
	 * @return what went wrong
	 */
	public String getMessage() {
		return _message;
	}
}
