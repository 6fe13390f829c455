package com.dravera.pas.network.online.adapter;

import com.dravera.pas.network.logic.adapter.EthernetAdapterInformation;
import com.dravera.pas.network.logic.adapter.NetworkAdapterPreferences;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Table;

/**
 * Keeps the adapter table of {@link SelectEthernetAdapterPreferences} in step: selecting a row
 * or a row's radio button checks that row's radio button only, selects the row and fills the
 * address box with the adapter's addresses (keeping the address shown if the adapter has it,
 * else the stored address, else the adapter's first address).
 */
public class AdapterTableSelectionListener implements SelectionListener {

	private final Table _adapterTable;
	private final Combo _ipAddressComboBox;
	private final Button[] _radioButtonList;

	/**
	 * @param adapterTable the table of adapters, one {@link EthernetAdapterInformation} per row
	 * @param ipAddressComboBox the box of the chosen adapter's addresses
	 * @param radioButtonList the radio buttons of the rows, in row order
	 */
	public AdapterTableSelectionListener(Table adapterTable, Combo ipAddressComboBox, Button[] radioButtonList) {
		_adapterTable = adapterTable;
		_ipAddressComboBox = ipAddressComboBox;
		_radioButtonList = radioButtonList;
	}

	/** {@inheritDoc} */
	@Override
	public void widgetSelected(SelectionEvent e) {
		int row = _adapterTable.getSelectionIndex();
		if (e.widget instanceof Button) {
			Button radioButton = (Button) e.widget;
			if (!radioButton.getSelection()) {
				return;
			}
			row = indexOf(radioButton);
			_adapterTable.setSelection(row);
		}
		if (row < 0) {
			return;
		}
		for (int i = 0; i < _radioButtonList.length; i++) {
			if (_radioButtonList[i] != null) {
				_radioButtonList[i].setSelection(i == row);
			}
		}
		List<String> addresses = ((EthernetAdapterInformation) _adapterTable.getItem(row).getData()).getAdapterIPAddress();
		String shown = _ipAddressComboBox.getText();
		String stored = NetworkAdapterPreferences.getInstance().getStoredEthernetAdapter().getAdapterIPAddress().get(0);
		_ipAddressComboBox.setItems(addresses.toArray(new String[addresses.size()]));
		int selected = addresses.contains(shown) ? addresses.indexOf(shown) : Math.max(0, addresses.indexOf(stored));
		if (!addresses.isEmpty()) {
			_ipAddressComboBox.select(selected);
		}
		_ipAddressComboBox.setEnabled(!addresses.isEmpty());
	}

	/** {@inheritDoc} */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	private int indexOf(Button radioButton) {
		for (int i = 0; i < _radioButtonList.length; i++) {
			if (_radioButtonList[i] == radioButton) {
				return i;
			}
		}
		return -1;
	}
}
