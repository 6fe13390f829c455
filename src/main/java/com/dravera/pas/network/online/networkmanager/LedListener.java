package com.dravera.pas.network.online.networkmanager;

/**
 * Listener that is told when the LED states kept by the LED states manager have changed.
 */
public interface LedListener {

	/**
	 * Called when LED states have changed.
	 */
	public void ledsUpdated();
}
