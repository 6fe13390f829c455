/*
 * Opens SnpModeSelectionDialog without blocking, over a freshly reloaded sample project, and calls
 * okPressed directly. Each test then checks the devices' scheduling modes and the project's
 * build-required flag. The reload gives a project that needs no build. In the first test the mode
 * is changed through the viewer's cell editor: editElement opens the combo in column 1, and
 * selecting index 1 then sending DefaultSelection commits the new value.
 */
package com.dravera.pas.network.online.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The safetyNET p scheduling mode dialog, as the host opens it: OK sets the modes in the project
 * model; a changed mode marks the project for rebuild, an unchanged one does not.
 */
public class SnpModeSelectionDialogTest {

	private PasProject _project;
	private Shell _shell;
	private SnpModeSelectionDialog _dialog;

	@Before
	public void setUp() {
		_project = PlatformLogicPlugin.getProjectManager().reload();
		_shell = new Shell();
		_dialog = new SnpModeSelectionDialog(_shell, "SafetyNET p", _project, false);
		_dialog.setBlockOnOpen(false);
		_dialog.open();
	}

	@After
	public void tearDown() {
		_dialog.close();
		_shell.dispose();
	}

	@Test
	public void changedModeIsSetAndMarksTheProjectForRebuild() {
		assertFalse(_project.isBuildRequired());
		_dialog._tableViewer.editElement(_project.getDevice("Feeder"), 1);
		CCombo combo = SdCardDialogTestSupport.find(_dialog._table, CCombo.class, c -> true);
		combo.select(1);
		combo.notifyListeners(SWT.DefaultSelection, new Event());

		_dialog.okPressed();
		// Press_Right is already true in the sample project, as the unchanged test shows. Only
		// Feeder's edit changes the model, and that change is what sets build-required.
		assertTrue(_project.getDevice("Feeder").getSnpSchedulingMode());
		assertTrue(_project.getDevice("Press_Right").getSnpSchedulingMode());
		assertTrue(_project.isBuildRequired());
	}

	@Test
	public void unchangedModesKeepTheProjectBuilt() {
		_dialog.okPressed();
		assertTrue(_project.getDevice("Press_Right").getSnpSchedulingMode());
		assertFalse(_project.isBuildRequired());
	}
}
