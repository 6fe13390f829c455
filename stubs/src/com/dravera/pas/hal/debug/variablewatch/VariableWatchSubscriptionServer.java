/*
 * Stand-in for PAS's variable watch (com.dravera.pas.hal.debug.variablewatch): the subscription
 * server that polls the watched variables, here on the simulated devices.
 */
package com.dravera.pas.hal.debug.variablewatch;

import com.dravera.pas.hal.debug.adapter.interfaces.features.watch.IVariableWatchSubscriptionServer;
import com.dravera.pas.hal.debug.adapter.interfaces.features.watch.IVariableWatchSubscriptioner;
import com.dravera.pas.hal.debug.adapter.model.common.OnlineErrorCodes;
import com.dravera.pas.hal.debug.adapter.model.common.VariableError;
import com.dravera.pas.hal.debug.adapter.model.values.AValue;
import com.dravera.pas.hal.debug.adapter.model.values.BoolValue;
import com.dravera.pas.hal.debug.adapter.model.values.DebugError;
import com.dravera.pas.hal.debug.adapter.model.values.StringValue;
import com.dravera.pas.hal.debug.adapter.model.values.UDIntValue;
import com.dravera.pas.hal.debug.adapter.model.values.USIntValue;
import com.dravera.pas.hal.debug.adapter.model.watch.WatchRequest;
import com.dravera.pas.hal.debug.adapter.model.watch.WatchedValue;
import com.dravera.pas.hal.debug.adapter.model.watch.WatchedValues;
import com.dravera.pas.hal.debug.core.strategies.poll.AdaptivePollStrategy;
import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.platform.core.PlatformCorePlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Polls a watch list on its own thread and hands the values to its subscriptioner every poll
 * period. A full name is "pss4000.net.&lt;device&gt;.&lt;variable&gt;"; the device is looked
 * up by name at every poll and read in its current state. While a device does not answer
 * (unknown, switched off, booting), nothing of it is handed over; the subscribe response comes
 * with the first poll that a device answers.
 */
public class VariableWatchSubscriptionServer implements IVariableWatchSubscriptionServer {

	private final IVariableWatchSubscriptioner _subscriptioner;
	private volatile List<WatchRequest> _requests = Collections.emptyList();
	private Poller _poller;

	/**
	 * @param subscriptioner receives the values and the answers
	 */
	public VariableWatchSubscriptionServer(IVariableWatchSubscriptioner subscriptioner) {
		_subscriptioner = subscriptioner;
	}

	@Override
	public synchronized void subscribeWatchList(List<WatchRequest> watchRequests, AdaptivePollStrategy pollStrategy,
			int maxUpdateIntervalMs) {
		stopPoller();
		_requests = Collections.unmodifiableList(new ArrayList<WatchRequest>(watchRequests));
		long period = pollStrategy.getPollPeriod();
		if (maxUpdateIntervalMs > 0 && maxUpdateIntervalMs < period) {
			period = maxUpdateIntervalMs;
		}
		String device = _requests.isEmpty() ? "" : _requests.get(0).getDeviceName();
		_poller = new Poller(_requests, Math.max(period, 1), "Variable watch: " + device);
		_poller.start();
	}

	@Override
	public void unsubscribeWatchList() {
		synchronized (this) {
			stopPoller();
			_requests = Collections.emptyList();
		}
		Thread answer = new Thread(() -> _subscriptioner.handleUnsubscribeResponse(null), "Variable watch: unsubscribed");
		answer.setDaemon(true);
		answer.start();
	}

	@Override
	public List<String> getVariables() {
		List<String> variables = new ArrayList<String>();
		for (WatchRequest request : _requests) {
			variables.add(request.getVariableName());
		}
		return variables;
	}

	private void stopPoller() {
		if (_poller != null) {
			_poller._running = false;
			_poller.interrupt();
			_poller = null;
		}
	}

	/**
	 * @param value a value as the simulated device reads it
	 * @return the debugger's value of it
	 */
	private static AValue toValue(Object value) {
		if (value instanceof Short) {
			return new USIntValue(((Short) value).shortValue());
		}
		if (value instanceof Boolean) {
			return new BoolValue(((Boolean) value).booleanValue());
		}
		if (value instanceof Long) {
			return new UDIntValue(((Long) value).longValue());
		}
		return new StringValue(String.valueOf(value));
	}

	/**
	 * The thread that polls one watch list.
	 */
	private final class Poller extends Thread {

		private final List<WatchRequest> _watchList;
		private final long _periodMs;
		private volatile boolean _running = true;
		private boolean _subscribed;

		Poller(List<WatchRequest> watchList, long periodMs, String name) {
			super(name);
			setDaemon(true);
			_watchList = watchList;
			_periodMs = periodMs;
		}

		@Override
		public void run() {
			while (_running) {
				try {
					poll();
				} catch (RuntimeException e) {
					PlatformCorePlugin.getLogger(VariableWatchSubscriptionServer.class).error("poll failed", e);
				}
				try {
					Thread.sleep(_periodMs);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		private void poll() {
			List<WatchedValue> values = new ArrayList<WatchedValue>();
			List<VariableError> errors = new ArrayList<VariableError>();
			boolean answered = false;
			for (WatchRequest request : _watchList) {
				String fullName = request.getVariableName();
				String rest = fullName.startsWith(SimulatedNetwork.ID_PREFIX) ? fullName.substring(SimulatedNetwork.ID_PREFIX.length()) : "";
				int dot = rest.indexOf('.');
				SimulatedDevice device = dot < 0 ? null : SimulatedNetwork.instance().findByName(rest.substring(0, dot));
				if (device == null || !device.isAnswering()) {
					continue;
				}
				answered = true;
				Object value = device.readVariable(rest.substring(dot + 1));
				if (value == null) {
					errors.add(new VariableError(fullName, new DebugError(OnlineErrorCodes.RTS_INVALID_PARAMETER,
							"no such variable: " + fullName)));
				} else {
					values.add(new WatchedValue(fullName, toValue(value)));
				}
			}
			if (!answered || !_running) {
				return;
			}
			if (!_subscribed) {
				_subscribed = true;
				_subscriptioner.handleSubscribeResponse(null, errors);
			}
			_subscriptioner.handleNewValues(new WatchedValues(values, null));
		}
	}
}
