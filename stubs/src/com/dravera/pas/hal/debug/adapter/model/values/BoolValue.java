/*
 * Stand-in for PAS's debug adapter model (com.dravera.pas.hal.debug.adapter.model.values):
 * a value of type BOOL.
 */
package com.dravera.pas.hal.debug.adapter.model.values;

/**
 * A value of type BOOL.
 */
public class BoolValue extends AValue {

	private final boolean _value;

	/**
	 * @param value the value
	 */
	public BoolValue(boolean value) {
		_value = value;
	}

	/**
	 * @return the value
	 */
	public boolean getValue() {
		return _value;
	}

	@Override
	public String toString() {
		return String.valueOf(_value);
	}
}
