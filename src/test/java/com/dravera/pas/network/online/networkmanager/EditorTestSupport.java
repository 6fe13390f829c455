package com.dravera.pas.network.online.networkmanager;

import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.SwtTestSupport;
import com.dravera.pas.network.online.TestPlugin;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesProcessManager;
import com.dravera.pas.network.online.runtimeinterface.scan.ScanNetwork;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * The network online editor's content in a shell, on the devices file and the
 * sample project, with its head's buttons pressed as a user does.
 */
public class EditorTestSupport {

	private final Shell _shell;
	private final NetworkManagerOnlineComposite _composite;

	/**
	 * Starts from the devices file and the sample project and shows the
	 * editor's content.
	 */
	public EditorTestSupport() throws Exception {
		TestPlugin.install();
		// Every editor starts from the same simulated network and a freshly loaded sample project.
		SimulatedNetwork.instance().reset();
		PlatformLogicPlugin.getProjectManager().reload();
		_shell = new Shell(Display.getDefault());
		_shell.setLayout(new FillLayout());
		_composite = new NetworkManagerOnlineComposite(null, _shell, SWT.NONE);
		_shell.setSize(1300, 800);
		_shell.open();
	}

	/**
	 * Ends the LED watch and closes the shell.
	 */
	public void dispose() {
		// There is no watch process until a scan has started one.
		if (LedStatesProcessManager.instance().getCurrentLEDVariWatchProcess() != null) {
			LedStatesProcessManager.instance().getCurrentLEDVariWatchProcess().unsubscribeAll();
		}
		// Released so the next test's scan starts a new service.
		ScanNetwork.instance().releaseService();
		_shell.dispose();
	}

	/** Presses the button (or ticks the check box) with the text. */
	public void press(String text) {
		Button button = find(Button.class, b -> text.equals(b.getText()));
		// notifyListeners does not change a check box's state, so the click's toggle is done by
		// hand first.
		if ((button.getStyle() & SWT.CHECK) != 0) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** @return the button with the text */
	public Button button(String text) {
		return find(Button.class, b -> text.equals(b.getText()));
	}

	/** @return the device table */
	public Table table() {
		return find(Table.class, t -> true);
	}

	/** @return the device names of the table's rows */
	public List<String> rows() {
		List<String> names = new ArrayList<String>();
		for (TableItem item : table().getItems()) {
			names.add(item.getText(0));
		}
		return names;
	}

	/** @return the first control of the type that passes the test */
	public <T extends Control> T find(Class<T> type, java.util.function.Predicate<T> test) {
		// Searches only inside the editor composite, not in other shells.
		T found = SwtTestSupport.find(_composite, type, test);
		if (found == null) {
			// Throws rather than returning null, so a missing control fails with its type in the
			// message.
			throw new AssertionError("no such " + type.getSimpleName());
		}
		return found;
	}

	/** Runs the event loop until the condition holds; fails after 20 s. */
	public static void spinUntil(BooleanSupplier condition) {
		// Fails after 20 s; scans and filters may take a while against the simulated network.
		if (!SwtTestSupport.spinUntil(condition, 20000)) {
			throw new AssertionError("timed out");
		}
	}
}
