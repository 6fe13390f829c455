package com.dravera.pas.network.online.naming;

import static org.junit.Assert.assertEquals;

import com.dravera.pas.network.online.TestPlugin;
import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.Test;

/**
 * The naming table sorts an IP column by the addresses' numbers, unmatched (empty) cells first,
 * and the sort direction UP reverses the order.
 */
public class DeviceSyncTableIPColumnSorterTest {

	@Test
	public void sortsAddressesByNumberEmptyFirstAndReverses() throws Exception {
		TestPlugin.install();
		Shell shell = new Shell(Display.getDefault());
		try {
			TableViewer viewer = new TableViewer(shell);
			// Creates one column at each index from 0 up to and including ONLINE_GATEWAY, so the
			// ONLINE_IP column exists.
			for (int i = 0; i <= NamingDialogBase.ONLINE_GATEWAY; i++) {
				new TableColumn(viewer.getTable(), SWT.LEFT);
			}
			viewer.setContentProvider(new DeviceSyncTableContentProvider());
			viewer.setLabelProvider(new DeviceSyncTableLabelProvider());
			List<DeviceSyncTableEntry> entries = new ArrayList<DeviceSyncTableEntry>();
			for (String ip : new String[] { "192.168.0.100", "", "192.168.0.23", "10.0.0.200" }) {
				DeviceSyncTableEntry entry = new DeviceSyncTableEntry();
				entry.setOnlineDeviceIP(ip);
				entries.add(entry);
			}
			viewer.setInput(entries);

			// The direction is set before the sorter, and a new sorter is set for each direction
			// so that the viewer sorts again.
			viewer.getTable().setSortDirection(SWT.DOWN);
			viewer.setSorter(new DeviceSyncTableIPColumnSorter(NamingDialogBase.ONLINE_IP));
			assertEquals("[, 10.0.0.200, 192.168.0.23, 192.168.0.100]", columnTexts(viewer));

			viewer.getTable().setSortDirection(SWT.UP);
			viewer.setSorter(new DeviceSyncTableIPColumnSorter(NamingDialogBase.ONLINE_IP));
			assertEquals("[192.168.0.100, 192.168.0.23, 10.0.0.200, ]", columnTexts(viewer));
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Reads the ONLINE_IP cell of each row in display order and joins them as a list string, so an
	 * empty cell shows as nothing before the first comma.
	 */
	private static String columnTexts(TableViewer viewer) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < viewer.getTable().getItemCount(); i++) {
			texts.add(viewer.getTable().getItem(i).getText(NamingDialogBase.ONLINE_IP));
		}
		return texts.toString();
	}
}
