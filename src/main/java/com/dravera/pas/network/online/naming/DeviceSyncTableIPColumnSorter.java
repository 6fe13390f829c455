package com.dravera.pas.network.online.naming;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

/**
 * Sorts the naming table by a column of IPv4 addresses (IP address, subnet mask, gateway), number
 * by number: 192.168.0.23 comes before 192.168.0.100. Empty cells come first; the table's
 * sort direction {@link SWT#UP} reverses the order.
 */
public class DeviceSyncTableIPColumnSorter extends ViewerSorter {

	private int _columnIndex;

	/**
	 * @param columnIndex the index of the column in the table
	 */
	public DeviceSyncTableIPColumnSorter(int columnIndex) {
		_columnIndex = columnIndex;
	}

	/** {@inheritDoc} */
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		ITableLabelProvider labelProvider = (ITableLabelProvider) ((TableViewer) viewer).getLabelProvider();
		int result = compareIPAddresses(labelProvider.getColumnText(e1, _columnIndex), labelProvider.getColumnText(e2, _columnIndex));
		if (((TableViewer) viewer).getTable().getSortDirection() == SWT.UP) {
			return result * (-1);
		}
		return result;
	}

	/**
	 * @param text a text
	 * @return whether the text is an IPv4 address in dotted decimal notation
	 */
	public static boolean isIPAddress(String text) {
		return toNumber(text) >= 0;
	}

	/**
	 * Compares two IPv4 addresses by their value; texts that are no address come first, ordered as
	 * texts.
	 * @param address1 the first address
	 * @param address2 the second address
	 * @return a negative number, zero or a positive number as the first address is lower than,
	 *         equal to or higher than the second
	 */
	public static int compareIPAddresses(String address1, String address2) {
		long number1 = toNumber(address1);
		long number2 = toNumber(address2);
		if (number1 < 0 && number2 < 0) {
			return String.valueOf(address1).compareToIgnoreCase(String.valueOf(address2));
		}
		return Long.compare(number1, number2);
	}

	/**
	 * @param text a text
	 * @return the address as a number, or -1 if the text is no IPv4 address
	 */
	public static long toNumber(String text) {
		if (text == null) {
			return -1;
		}
		String[] parts = text.trim().split("\\.", -1);
		if (parts.length != 4) {
			return -1;
		}
		long number = 0;
		for (String part : parts) {
			if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
				return -1;
			}
			number = number * 256 + Integer.parseInt(part);
		}
		return number;
	}
}
