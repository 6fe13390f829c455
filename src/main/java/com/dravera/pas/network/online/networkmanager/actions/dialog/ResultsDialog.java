/*
 * Shows a list of PLCResult outcomes in a resizable titled dialog with a six-column table, one row
 * per result. createDialogArea sets the title and a message that is an information only when every
 * result succeeded, otherwise a warning, then builds the table. addColumn binds each column to one
 * PLCResult getter through a label provider, so it needs _viewer to exist first. Only an OK button
 * is offered.
 */
package com.dravera.pas.network.online.networkmanager.actions.dialog;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.networkmanager.actions.logic.PLCResult;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/**
 * Shows the outcome of a PLC service: one row per device and resource.
 */
public class ResultsDialog extends TitleAreaDialog {

	private final List<PLCResult> _results;

	private TableViewer _viewer;

	/**
	 * @param parentShell the parent shell
	 * @param results the outcome on each device and resource
	 */
	public ResultsDialog(Shell parentShell, List<PLCResult> results) {
		super(parentShell);
		// A null list becomes an empty one, so the dialog shows an empty table with an information
		// message instead of failing in the loops below.
		_results = results == null ? new ArrayList<PLCResult>() : results;
		// Adds resizing to the inherited shell style so the user can enlarge the table, which
		// grabs space on both axes.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(Messages.PLC_Service_Dialog_TITLE);
		setTitle(Messages.PLC_Service_Dialog_TITLE);
		// Starts true so an empty list counts as all done; &= keeps it false once any result
		// failed, e.g. three results with one failure give a warning.
		boolean allDone = true;
		for (PLCResult result : _results) {
			allDone &= result.isSuccessful();
		}
		setMessage(Messages.PLC_Service_Dialog_DESCRIPTION, allDone ? IMessageProvider.INFORMATION : IMessageProvider.WARNING);

		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		_viewer = new TableViewer(container, SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		Table table = _viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Sets the table's preferred height; the fill layout data still lets it grow with the
		// shell.
		tableData.heightHint = 160;
		table.setLayoutData(tableData);

		addColumn(Messages.PLC_Service_Dialog_COLUMN_Device, 120, PLCResult::getDeviceName);
		addColumn(Messages.PLC_Service_Dialog_COLUMN_Resource, 80, PLCResult::getResource);
		addColumn(Messages.PLC_Service_Dialog_COLUMN_FunctionCall, 150, PLCResult::getFunctionCall);
		addColumn(Messages.PLC_Service_Dialog_COLUMN_Task, 110, PLCResult::getTask);
		addColumn(Messages.PLC_Service_Dialog_COLUMN_Result, 130, PLCResult::getResult);
		addColumn(Messages.PLC_Service_Dialog_COLUMN_AdditionalInformation, 380, PLCResult::getAdditionalInformation);

		_viewer.setContentProvider(ArrayContentProvider.getInstance());
		_viewer.setInput(_results);
		return area;
	}

	/**
	 * The label provider casts each row to PLCResult, which holds because the viewer's input is
	 * the PLCResult list.
	 */
	private void addColumn(String title, int width, final Function<PLCResult, String> text) {
		TableViewerColumn column = new TableViewerColumn(_viewer, SWT.LEFT);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return text.apply((PLCResult) element);
			}
		});
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Replaces the default OK and Cancel buttons with one default OK button.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
}
