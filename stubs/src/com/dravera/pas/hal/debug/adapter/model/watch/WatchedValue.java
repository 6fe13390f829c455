/*
 * Stand-in for PAS's debug adapter model (com.dravera.pas.hal.debug.adapter.model.watch):
 * the value of one watched variable.
 */
package com.dravera.pas.hal.debug.adapter.model.watch;

import com.dravera.pas.hal.debug.adapter.model.values.AValue;

/**
 * A watched variable's value.
 */
public class WatchedValue {

	private final String _fullyQualifiedVariableName;
	private final AValue _value;

	/**
	 * @param fullyQualifiedVariableName the variable's full name, as requested
	 * @param value the value
	 */
	public WatchedValue(String fullyQualifiedVariableName, AValue value) {
		_fullyQualifiedVariableName = fullyQualifiedVariableName;
		_value = value;
	}

	/**
	 * @return the variable's full name, as requested
	 */
	public String getFullyQualifiedVariableName() {
		return _fullyQualifiedVariableName;
	}

	/**
	 * @return the value
	 */
	public AValue getValue() {
		return _value;
	}
}
