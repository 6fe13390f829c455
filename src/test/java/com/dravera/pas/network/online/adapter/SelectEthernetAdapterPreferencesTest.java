/*
 * Every test starts from a reset simulated network and the default Ethernet adapter preference,
 * and tearDown resets both again, so no test sees a choice stored by another. The page is driven
 * by hand: init, then createControl on a plain shell. Its table and combo are found by walking the
 * control tree, and Selection events are fired directly on a row's radio button. The test then
 * checks what performOk leaves in the preference store and the adapter service, opens a second
 * page to read the stored choice, and runs a bind job in the calling thread.
 */
package com.dravera.pas.network.online.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.logic.adapter.NetworkAdapterPreferences;
import com.dravera.pas.network.online.SwtTestSupport;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.INetworkAdapterService;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * On the Ethernet adapter page, choosing another adapter's radio button selects its row and
 * address; OK stores the choice, which the page shows again, and binds the PC runtime to the
 * address; an address of no adapter cannot be bound.
 */
public class SelectEthernetAdapterPreferencesTest {

	private Shell _shell;

	@Before
	public void setUp() {
		SimulatedNetwork.instance().reset();
		NetworkAdapterPreferences.getInstance().setEthernetAdapterToDefault();
		_shell = new Shell(Display.getDefault());
	}

	@After
	public void tearDown() {
		_shell.dispose();
		NetworkAdapterPreferences.getInstance().setEthernetAdapterToDefault();
		SimulatedNetwork.instance().reset();
	}

	@Test
	public void okStoresTheChosenAdapterAndBindsTheRuntime() {
		// Index 1 is the second PC adapter of the simulation; its first address is what the second
		// table row is expected to stand for.
		String address = SimulatedNetwork.instance().getPcAdapters().get(1).getAddresses().get(0);
		SelectEthernetAdapterPreferences page = openPage();
		Table table = SwtTestSupport.find(page.getControl(), Table.class, t -> true);
		assertEquals(0, table.getSelectionIndex());

		// The table's children are the rows' radio buttons in row order. setSelection sends no
		// event, so the Selection event is sent by hand to make the page's listener run.
		Button secondRadio = (Button) table.getChildren()[1];
		secondRadio.setSelection(true);
		secondRadio.notifyListeners(SWT.Selection, new Event());
		assertEquals(1, table.getSelectionIndex());
		// A radio set from code does not clear its siblings, so this checks that the page itself
		// unchecked row 0.
		assertFalse(((Button) table.getChildren()[0]).getSelection());
		assertEquals(address, SwtTestSupport.find(page.getControl(), Combo.class, c -> true).getText());

		assertTrue(page.performOk());
		assertEquals(address, NetworkAdapterPreferences.getInstance().getStoredEthernetAdapter().getAdapterIPAddress().get(0));
		INetworkAdapterService service = (INetworkAdapterService) PASServicePlugin.getPASService(INetworkAdapterService.class.getName());
		assertEquals(address, service.getBoundRuntimeIpAddress());

		// A new page reads the stored preference, so row 1 being selected shows that the choice
		// outlived the first page's widgets.
		page.dispose();
		table = SwtTestSupport.find(openPage().getControl(), Table.class, t -> true);
		assertEquals(1, table.getSelectionIndex());
		assertTrue(((Button) table.getChildren()[1]).getSelection());

		BindToNetworkAddressJob unknownAddress = new BindToNetworkAddressJob("0.0.0.0");
		unknownAddress.runJob();
		assertFalse(unknownAddress.getSuccessful());
	}

	/**
	 * init gets no workbench, and tearDown disposes the widgets that createControl builds under
	 * _shell.
	 */
	private SelectEthernetAdapterPreferences openPage() {
		SelectEthernetAdapterPreferences page = new SelectEthernetAdapterPreferences();
		page.init(null);
		page.createControl(_shell);
		return page;
	}
}
