/*
 * Runs ImpactReportHandler against the reset simulated network and the reloaded sample project. It
 * compares every row of the report dialog with the expected compare result per device. execute
 * does not return while the report is open, so a display timer armed beforehand reads the table
 * into _results and closes the shell, which lets execute return.
 */
package com.dravera.pas.network.online.impact.report;

import static org.junit.Assert.assertEquals;

import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.action.ImpactReportHandler;
import com.dravera.pas.platform.gui.internal.PASMessages;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;

import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

/**
 * The impact report of the sample project: each project device with the
 * result of comparing it with the device in the network.
 */
public class ImpactReportTest {

	/**
	 * The timer fills this map on the UI thread before execute returns, and the test reads it
	 * afterwards.
	 */
	private final Map<String, String> _results = new TreeMap<String, String>();

	@Test
	public void reportComparesEachProjectDevice() throws Exception {
		SimulatedNetwork.instance().reset();
		PlatformLogicPlugin.getProjectManager().reload();
		Display display = Display.getDefault();
		// The timer is armed before execute, because the call does not come back until the report
		// shell is closed.
		display.timerExec(500, () -> readAndClose(display));

		new ImpactReportHandler().execute(new ExecutionEvent());

		Map<String, String> expected = new TreeMap<String, String>();
		expected.put("Press_Left", PASMessages.CompareResult_BinMatch_BackupMatch);
		expected.put("Press_Right", PASMessages.CompareResult_BinDiff_BackupDiff);
		expected.put("Feeder", PASMessages.CompareResult_BinDiff_NoBackup);
		expected.put("Spare", PASMessages.CompareResult_Unknown);
		expected.put("Panel_1", PASMessages.CompareResult_Diff);
		// the handler first loads the project onto the local runtime
		expected.put("PC", PASMessages.CompareResult_Match);
		assertEquals(expected, _results);
	}

	private void readAndClose(Display display) {
		for (Shell shell : display.getShells()) {
			// The report shell is recognised by its title. Until it appears, the method re-arms
			// itself every 200 ms.
			if (PASMessages.ImpactReportDialog_TITLE.equals(shell.getText())) {
				for (TableItem item : findTable(shell).getItems()) {
					// Column 0 is the device name and column 1 the compare result. A repeated name
					// would overwrite the earlier entry.
					_results.put(item.getText(0), item.getText(1));
				}
				shell.close();
				return;
			}
		}
		display.timerExec(200, () -> readAndClose(display));
	}

	/**
	 * Searches depth first in child order and returns the first Table found, or null when there is
	 * none.
	 */
	private static Table findTable(Composite composite) {
		for (Control control : composite.getChildren()) {
			Table table = control instanceof Table ? (Table) control
					: control instanceof Composite ? findTable((Composite) control) : null;
			if (table != null) {
				return table;
			}
		}
		return null;
	}
}
