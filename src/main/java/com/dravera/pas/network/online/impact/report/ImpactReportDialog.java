/*
 * Shows a resizable dialog listing each device with the result of comparing it against the active
 * project. createPilzDialogArea sets the information message, builds a two-column table (device
 * name, compare result), then fills it with the list from compareDevices while a busy cursor
 * shows. compareDevices asks the online status manager for the status of all its devices. The
 * button bar holds a single OK-id button labelled Close.
 */
package com.dravera.pas.network.online.impact.report;

import com.dravera.pas.platform.gui.dialogs.PilzTitleAreaDialog;
import com.dravera.pas.platform.gui.internal.PASMessages;
import com.dravera.pas.platform.gui.lookandfeel.PilzLookAndFeelUtils;
import com.dravera.pas.platform.online.logic.projectsync.IDeviceStatus;
import com.dravera.pas.platform.online.logic.projectsync.IOnlineStatusManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/**
 * The impact report: each device of the active project with the result of
 * comparing the project on the device in the network (and its project backup)
 * with the active project.
 */
public class ImpactReportDialog extends PilzTitleAreaDialog {

	private static final int DEVICE_COLUMN_WIDTH = 180;
	private static final int RESULT_COLUMN_WIDTH = 320;
	private static final int TABLE_HEIGHT = 200;

	/**
	 * @param parentShell
	 *            the parent shell
	 */
	public ImpactReportDialog(Shell parentShell) {
		super(parentShell, PASMessages.ImpactReportDialog_TITLE);
	}

	@Override
	protected Control createPilzDialogArea(Composite parent) {
		setMessage(PASMessages.ImpactReportDialog_MESSAGE, IMessageProvider.INFORMATION);

		TableViewer viewer = new TableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData tableData = new GridData(GridData.FILL_BOTH);
		// Gives the table a starting height; FILL_BOTH together with isResizable lets it grow with
		// the dialog.
		tableData.heightHint = TABLE_HEIGHT;
		table.setLayoutData(tableData);

		TableViewerColumn deviceColumn = new TableViewerColumn(viewer, SWT.LEFT);
		deviceColumn.getColumn().setText(PASMessages.DownloadDialogColumnDevice_TITLE);
		deviceColumn.getColumn().setWidth(DEVICE_COLUMN_WIDTH);
		deviceColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				// The input holds only IDeviceStatus elements from compareDevices, so this cast
				// holds; feeding another element type would throw ClassCastException.
				return ((IDeviceStatus) element).getDeviceName();
			}
		});

		TableViewerColumn resultColumn = new TableViewerColumn(viewer, SWT.LEFT);
		resultColumn.getColumn().setText(PASMessages.ImpactReportDialog_COLUMN_CompareResult);
		resultColumn.getColumn().setWidth(RESULT_COLUMN_WIDTH);
		resultColumn.setLabelProvider(new DeviceStatusLabelProvider());
		// Without this, the tooltips that column label providers supply are not shown in the
		// table.
		ColumnViewerToolTipSupport.enableFor(viewer, ToolTip.NO_RECREATE);

		// ArrayContentProvider accepts the List given to setInput and turns its elements into
		// rows, in list order.
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		PilzLookAndFeelUtils.applyPilzLookAndFeelToTable(table);

		final List<IDeviceStatus> deviceStatusList = new ArrayList<IDeviceStatus>();
		// compareDevices runs synchronously on the user interface thread, which blocks until it
		// returns; the list is final so the lambda can fill it before setInput.
		BusyIndicator.showWhile(parent.getDisplay(), () -> deviceStatusList.addAll(compareDevices()));
		viewer.setInput(deviceStatusList);
		return table;
	}

	/**
	 * Contacts the active project's devices and compares the project on each
	 * with the active project.
	 *
	 * @return the compare result of each device
	 */
	private static List<IDeviceStatus> compareDevices() {
		IOnlineStatusManager onlineStatusManager = IOnlineStatusManager.SingleTon.get();
		return onlineStatusManager.getOnlineProjectStatusForDeviceList(onlineStatusManager.getAllDevices(), true)
				.getDeviceStatusList();
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The only button; its id is OK, so pressing it closes the dialog with the OK return code.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}
}
