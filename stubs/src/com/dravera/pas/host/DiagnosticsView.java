/*
 * Stand-in for PAS's diagnostics view: a plain view listing the simulated devices and their
 * diagnostic (Diag) LED state, read when the view opens or gets the focus.
 */
package com.dravera.pas.host;

import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.part.ViewPart;

/**
 * The diagnostics view of the host.
 */
public class DiagnosticsView extends ViewPart {

	private List _list;

	@Override
	public void createPartControl(Composite parent) {
		_list = new List(parent, SWT.V_SCROLL);
		refresh();
	}

	@Override
	public void setFocus() {
		refresh();
		_list.setFocus();
	}

	private void refresh() {
		_list.removeAll();
		for (SimulatedDevice device : SimulatedNetwork.instance().getDevices()) {
			_list.add(device.getName() + ": Diag " + (device.isAnswering() ? device.getLed("Diag") : "-"));
		}
	}
}
