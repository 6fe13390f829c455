package com.dravera.pas.network.online.networkmanager;

import com.dravera.pas.network.online.networkmanager.table.led.AbstractLEDState;

import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Event;

/**
 * An LED control: it draws the image of its {@link AbstractLEDState}. The
 * implementations are SWT controls. After its first paint, an LED changes
 * only through the {@link LEDBlinker}.
 */
public interface ILEDComposite {

	/**
	 * Sets the LED state whose image the LED draws.
	 *
	 * @param ledState
	 *            the LED state
	 */
	public void setLEDState(AbstractLEDState ledState);

	/**
	 * @return the LED state whose image the LED draws, null if none was set
	 */
	public AbstractLEDState getLEDState();

	/**
	 * Disposes the LED control.
	 */
	public void dispose();

	/**
	 * Adds a listener that is told when the LED control is painted.
	 *
	 * @param listener
	 *            the paint listener
	 */
	public void addPaintListener(PaintListener listener);

	/**
	 * Tells the LED control's listeners of the given type about the event.
	 *
	 * @param eventType
	 *            the SWT event type
	 * @param event
	 *            the event
	 */
	public void notifyListeners(int eventType, Event event);
}
