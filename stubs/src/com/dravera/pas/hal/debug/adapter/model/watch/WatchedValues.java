/*
 * Stand-in for PAS's debug adapter model (com.dravera.pas.hal.debug.adapter.model.watch):
 * the values of one poll of a watch list.
 */
package com.dravera.pas.hal.debug.adapter.model.watch;

import com.dravera.pas.hal.debug.adapter.model.values.DebugError;

import java.util.Collections;
import java.util.List;

/**
 * The values of one poll of a watch list, or the error of the poll.
 */
public class WatchedValues {

	private final List<WatchedValue> _values;
	private final DebugError _error;

	/**
	 * @param values the values
	 * @param error the poll's error, or null
	 */
	public WatchedValues(List<WatchedValue> values, DebugError error) {
		_values = Collections.unmodifiableList(values);
		_error = error;
	}

	/**
	 * @return the values
	 */
	public List<WatchedValue> getValues() {
		return _values;
	}

	/**
	 * @return the poll's error, or null
	 */
	public DebugError getError() {
		return _error;
	}
}
