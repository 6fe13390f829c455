/*
 * Stand-in for PAS's debug adapter model (com.dravera.pas.hal.debug.adapter.model.common):
 * the error of one variable of a watch list.
 */
package com.dravera.pas.hal.debug.adapter.model.common;

import com.dravera.pas.hal.debug.adapter.model.values.DebugError;

/**
 * A variable of a watch list that cannot be watched, and why.
 */
public class VariableError {

	/**
	 * @param variableName the variable's full name
	 * @param error why it cannot be watched
	 */
	public VariableError(String variableName, DebugError error) {
	}
}
