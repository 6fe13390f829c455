/*
 * Orders sync table rows by the displayed text of one column, ignoring case. The order is
 * ascending or descending according to the table's sort direction.
 */
package com.dravera.pas.network.online.naming;

import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

public class DeviceSyncTableStringColumnSorter extends ViewerSorter
{
	private int _columnIndex;

	public DeviceSyncTableStringColumnSorter(int columnIndex) 
	{
		_columnIndex = columnIndex;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) 
	{
		DeviceSyncTableEntry syncEntry1 = (DeviceSyncTableEntry) e1;
		DeviceSyncTableEntry syncEntry2 = (DeviceSyncTableEntry) e2;
		// Taking the text from the viewer's label provider sorts by exactly what each cell shows.
		// The viewer must be a TableViewer that uses a DeviceSyncTableLabelProvider.
		DeviceSyncTableLabelProvider deviceSyncTableLabelProvider = (DeviceSyncTableLabelProvider) ((TableViewer) viewer).getLabelProvider();
		String displayValueE1 = deviceSyncTableLabelProvider.getColumnText(syncEntry1, _columnIndex);
		String displayValueE2 = deviceSyncTableLabelProvider.getColumnText(syncEntry2, _columnIndex);
		// SWT.UP reverses the result. For example, "Abc" against "abd" compares negative, so Abc
		// sorts first normally and last when the direction is UP.
		if(((TableViewer) viewer).getTable().getSortDirection() == SWT.UP)
		{
			return displayValueE1.compareToIgnoreCase(displayValueE2) * (-1);
		}
		return displayValueE1.compareToIgnoreCase(displayValueE2);
	}
}
