package com.dravera.pas.network.online.common;

import com.dravera.pas.network.online.naming.DeviceSyncTableIPColumnSorter;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Sorts a table by the column whose header is clicked, by the texts of the viewer's
 * {@link ITableLabelProvider}; a second click on the header reverses the order. IP addresses
 * are compared number by number.
 */
public class ColumnSelectionListener implements SelectionListener {

	private final int _columnIndex;
	private final TableViewer _tableViewer;

	/**
	 * @param columnIndex the index of the column in the table
	 * @param tableViewer the viewer of the table, with an {@link ITableLabelProvider}
	 */
	public ColumnSelectionListener(int columnIndex, TableViewer tableViewer) {
		_columnIndex = columnIndex;
		_tableViewer = tableViewer;
	}

	/** {@inheritDoc} */
	@Override
	public void widgetSelected(SelectionEvent e) {
		_tableViewer.getTable().setSortColumn((TableColumn) e.getSource());
		_tableViewer.getTable().setSortDirection(_tableViewer.getTable().getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP);
		_tableViewer.setComparator(new ViewerComparator() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				ITableLabelProvider labelProvider = (ITableLabelProvider) _tableViewer.getLabelProvider();
				String text1 = labelProvider.getColumnText(e1, _columnIndex);
				String text2 = labelProvider.getColumnText(e2, _columnIndex);
				text1 = text1 == null ? "" : text1;
				text2 = text2 == null ? "" : text2;
				int result = DeviceSyncTableIPColumnSorter.isIPAddress(text1) && DeviceSyncTableIPColumnSorter.isIPAddress(text2)
						? DeviceSyncTableIPColumnSorter.compareIPAddresses(text1, text2)
						: text1.compareToIgnoreCase(text2);
				return _tableViewer.getTable().getSortDirection() == SWT.UP ? -result : result;
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}
}
