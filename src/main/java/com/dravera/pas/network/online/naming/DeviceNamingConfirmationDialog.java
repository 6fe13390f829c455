/*
 * A resizable dialog that asks the user to confirm device renaming. It shows a message bound with
 * the number of names and a table listing each name. The list passed in is the viewer's input, and
 * since no label provider is set, each row shows the string itself.
 */
package com.dravera.pas.network.online.naming;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.gui.dialogs.PilzTitleAreaDialog;
import com.dravera.pas.platform.gui.lookandfeel.PilzLookAndFeelUtils;

import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class DeviceNamingConfirmationDialog extends PilzTitleAreaDialog {

	private List<String> _devicesToBeRenamed;

	public DeviceNamingConfirmationDialog(List<String> devicesToBeRenamed) {
		// The active shell of the default display becomes the parent.
		super(Display.getDefault().getActiveShell(), Messages.DeviceNamingConfirmationDialog_Title);
		_devicesToBeRenamed = devicesToBeRenamed;
	}

	@Override
	protected Control createPilzDialogArea(Composite parent) {

		// NLS.bind places the count into the message's {0} argument, so three names give a message
		// containing 3.
		setMessage(NLS.bind(Messages.DeviceNamingConfirmationDialog_Text, _devicesToBeRenamed.size()),
				IMessageProvider.INFORMATION);
		parent.setLayout(new GridLayout());
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableViewer tableViewer = new TableViewer(parent);
		tableViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));

		// ArrayContentProvider turns the list into one row per string, and an empty list gives an
		// empty table.
		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setInput(_devicesToBeRenamed);

		PilzLookAndFeelUtils.applyPilzLookAndFeelToTable(tableViewer.getTable());
		return parent;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

}
