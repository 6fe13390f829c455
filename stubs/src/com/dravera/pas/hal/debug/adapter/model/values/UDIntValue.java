/*
 * Stand-in for PAS's debug adapter model (com.dravera.pas.hal.debug.adapter.model.values):
 * a value of type UDINT (unsigned 32 bit).
 */
package com.dravera.pas.hal.debug.adapter.model.values;

/**
 * A value of type UDINT (unsigned 32 bit).
 */
public class UDIntValue extends AValue {

	private final long _value;

	/**
	 * @param value the value
	 */
	public UDIntValue(long value) {
		_value = value;
	}

	/**
	 * @return the value
	 */
	public long getValue() {
		return _value;
	}

	@Override
	public String toString() {
		return String.valueOf(_value);
	}
}
