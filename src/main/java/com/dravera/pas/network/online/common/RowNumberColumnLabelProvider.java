package com.dravera.pas.network.online.common;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.TableItem;

/**
 * Label provider of a table's first column: the row's number, counted from 1 in the order the
 * rows are shown.
 */
public class RowNumberColumnLabelProvider extends CellLabelProvider {

	/** {@inheritDoc} */
	@Override
	public void update(ViewerCell cell) {
		TableItem item = (TableItem) cell.getItem();
		cell.setText(String.valueOf(item.getParent().indexOf(item) + 1));
	}
}
