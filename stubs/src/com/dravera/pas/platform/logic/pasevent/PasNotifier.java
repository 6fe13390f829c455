/*
 * Stand-in for PAS's event notifier (com.dravera.pas.platform.logic.pasevent): logs each event;
 * nothing in the stand-in host listens to them.
 */
package com.dravera.pas.platform.logic.pasevent;

import com.dravera.pas.platform.core.PlatformCorePlugin;

/**
 * Sends PAS's events to their listeners.
 */
public class PasNotifier {

	private static final PasNotifier INSTANCE = new PasNotifier();

	private PasNotifier() {
	}

	/**
	 * @return the shared instance
	 */
	public static PasNotifier getInstance() {
		return INSTANCE;
	}

	/**
	 * @param event the event to send
	 */
	public void sendEvent(PasEvent event) {
		PlatformCorePlugin.getLogger(PasNotifier.class).debug("PAS event " + event.getId());
	}
}
