/*
 * Stand-in for PAS's IP address error event (com.dravera.pas.platform.gui.common.ipAddressComponent.events):
 * the result of a check of an IP address component, sent to its listeners.
 */
package com.dravera.pas.platform.gui.common.ipAddressComponent.events;

import org.eclipse.swt.widgets.Event;

/**
 * The result of a check of an {@code IPAddressComponent}: its kind and, in {@link #data}, the
 * error message, empty when the check passed.
 */
public class IPErrorEvent extends Event {

	/** The component's own check: every field holds a number from 0 to 255 */
	public static final int ADDRESS_FIELDS = 1;
	/**
	 * @param kind which check this is ({@link #ADDRESS_FIELDS}, 4 for a check as a subnet mask)
	 * @param errorMessage the error, empty (or null) when the check passed
	 */
	public IPErrorEvent(int kind, String errorMessage) {
		data = errorMessage;
		text = errorMessage;
	}
}
