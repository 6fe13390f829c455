package com.dravera.pas.network.online;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Drives SWT in the tests: finds the controls of a dialog or a page and runs
 * the display's event loop while the plug-in works.
 */
public final class SwtTestSupport {

	private SwtTestSupport() {
	}

	/**
	 * @return the first control, the given one or one below it, of the type
	 *         that passes the test, or null
	 */
	public static <T extends Control> T find(Control control, Class<T> type, Predicate<T> test) {
		// Depth-first search: the control itself is tested first, then each child in order.
		if (type.isInstance(control) && test.test(type.cast(control))) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Runs the display's event loop until the condition holds.
	 *
	 * @return whether it held within the time
	 */
	public static boolean spinUntil(BooleanSupplier condition, long millis) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			// The condition is checked before the time, so a condition that already holds returns
			// true even when millis is 0.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			if (!display.readAndDispatch()) {
				// The timer wakes sleep() after at most 20 ms, so the condition and the time are
				// checked again even when no events arrive.
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
		return true;
	}

	/**
	 * Runs the display's event loop for the time given.
	 */
	public static void spin(long millis) {
		// The condition never holds, so this always runs for the whole time.
		spinUntil(() -> false, millis);
	}
}
