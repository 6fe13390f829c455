/*
 * Stand-in for PAS's debug adapter interfaces
 * (com.dravera.pas.hal.debug.adapter.interfaces.features.watch): a subscription of a watch list.
 */
package com.dravera.pas.hal.debug.adapter.interfaces.features.watch;

import com.dravera.pas.hal.debug.adapter.model.watch.WatchRequest;
import com.dravera.pas.hal.debug.core.strategies.poll.AdaptivePollStrategy;

import java.util.List;

/**
 * Watches a list of variables for its subscriptioner.
 */
public interface IVariableWatchSubscriptionServer {

	/**
	 * Subscribes a watch list, replacing the one before: the values go to the subscriptioner
	 * at least every poll period while the device answers.
	 * @param watchRequests the variables
	 * @param pollStrategy how often to poll
	 * @param maxUpdateIntervalMs the longest time between two hand-overs of the values, in ms
	 */
	void subscribeWatchList(List<WatchRequest> watchRequests, AdaptivePollStrategy pollStrategy, int maxUpdateIntervalMs);

	/**
	 * Ends the subscription; the subscriptioner gets the unsubscribe response.
	 */
	void unsubscribeWatchList();

	/**
	 * @return the full names of the subscribed variables
	 */
	List<String> getVariables();
}
