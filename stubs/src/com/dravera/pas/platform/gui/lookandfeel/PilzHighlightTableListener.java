/*
 * Stand-in for PAS's table highlight listener (com.dravera.pas.platform.gui.lookandfeel): paints the
 * selected rows of a table in the PAS highlight colour.
 */
package com.dravera.pas.platform.gui.lookandfeel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * {@link SWT#EraseItem} listener: selected rows get a light highlight instead of the system's
 * selection colour, so that their text keeps its own colour.
 */
public class PilzHighlightTableListener implements Listener {

	/** The highlight colour of selected rows */
	private static final int[] HIGHLIGHT_RGB = { 0xC6, 0xDB, 0xF0 };

	/**
	 * Paints the background of a selected row's cell.
	 * @param event the erase event of a table cell
	 */
	@Override
	public void handleEvent(Event event) {
		if (event.type != SWT.EraseItem || !(event.item instanceof TableItem)
				|| (event.detail & SWT.SELECTED) == 0) {
			return;
		}
		TableItem item = (TableItem) event.item;
		PilzLookAndFeelUtils.paintCellBackground(event,
				new Color(event.display, HIGHLIGHT_RGB[0], HIGHLIGHT_RGB[1], HIGHLIGHT_RGB[2]));
		event.gc.setForeground(item.getForeground(event.index));
		event.detail &= ~(SWT.SELECTED | SWT.BACKGROUND);
	}
}
