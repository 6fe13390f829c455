package com.dravera.pas.network.online.networkmanager;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.networkmanager.table.led.AbstractLEDState;
import com.dravera.pas.network.online.networkmanager.table.led.LEDDefinition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;

/**
 * Keeps the LEDs current: every LED handed to {@link #blink} shows the state
 * of its device's LED value from then on. On a timer of the display, it reads
 * the device's value again, lets blinking LEDs alternate between their colour
 * and the "off" image, and redraws an LED whose image changed (and the table,
 * for LEDs drawn in table cells). This is the only way an LED changes after
 * its first paint. All SWT work runs on the display thread.
 */
public class LEDBlinker {

	/** Time between two looks at the LEDs: half the period of a blinking LED */
	public static final int BLINK_INTERVAL_MS = 500;

	private static LEDBlinker _instance;

	/** The LEDs kept current, in the order they were handed over */
	private final Map<ILEDComposite, KeptLED> _leds = new LinkedHashMap<ILEDComposite, KeptLED>();

	/** The display whose timer runs, null if none runs; display thread only */
	private Display _timerDisplay;

	private final Runnable _tick = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	/** What the blinker knows of one LED */
	private static class KeptLED {
		private final Display _display;
		/** The LED state whose device value the LED shows */
		private volatile AbstractLEDState _source;
		/** The look shown, display thread only */
		private LEDDefinition _shown;
		/** Whether a blinking LED is in its lit half, display thread only */
		private boolean _lit = true;

		private KeptLED(Display display) {
			_display = display;
		}
	}

	private LEDBlinker() {
	}

	/**
	 * @return the single LED blinker
	 */
	public static synchronized LEDBlinker instance() {
		if (_instance == null) {
			_instance = new LEDBlinker();
		}
		return _instance;
	}

	/**
	 * Keeps the LED current with the device of the given LED definition: it
	 * shows the colour of the device's LED value, blinking where that value
	 * blinks, until the LED is disposed or its device's LEDs are stopped.
	 * Handing the same LED again only changes the device it follows.
	 *
	 * @param led
	 *            the LED (an SWT control)
	 * @param ledDefinition
	 *            the LED definition, from {@link AbstractLEDState#getLEDDefinition()}
	 */
	public void blink(final ILEDComposite led, LEDDefinition ledDefinition) {
		if (led == null || ledDefinition == null || ((Control) led).isDisposed()) {
			return;
		}
		final KeptLED keptLED;
		synchronized (_leds) {
			KeptLED known = _leds.get(led);
			if (known == null) {
				known = new KeptLED(((Control) led).getDisplay());
				_leds.put(led, known);
			}
			known._source = ledDefinition.getLEDState();
			keptLED = known;
		}
		asyncExec(keptLED._display, new Runnable() {
			@Override
			public void run() {
				if (isKept(led) && update(led, keptLED, false)) {
					redraw(led, null);
				}
				startTimer(keptLED._display);
			}
		});
	}

	/**
	 * Stops keeping the LEDs of the device current; they show the device's
	 * current LED value steadily.
	 *
	 * @param deviceName
	 *            the device's name
	 */
	public void stopBlink(String deviceName) {
		stop(deviceName, false);
	}

	/**
	 * Stops keeping all LEDs current; they show their device's current LED
	 * value steadily.
	 */
	public void stopAllTableBlinkerThreads() {
		stop(null, true);
	}

	private void stop(String deviceName, boolean all) {
		final Map<ILEDComposite, KeptLED> stopped = new LinkedHashMap<ILEDComposite, KeptLED>();
		synchronized (_leds) {
			for (Iterator<Map.Entry<ILEDComposite, KeptLED>> iterator = _leds.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<ILEDComposite, KeptLED> entry = iterator.next();
				if (all || Objects.equals(deviceName, entry.getValue()._source.getOnlineDevice().getDeviceName())) {
					stopped.put(entry.getKey(), entry.getValue());
					iterator.remove();
				}
			}
		}
		for (final Map.Entry<ILEDComposite, KeptLED> entry : stopped.entrySet()) {
			asyncExec(entry.getValue()._display, new Runnable() {
				@Override
				public void run() {
					KeptLED keptLED = entry.getValue();
					keptLED._lit = true;
					keptLED._shown = null;
					if (update(entry.getKey(), keptLED, false)) {
						redraw(entry.getKey(), null);
					}
				}
			});
		}
	}

	private boolean isKept(ILEDComposite led) {
		synchronized (_leds) {
			return _leds.containsKey(led);
		}
	}

	/**
	 * Reads the device's LED value and sets the image the LED shows; display
	 * thread only.
	 *
	 * @return true if the LED's image changed
	 */
	private boolean update(ILEDComposite led, KeptLED keptLED, boolean toggle) {
		AbstractLEDState ledState = led.getLEDState();
		if (((Control) led).isDisposed() || ledState == null) {
			return false;
		}
		LEDDefinition current = keptLED._source.getLEDDefinition();
		if (!current.looksLike(keptLED._shown)) {
			keptLED._shown = current;
			keptLED._lit = true;
		} else if (toggle && current.isBlinking()) {
			keptLED._lit = !keptLED._lit;
		}
		Image image = keptLED._lit ? current.getImage()
				: Activator.getDefault().getBundledImage(AbstractLEDState.LED_OFF);
		if (image == ledState.getImage()) {
			return false;
		}
		ledState.setImage(image);
		return true;
	}

	/**
	 * Redraws the LED; an LED in a table is drawn in the table's cells, so the
	 * table is redrawn, once per tick if a set of tables is given.
	 */
	private void redraw(ILEDComposite led, Set<Control> tablesToRedraw) {
		Control control = (Control) led;
		control.redraw();
		Control parent = control.getParent();
		if (parent instanceof Table) {
			if (tablesToRedraw != null) {
				tablesToRedraw.add(parent);
			} else {
				parent.redraw();
			}
		}
	}

	/** Starts the timer unless it runs; display thread only */
	private void startTimer(Display display) {
		if (_timerDisplay == null || _timerDisplay.isDisposed()) {
			_timerDisplay = display;
			display.timerExec(BLINK_INTERVAL_MS, _tick);
		}
	}

	/** One look at all LEDs; display thread only */
	private void tick() {
		List<Map.Entry<ILEDComposite, KeptLED>> leds;
		synchronized (_leds) {
			for (Iterator<ILEDComposite> iterator = _leds.keySet().iterator(); iterator.hasNext();) {
				if (((Control) iterator.next()).isDisposed()) {
					iterator.remove();
				}
			}
			leds = new ArrayList<Map.Entry<ILEDComposite, KeptLED>>(_leds.entrySet());
		}
		Set<Control> tablesToRedraw = new HashSet<Control>();
		for (Map.Entry<ILEDComposite, KeptLED> entry : leds) {
			if (entry.getValue()._display == _timerDisplay && update(entry.getKey(), entry.getValue(), true)) {
				redraw(entry.getKey(), tablesToRedraw);
			}
		}
		for (Control table : tablesToRedraw) {
			if (!table.isDisposed()) {
				table.redraw();
			}
		}
		boolean anyLeft;
		synchronized (_leds) {
			anyLeft = !_leds.isEmpty();
		}
		if (anyLeft && !_timerDisplay.isDisposed()) {
			_timerDisplay.timerExec(BLINK_INTERVAL_MS, _tick);
		} else {
			_timerDisplay = null;
		}
	}

	private static void asyncExec(Display display, Runnable runnable) {
		if (!display.isDisposed()) {
			display.asyncExec(runnable);
		}
	}
}
