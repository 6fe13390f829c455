/*
 * Stand-in for PAS's debug adapter model (com.dravera.pas.hal.debug.adapter.model.values):
 * a value of type STRING.
 */
package com.dravera.pas.hal.debug.adapter.model.values;

/**
 * A value of type STRING.
 */
public class StringValue extends AValue {

	private final String _value;

	/**
	 * @param value the value
	 */
	public StringValue(String value) {
		_value = value;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return _value;
	}

	@Override
	public String toString() {
		return String.valueOf(_value);
	}
}
