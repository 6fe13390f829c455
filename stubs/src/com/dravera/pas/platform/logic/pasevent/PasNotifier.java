/*
 * Stand-in for PAS's event notifier (com.dravera.pas.platform.logic.pasevent): hands each event to
 * the listeners registered at that time, in the sender's thread.
 */
package com.dravera.pas.platform.logic.pasevent;

import com.dravera.pas.platform.core.PlatformCorePlugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Sends PAS's events to their listeners.
 */
public class PasNotifier {

	private static final PasNotifier INSTANCE = new PasNotifier();

	private final List<Consumer<PasEvent>> _listeners = new CopyOnWriteArrayList<Consumer<PasEvent>>();

	private PasNotifier() {
	}

	/**
	 * @return the shared instance
	 */
	public static PasNotifier getInstance() {
		return INSTANCE;
	}

	/**
	 * @param listener called with every event sent from now on
	 */
	public void addListener(Consumer<PasEvent> listener) {
		_listeners.add(listener);
	}

	/**
	 * @param listener a listener added before
	 */
	public void removeListener(Consumer<PasEvent> listener) {
		_listeners.remove(listener);
	}

	/**
	 * @param event the event to send to every listener
	 */
	public void sendEvent(PasEvent event) {
		PlatformCorePlugin.getLogger(PasNotifier.class).debug("PAS event " + event.getId());
		for (Consumer<PasEvent> listener : _listeners) {
			listener.accept(event);
		}
	}
}
