/*
 * Stand-in for PAS's debug adapter interfaces
 * (com.dravera.pas.hal.debug.adapter.interfaces.features.watch): the receiver of watched values.
 */
package com.dravera.pas.hal.debug.adapter.interfaces.features.watch;

import com.dravera.pas.hal.debug.adapter.model.common.VariableError;
import com.dravera.pas.hal.debug.adapter.model.values.DebugError;
import com.dravera.pas.hal.debug.adapter.model.watch.WatchedValues;

import java.util.List;

/**
 * Receives what a subscription server reads; called on the server's threads.
 */
public interface IVariableWatchSubscriptioner {

	/**
	 * @param values the values of a poll
	 */
	void handleNewValues(WatchedValues values);

	/**
	 * Called once the device answered a subscription.
	 * @param subscriptionError the subscription's error, or null
	 * @param varErrors the variables that cannot be watched
	 */
	void handleSubscribeResponse(DebugError subscriptionError, List<VariableError> varErrors);

	/**
	 * Called when a subscription has ended.
	 * @param unsubscriptionError the error, or null
	 */
	void handleUnsubscribeResponse(DebugError unsubscriptionError);
}
