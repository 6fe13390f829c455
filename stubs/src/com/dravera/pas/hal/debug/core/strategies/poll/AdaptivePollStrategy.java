/*
 * Stand-in for PAS's debug core (com.dravera.pas.hal.debug.core.strategies.poll): the poll
 * strategy of a variable watch.
 */
package com.dravera.pas.hal.debug.core.strategies.poll;

/**
 * Polls a watch list with a period.
 */
public class AdaptivePollStrategy {

	private final int _pollPeriodMs;

	/**
	 * @param pollPeriodMs the poll period in milliseconds
	 */
	public AdaptivePollStrategy(int pollPeriodMs) {
		_pollPeriodMs = pollPeriodMs;
	}

	/**
	 * @return the poll period in milliseconds
	 */
	public int getPollPeriod() {
		return _pollPeriodMs;
	}
}
