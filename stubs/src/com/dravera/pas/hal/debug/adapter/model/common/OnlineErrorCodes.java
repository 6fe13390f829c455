/*
 * Stand-in for PAS's debug adapter model (com.dravera.pas.hal.debug.adapter.model.common):
 * the error codes of the online services.
 */
package com.dravera.pas.hal.debug.adapter.model.common;

/**
 * Error codes of the online services.
 */
public interface OnlineErrorCodes {

	/** The runtime refused a parameter, e.g. the name of a variable it does not have. */
	int RTS_INVALID_PARAMETER = 0x0102;
}
