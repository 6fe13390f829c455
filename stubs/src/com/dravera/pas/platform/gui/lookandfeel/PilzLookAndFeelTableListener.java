/*
 * Stand-in for PAS's table look-and-feel listener (com.dravera.pas.platform.gui.lookandfeel): paints
 * every other row of a table in a different shade.
 */
package com.dravera.pas.platform.gui.lookandfeel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * {@link SWT#EraseItem} listener: the even rows of the table (0, 2, ...) get a different shade of
 * the table's background. Selected rows and cells with a background of their own keep theirs.
 */
public class PilzLookAndFeelTableListener implements Listener {

	/**
	 * Paints the background of an even row's cell.
	 * @param event the erase event of a table cell
	 */
	@Override
	public void handleEvent(Event event) {
		if (event.type != SWT.EraseItem || !(event.item instanceof TableItem)
				|| (event.detail & SWT.SELECTED) != 0) {
			return;
		}
		TableItem item = (TableItem) event.item;
		Table table = item.getParent();
		if (table.indexOf(item) % 2 != 0 || !item.getBackground(event.index).equals(table.getBackground())) {
			return;
		}
		PilzLookAndFeelUtils.paintCellBackground(event, PilzLookAndFeelUtils.getDifferentShade(table.getBackground()));
	}
}
