package com.dravera.pas.network.online.download;

import static org.junit.Assert.assertTrue;

import com.dravera.pas.network.online.SwtTestSupport;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Drives the SD card dialogs: finds their controls, answers the dialogs they open, waits for
 * what they do in the background.
 */
final class SdCardDialogTestSupport {

	private SdCardDialogTestSupport() {
	}

	/**
	 * When a dialog of the given type opens, checks it and presses one of its buttons.
	 *
	 * @param type the dialog's type (a JFace window)
	 * @param buttonId the id of the button to press
	 * @param check what to check before, may be null
	 */
	static <T> void answerNext(Class<T> type, int buttonId, Consumer<T> check) {
		Display display = Display.getDefault();
		// Polls every 200 ms on the UI thread; a JFace window stores itself as its shell's data,
		// which is how the dialog is recognised.
		display.timerExec(200, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (type.isInstance(shell.getData()) && shell.isVisible()) {
						if (check != null) {
							check.accept(type.cast(shell.getData()));
						}
						// JFace dialog buttons hold their id as Integer data; the Selection event
						// makes the dialog handle the press as it would a real one.
						click(find(shell, Button.class, b -> Integer.valueOf(buttonId).equals(b.getData())));
						return;
					}
				}
				// Re-armed until such a dialog shows; if none ever opens, polling goes on for the
				// display's life.
				display.timerExec(200, this);
			}
		});
	}

	static void click(Control control) {
		control.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Runs the event loop until the condition holds (at most 10 s).
	 */
	static void waitFor(BooleanSupplier condition) {
		Display display = Display.getDefault();
		// After the wait, queued events are drained so that updates caused by the last change run
		// before the final check.
		SwtTestSupport.spinUntil(condition, 10000);
		while (display.readAndDispatch()) {
			// let the pending updates run
		}
		// Fails with "timed out" when the condition still does not hold after 10000 ms.
		assertTrue("timed out", condition.getAsBoolean());
	}

	/**
	 * @return the first control below the parent of the type that shows and passes the test, or null
	 */
	static <T extends Control> T find(Composite parent, Class<T> type, Predicate<T> test) {
		return SwtTestSupport.find(parent, type, control -> control.getVisible() && test.test(control));
	}
}
