/*
 * Stand-in for PAS's look-and-feel helpers (com.dravera.pas.platform.gui.lookandfeel): alternating
 * row shades in tables.
 */
package com.dravera.pas.platform.gui.lookandfeel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Gives tables the PAS look.
 */
public class PilzLookAndFeelUtils {

	/** Share of the original brightness that the other shade keeps */
	private static final double SHADE_FACTOR = 0.93;

	/** Key of the table data that marks a table as styled */
	private static final String STYLED_KEY = PilzLookAndFeelUtils.class.getName();

	private PilzLookAndFeelUtils() {
	}

	/**
	 * Shades every other row of the table; calling it again on the same table changes nothing.
	 * @param table the table
	 */
	public static void applyPilzLookAndFeelToTable(Table table) {
		if (table == null || table.isDisposed() || table.getData(STYLED_KEY) != null) {
			return;
		}
		table.setData(STYLED_KEY, Boolean.TRUE);
		table.addListener(SWT.EraseItem, new PilzLookAndFeelTableListener());
		table.redraw();
	}

	/**
	 * @param color a colour
	 * @return a slightly darker shade of the colour, for alternating rows
	 */
	public static Color getDifferentShade(Color color) {
		return new Color(color.getDevice(), shade(color.getRed()), shade(color.getGreen()), shade(color.getBlue()));
	}

	/**
	 * Fills the cell of an erase event with a colour and draws the cell's image again on top,
	 * since the image may already have been drawn below the filled area.
	 */
	static void paintCellBackground(Event event, Color background) {
		TableItem item = (TableItem) event.item;
		GC gc = event.gc;
		Color oldBackground = gc.getBackground();
		gc.setBackground(background);
		gc.fillRectangle(event.x, event.y, event.width, event.height);
		gc.setBackground(oldBackground);
		Image image = item.getImage(event.index);
		if (image != null) {
			Rectangle bounds = item.getImageBounds(event.index);
			Rectangle size = image.getBounds();
			gc.drawImage(image, bounds.x + Math.max(0, (bounds.width - size.width) / 2),
					bounds.y + Math.max(0, (bounds.height - size.height) / 2));
		}
	}

	private static int shade(int component) {
		return (int) Math.round(component * SHADE_FACTOR);
	}
}
