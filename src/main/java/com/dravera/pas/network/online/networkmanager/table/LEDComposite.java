package com.dravera.pas.network.online.networkmanager.table;

import com.dravera.pas.network.online.networkmanager.ILEDComposite;
import com.dravera.pas.network.online.networkmanager.table.led.AbstractLEDState;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * LED control that draws the image of its LED state, centred.
 */
public class LEDComposite extends Canvas implements ILEDComposite {

	/** Width and height of an LED image */
	private static final int LED_SIZE = 16;

	private AbstractLEDState _ledState;

	/**
	 * Creates the LED control. The LED image is always centred: a
	 * {@link SWT#CENTER} bit in the style is dropped (for a composite it would
	 * mean {@link SWT#EMBEDDED}).
	 *
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            the SWT style
	 */
	public LEDComposite(Composite parent, int style) {
		super(parent, (style & ~SWT.CENTER) | SWT.DOUBLE_BUFFERED);
		addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				paintLED(e);
			}
		});
	}

	private void paintLED(PaintEvent e) {
		if (_ledState == null || _ledState.getImage() == null || e.gc == null) {
			return;
		}
		Image image = _ledState.getImage();
		Rectangle imageBounds = image.getBounds();
		Rectangle area = getClientArea();
		e.gc.drawImage(image, area.x + (area.width - imageBounds.width) / 2,
				area.y + (area.height - imageBounds.height) / 2);
	}

	@Override
	public void setLEDState(AbstractLEDState ledState) {
		checkWidget();
		_ledState = ledState;
	}

	@Override
	public AbstractLEDState getLEDState() {
		return _ledState;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		int width = LED_SIZE;
		int height = LED_SIZE;
		if (_ledState != null && _ledState.getImage() != null) {
			Rectangle imageBounds = _ledState.getImage().getBounds();
			width = imageBounds.width;
			height = imageBounds.height;
		}
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}
}
