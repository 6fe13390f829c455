/*
 * Each test reloads the sample project and opens the dialog without blocking, so open returns at
 * once and the test works the widgets while the dialog stays up; tearDown closes the dialog and
 * disposes its parent shell. The dialog's _table and _tableViewer fields are used directly from
 * the same package. Device names are read from column 1, and column 2 carries the serial number
 * editor and its image. Changes reach the project only through okPressed.
 */
package com.dravera.pas.network.online.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The bind to SD card dialog, as the host opens it: the filter box filters the devices, a checked
 * device gets a valid serial number, OK stores both in the project; unchecking a device drops its
 * invalid serial number, and closing releases the images of the dialog's table.
 */
public class BindProjectToDeviceSdCardDialogTest {

	private PasProject _project;
	private Shell _shell;
	private BindProjectToDeviceSdCardDialog _dialog;

	@Before
	public void setUp() {
		// Reloading gives each test a fresh project, so bindings stored by one test are not seen
		// by the next.
		_project = PlatformLogicPlugin.getProjectManager().reload();
		_shell = new Shell();
		_dialog = new BindProjectToDeviceSdCardDialog(_shell, Messages.BIND_TO_SD_CARD_DIALOG_TITLE, _project, false);
		_dialog.setBlockOnOpen(false);
		_dialog.open();
	}

	@After
	public void tearDown() {
		_dialog.close();
		_shell.dispose();
	}

	@Test
	public void filterCheckAndSerialNumberAreStoredOnOk() {
		// Press_Right is never touched here, yet it is asserted bound after OK, so that binding
		// comes from the reloaded project.
		assertEquals(Arrays.asList("Press_Left", "Press_Right", "Feeder", "Spare"), rows());

		Text filter = SdCardDialogTestSupport.find(_dialog.getShell(), Text.class, t -> true);
		// The filter box gets KeyDown before setText and KeyUp after it, as a typed edit would
		// produce; setText alone sends neither event.
		filter.notifyListeners(SWT.KeyDown, new Event());
		filter.setText("Fee");
		filter.notifyListeners(SWT.KeyUp, new Event());
		assertEquals(Arrays.asList("Feeder"), rows());

		// After the filter, Feeder is the only row, so the first check button in the table is
		// Feeder's.
		Button check = SdCardDialogTestSupport.find(_dialog._table, Button.class, b -> true);
		check.setSelection(true);
		check.notifyListeners(SWT.Selection, new Event());
		// JFace stores a button's id as its data, which is how OK is found.
		Button ok = SdCardDialogTestSupport.find(_dialog.getShell(), Button.class, b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData()));
		_dialog._tableViewer.editElement(_dialog._tableViewer.getElementAt(0), 2);
		Text editor = SdCardDialogTestSupport.find(_dialog._table, Text.class, t -> true);
		// Seven characters leave OK disabled and eight enable it, so a valid serial number here
		// has eight characters.
		editor.setText("12AB34C");
		assertFalse(ok.isEnabled());
		editor.setText("12AB34CD");
		assertTrue(ok.isEnabled());
		// DefaultSelection (Enter) commits the edited value to the row's element.
		editor.notifyListeners(SWT.DefaultSelection, new Event());

		// Registered before okPressed, which is expected to open a message dialog; the answer
		// given is OK_ID.
		SdCardDialogTestSupport.answerNext(MessageDialog.class, IDialogConstants.OK_ID, null);
		_dialog.okPressed();
		assertTrue(_project.getDevice("Feeder").isBindToSdCard());
		assertEquals("12AB34CD", _project.getDevice("Feeder").getSdCardSerialNumber());
		assertTrue(_project.getDevice("Press_Right").isBindToSdCard());
		assertFalse(_project.getDevice("Press_Left").isBindToSdCard());
	}

	@Test
	public void uncheckingADeviceAfterAnInvalidSerialNumberEnablesOkAgain() {
		Button check = SdCardDialogTestSupport.find(_dialog._table, Button.class, b -> true);
		check.setSelection(true);
		check.notifyListeners(SWT.Selection, new Event());
		Button ok = SdCardDialogTestSupport.find(_dialog.getShell(), Button.class, b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData()));
		_dialog._tableViewer.editElement(_dialog._tableViewer.getElementAt(0), 2);
		SdCardDialogTestSupport.find(_dialog._table, Text.class, t -> true).setText("12AB34C");
		// The edit is cancelled, not committed, yet OK stays disabled: the invalid entry still
		// counts for the checked row until the row is unchecked.
		_dialog._tableViewer.cancelEditing();
		assertFalse(ok.isEnabled());

		check.setSelection(false);
		check.notifyListeners(SWT.Selection, new Event());
		assertTrue(ok.isEnabled());
	}

	@Test
	public void closeDisposesTheDisabledEditImage() {
		// The reference is kept so the image's disposal can be checked after close.
		Image disabled = _dialog._table.getItem(0).getImage(2);
		assertFalse(disabled.isDisposed());
		_dialog.close();
		assertTrue(disabled.isDisposed());
	}

	/**
	 * Only the items the filter leaves in the table are read, in table order.
	 */
	private List<String> rows() {
		return Arrays.stream(_dialog._table.getItems()).map(item -> item.getText(1)).collect(Collectors.toList());
	}
}
