package com.dravera.pas.network.online.networkmanager.table.led;

import com.dravera.pas.network.online.Activator;

import org.eclipse.swt.graphics.Image;

/**
 * How an LED looks at one moment: its colour image and whether it blinks. It
 * also knows the {@link AbstractLEDState} that made it, so that the LED
 * blinker can read the device's LED value again.
 */
public class LEDDefinition {

	private final AbstractLEDState _ledState;
	private final String _imageKey;
	private final boolean _blinking;

	/**
	 * @param ledState
	 *            the LED state that made this definition
	 * @param imageKey
	 *            the colour image (one of the Activator.LED_* keys)
	 * @param blinking
	 *            true if the LED blinks, false if it is steady
	 */
	public LEDDefinition(AbstractLEDState ledState, String imageKey, boolean blinking) {
		_ledState = ledState;
		_imageKey = imageKey;
		_blinking = blinking;
	}

	/**
	 * @return the LED state that made this definition
	 */
	public AbstractLEDState getLEDState() {
		return _ledState;
	}

	/**
	 * @return the key of the colour image (one of the Activator.LED_* keys)
	 */
	public String getImageKey() {
		return _imageKey;
	}

	/**
	 * @return the colour image; call on the display thread
	 */
	public Image getImage() {
		return Activator.getDefault().getBundledImage(_imageKey);
	}

	/**
	 * @return true if the LED blinks, false if it is steady
	 */
	public boolean isBlinking() {
		return _blinking;
	}

	/**
	 * @param other
	 *            another definition, may be null
	 * @return true if both have the same colour and the same blink behaviour
	 */
	public boolean looksLike(LEDDefinition other) {
		return other != null && _imageKey.equals(other._imageKey) && _blinking == other._blinking;
	}
}
