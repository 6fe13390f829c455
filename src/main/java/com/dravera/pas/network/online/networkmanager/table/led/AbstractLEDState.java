package com.dravera.pas.network.online.networkmanager.table.led;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;

import org.eclipse.swt.graphics.Image;

/**
 * One LED of a device: maps the device's value of that LED to a colour and a
 * blink behaviour ({@link #getLEDDefinition()}), and holds the image that the
 * LED shows now ({@link #getImage()}), which the LED blinker keeps current.
 * Create and use on the display thread.
 */
public abstract class AbstractLEDState {

	/** Image of an LED that is off */
	public static final String LED_OFF = Activator.LED_WHITE;

	/** Image of an LED whose value is not known */
	public static final String LED_UNKNOWN = Activator.LED_GREY;

	/** Value of an LED that the device has not reported */
	public static final int NO_VALUE = -1;

	private final NetworkOnlineDeviceEntry _onlineDevice;
	private Image _image;

	/**
	 * Creates the LED state of the device; it shows the colour of the device's
	 * current LED value.
	 *
	 * @param onlineDevice
	 *            the device whose LED this is
	 */
	protected AbstractLEDState(NetworkOnlineDeviceEntry onlineDevice) {
		_onlineDevice = onlineDevice;
		_image = getLEDDefinition().getImage();
	}

	/**
	 * @return the key of this LED in the device's LED values (one of the
	 *         LedNamespaceConsts LED names)
	 */
	public abstract String getLEDName();

	/**
	 * Maps a value of this LED to its look.
	 *
	 * @param ledValue
	 *            the LED value, {@link #NO_VALUE} if unknown
	 * @return the colour and blink behaviour of the value
	 */
	protected abstract LEDDefinition getLEDDefinition(int ledValue);

	/**
	 * @return the colour and blink behaviour of the device's current value of
	 *         this LED
	 */
	public LEDDefinition getLEDDefinition() {
		return getLEDDefinition(_onlineDevice.getLEDStatus(getLEDName()));
	}

	/**
	 * @return the device whose LED this is
	 */
	public NetworkOnlineDeviceEntry getOnlineDevice() {
		return _onlineDevice;
	}

	/**
	 * @return the image that the LED shows now
	 */
	public Image getImage() {
		return _image;
	}

	/**
	 * Sets the image that the LED shows now; used by the LED blinker.
	 *
	 * @param image
	 *            the image to show
	 */
	public void setImage(Image image) {
		_image = image;
	}

	/**
	 * @param imageKey
	 *            the colour image key
	 * @return a steady LED of that colour
	 */
	protected LEDDefinition steady(String imageKey) {
		return new LEDDefinition(this, imageKey, false);
	}

	/**
	 * @param imageKey
	 *            the colour image key
	 * @return a blinking LED of that colour
	 */
	protected LEDDefinition blinking(String imageKey) {
		return new LEDDefinition(this, imageKey, true);
	}

	/**
	 * @return an LED that is off
	 */
	protected LEDDefinition off() {
		return steady(LED_OFF);
	}

	/**
	 * @return an LED whose value is not known
	 */
	protected LEDDefinition unknown() {
		return steady(LED_UNKNOWN);
	}
}
