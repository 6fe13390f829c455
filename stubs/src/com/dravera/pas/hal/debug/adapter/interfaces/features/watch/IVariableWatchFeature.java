/*
 * Stand-in for PAS's debug adapter interfaces
 * (com.dravera.pas.hal.debug.adapter.interfaces.features.watch): a debugger's variable watch.
 */
package com.dravera.pas.hal.debug.adapter.interfaces.features.watch;

/**
 * The variable watch feature of a debugger.
 */
public interface IVariableWatchFeature {

	/**
	 * @param subscriptioner receives the values and the answers of the new server
	 * @return a new subscription server that watches for the subscriptioner
	 */
	IVariableWatchSubscriptionServer addVariableWatchSubscriptioner(IVariableWatchSubscriptioner subscriptioner);
}
