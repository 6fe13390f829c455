/*
 * Stand-in for PAS's debug adapter model (com.dravera.pas.hal.debug.adapter.model.values):
 * a value of type USINT (unsigned 8 bit).
 */
package com.dravera.pas.hal.debug.adapter.model.values;

/**
 * A value of type USINT (unsigned 8 bit), as the LED states are.
 */
public class USIntValue extends AValue {

	private final short _value;

	/**
	 * @param value the value
	 */
	public USIntValue(short value) {
		_value = value;
	}

	/**
	 * @return the value
	 */
	public short getValue() {
		return _value;
	}

	@Override
	public String toString() {
		return String.valueOf(_value);
	}
}
