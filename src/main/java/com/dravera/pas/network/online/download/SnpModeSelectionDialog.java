/*
 * A resizable dialog lists the project's devices whose snp scheduling mode can be set, lets the
 * user filter them by name and sort by either column, and on OK writes each row's mode back to its
 * device. createDialogArea builds the filter field first and the table second. The table's rows
 * come from a TableViewer fed with _snpModeSettableDevices, a list that SnpModeEditingSupport also
 * holds. okPressed reads the mode text back out of the table cells and applies it through an EMF
 * operation. It flags the project for rebuild when any mode changed, then shows a progress dialog,
 * refreshes the device tree and closes.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.device.gui.cnf.DeviceUiUtils;
import com.dravera.pas.device.model.device.Device;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.core.transactions.PASAbstractEMFOperation;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.gui.dialogs.PilzTitleAreaDialog;
import com.dravera.pas.platform.gui.lookandfeel.PilzHighlightTableListener;
import com.dravera.pas.platform.gui.lookandfeel.PilzLookAndFeelTableListener;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.platform.online.logic.BindToSdUtils;
import com.dravera.pas.services.core.model.services.IPasDevice;

import java.lang.reflect.InvocationTargetException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * This dialog displays station devices with only configurable SnpSchedulingMode
 * 
 */

public class SnpModeSelectionDialog extends PilzTitleAreaDialog {

	private Text filterTextField;
	private IPasProject _project;
	/**
	 * Maps device names to true for every table row that existed when populateTable ran; setMode
	 * writes a mode only for names found here with the value true.
	 */
	private Map<String, Boolean> _validDevices;
	/**
	 * Assigned in createSNPModeColumn, so it stays null until that runs; the label provider is
	 * built after that call and receives the instance.
	 */
	private SnpModeEditingSupport _snpModeEditingSupport;
	protected Table _table;
	protected TableViewer _tableViewer;
	/**
	 * Filled in addTableComposite; the same list object is the viewer input and is also handed to
	 * SnpModeEditingSupport.
	 */
	protected List<Device> _snpModeSettableDevices = new ArrayList<Device>();

	/**
	 * 
	 * Creates a snp mode selection Dialog for safetyNET p.
	 * 
	 * @param shell               the parent shell.
	 * @param shellName           the shell name.
	 */
	public SnpModeSelectionDialog(Shell shell, String shellName) {
		super(shell, shellName);
	}

	/**
	 * Creates a snp mode selection Dialog for safetyNET p.
	 * 
	 * @param parentShell           the parent shell.
	 * @param shellName             the shell name.
	 * @param project               the pas project.
	 * @param isDownloadToDirectory not used.
	 */
	public SnpModeSelectionDialog(Shell parentShell, String shellName, IPasProject project,
			Boolean isDownloadToDirectory) {
		super(parentShell, shellName);
		_project = project;
		// Starts empty and is filled by populateTable once the viewer has created the rows.
		_validDevices = new HashMap<>();
	}

	/**
	 * Override the <code>isResizeable</code> method.
	 * 
	 * @return boolean
	 */
	@Override
	protected boolean isResizable() {
		return true;
	}

	/*
	 * @see org.eclipse.jface.dialogs.TrayDialog#createDialogArea(Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		setMessage(Messages.Set_Snp_Mode_Info_Message, IMessageProvider.INFORMATION);
		Composite composite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The hints set the initial size of the dialog area; fill and grab still let it grow with
		// the shell.
		gridData.widthHint = 500;
		gridData.heightHint = 250;
		composite.setLayoutData(gridData);
		composite.setLayout(new GridLayout());

		// The filter field must exist before the table, because adding the viewer filter refreshes
		// the viewer, and that refresh reads filterTextField for every row.
		addFilterComposite(composite);
		addTableComposite(composite);

		return composite;
	}

	/**
	 * Adds the device table.
	 */
	protected void addTableComposite(Composite parent) {
		Composite tableComposite = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout(1, false);
		tableComposite.setLayout(layout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableComposite.setLayoutData(gridData);
		
		// SINGLE with FULL_SELECTION allows one selected row at a time, highlighted across both
		// columns.
		_table = new Table(tableComposite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);
		GridData tableLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableLayoutData.verticalAlignment = SWT.TOP;
		// Both EraseItem listeners run in registration order each time a cell is painted.
		_table.addListener(SWT.EraseItem, new PilzLookAndFeelTableListener());
		_table.addListener(SWT.EraseItem, new PilzHighlightTableListener());
		_table.setHeaderVisible(true);
		_table.setLinesVisible(true);

		final TableEditor editor = new TableEditor(_table);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		editor.minimumWidth = 50;

		/**
		 * Adding Column
		 */
		final TableColumn deviceNameColumn = new TableColumn(_table, SWT.LEFT);
		deviceNameColumn.setText(Messages.BIND_TO_SD_CARD_DIALOG_TABLE_DEVICE_HEADER);
		// Clicking the device header sorts by the direction in place at the click and only then
		// flips it, so successive clicks alternate the order.
		deviceNameColumn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// do nothing
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// set the device name column as the sort column
				_table.setSortColumn(deviceNameColumn);
				// sort the rows by device name
				sortByDeviceName();
				// toggle the sort direction
				_table.setSortDirection(_table.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP);
			}

			// Snapshots each row's name, mode text and data keyed by name, sorts the names, then
			// rewrites the existing items in place rather than recreating them; two rows with the
			// same name both receive the values stored last for that name.
			private void sortByDeviceName() {
				final int DEVICE_COLUMN_INDEX = 0;
				final int SCHEDULING_COLUMN_INDEX = 1;
				String[] arrayForDeviceNames = new String[_table.getItemCount()];
				HashMap<String, String> schedulingModeMap = new HashMap<>();
				HashMap<String, Object> deviceNameToDataMap = new HashMap<>();

				// Collect the current rows
				int mapIndex = 0;
				for (TableItem item : _table.getItems()) {
					// get device name
					String deviceName = item.getText(DEVICE_COLUMN_INDEX);
					String schedulingName = item.getText(SCHEDULING_COLUMN_INDEX);
					// store device name to data mapping
					deviceNameToDataMap.put(deviceName, item.getData());
					arrayForDeviceNames[mapIndex] = deviceName;
					schedulingModeMap.put(deviceName, schedulingName);
					mapIndex++;
				}
				// sort arrayForDeviceNames alphabetically
				Arrays.sort(arrayForDeviceNames, new Comparator<String>() {
					@Override
					public int compare(String o1, String o2) {
						// The direction is read before the caller toggles it: with UP, "b" vs "a"
						// gives -1 * 1 = -1, so "b" comes first and the order is descending.
						int sortDirection = _table.getSortDirection() == SWT.UP ? -1 : 1;
						return sortDirection * o1.toLowerCase().compareTo(o2.toLowerCase());
					}
				});
				// Update the table accordingly
				mapIndex = 0;
				for (TableItem item : _table.getItems()) {
					// The i-th row takes the i-th sorted name and gets that name's data and mode
					// text back from the maps.
					String deviceName = arrayForDeviceNames[mapIndex];
					item.setData(deviceNameToDataMap.get(deviceName));
					item.setText(DEVICE_COLUMN_INDEX, deviceName);
					item.setText(SCHEDULING_COLUMN_INDEX, schedulingModeMap.get(deviceName));
					mapIndex = mapIndex + 1;
				}
			}
		});
		TableColumnLayout tableColLayout = new TableColumnLayout();
		// TableColumnLayout replaces the GridLayout so the column weights resize the columns with
		// the composite; it relies on the table being the composite's only child.
		tableComposite.setLayout(tableColLayout);
		// The mode column also gets weight 70, so the two columns share the width equally.
		tableColLayout.setColumnData(_table.getColumn(0), new ColumnWeightData(70));

		// Each element is cast to Device, so an IPasDevice of any other implementation would throw
		// ClassCastException here.
		List<IPasDevice> ipasDevices = BindToSdUtils.getBindToSdAndSnpSchedulingSettableDevices(_project);

		// Clearing first keeps devices from piling up if the dialog area is built again on the
		// same instance.
		_snpModeSettableDevices.clear();

		for (IPasDevice ipasDevice : ipasDevices) {
			_snpModeSettableDevices.add((Device) ipasDevice);
		}

		_tableViewer = new TableViewer(_table);
		// set the content provider for the table viewer
		_tableViewer.setContentProvider(new IStructuredContentProvider() {
			@Override
			public Object[] getElements(Object inputElement) {
				if (inputElement instanceof List<?>) {
					// the content is a list, thus return an array
					List<?> inputList = (List<?>) inputElement;
					return inputList.toArray();
				} else {
					throw new IllegalStateException("The expected content is a list.");
				}
			}

			@Override
			public void dispose() {
				// Nothing to do
			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
				// Nothing to do
			}
		});

		// Must run before setLabelProvider, since it creates the _snpModeEditingSupport instance
		// the label provider receives.
		createSNPModeColumn(tableColLayout, _tableViewer);

		_tableViewer.setLabelProvider(new setSnpModeLabelProvider(_snpModeEditingSupport));
		// set the table input
		_tableViewer.setInput(_snpModeSettableDevices);
		// Create a filter to enable to filter device in the StationDeviceTable.
		ViewerFilter filterViewer = new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// Every row passes while the field is empty or still shows the hint; otherwise the
				// filter matches the field text as a case-insensitive substring of the trimmed
				// name, so "ion 1" matches "Station 12". Devices with a null name are hidden.
				if (filterTextField.getText().isEmpty() || filterTextField.getText().equals(Messages.BIND_TO_SD_CARD_FILTER_MESSAGE)) {
					return true;
				} else if (element instanceof Device) {
					Device device = ((Device) element);
					if (device.getName() != null) {
						if (device.getName().toLowerCase().trim()
								.contains(filterTextField.getText().toLowerCase())) {
							return true;
						}
					}
				}
				return false;
			}
		};
		// Adding the filter refreshes the viewer; the field still holds the hint at this point, so
		// every row is shown.
		_tableViewer.addFilter(filterViewer);
		// populate the table
		populateTable(_snpModeSettableDevices);
		// set the sort direction of the table
		_table.setSortDirection(_table.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP);
	}

	
	protected void populateTable(List<Device> devicesToAddToTable) {

		// Each row's data is the Device the viewer bound to it; its name is recorded as valid for
		// setMode.
		for (TableItem item : _table.getItems()) {
			Device device = (Device) item.getData();
			_validDevices.put(device.getName(), true);
		}
	}

	private TableViewerColumn createSNPModeColumn(TableColumnLayout tableColLayout, TableViewer tableViewer) {
		TableViewerColumn deviceSnpModeColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		deviceSnpModeColumn.getColumn().setText(Messages.Snp_Scheduling_Mode_Header);
		deviceSnpModeColumn.getColumn().setWidth(125);
		deviceSnpModeColumn.setLabelProvider(new ColumnLabelProvider());
		// Receives the same device list that serves as the viewer input.
		_snpModeEditingSupport = new SnpModeEditingSupport(tableViewer, _snpModeSettableDevices);
		deviceSnpModeColumn.setEditingSupport(_snpModeEditingSupport);
		tableColLayout.setColumnData(deviceSnpModeColumn.getColumn(), new ColumnWeightData(70));
		// Insertion-sorts rows by mode text: each row is compared with the rows before it and, at
		// the first earlier row it should precede, is disposed and recreated at that index with
		// its texts and data. For example, with direction DOWN (1), rows [B, A]: "A" vs "B"
		// compares below zero, so "A" moves to index 0, giving [A, B].
		Listener sortListener = new Listener() {
			public void handleEvent(Event e) {
				// determine new sort column and direction
				TableItem[] items = _table.getItems();
				Collator collator = Collator.getInstance(Locale.getDefault());
				TableColumn column = (TableColumn) e.widget;
				final int SCHEDULING_COLUMN_INDEX = 1;
				int direction = _table.getSortDirection() == SWT.UP ? -1 : 1;
				for (int i = 1; i < items.length; i++) {
					String value1 = items[i].getText(SCHEDULING_COLUMN_INDEX);
					for (int j = 0; j < i; j++) {
						String value2 = items[j].getText(SCHEDULING_COLUMN_INDEX);
						if (direction * collator.compare(value1, value2) < 0) {
							String[] values = { items[i].getText(0), items[i].getText(1) };
							Object data = items[i].getData();
							items[i].dispose();
							TableItem item = new TableItem(_table, SWT.NONE, j);
							item.setText(values);
							item.setData(data);
							// Items are fetched again after each move, because disposing and
							// inserting shifts the indices of the array taken before the move.
							items = _table.getItems();
							break;
						}
					}
				}
				_table.setSortColumn(column);
				_table.setSortDirection(_table.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP);
			}

		};
		deviceSnpModeColumn.getColumn().addListener(SWT.Selection, sortListener);
		return deviceSnpModeColumn;
	}



	/**
	 * Sets a device's mode to true only when its cell text equals the device messages' true label,
	 * ignoring case; any other text means false.
	 */
	private void setMode() {
		boolean isBuildRequired = false;
		for (TableItem row : _table.getItems()) {
			String deviceName = row.getText(0);
			String snpScheduling = row.getText(1);
			boolean snpSchedulingMode = false;
			if (snpScheduling
					.equalsIgnoreCase(com.dravera.pas.device.internal.resources.Messages._UI_device_specific_boolean_true_reduce_receive_version)) {
				snpSchedulingMode = true;				
			}			
			Device deviceObject = ((Device) row.getData());
			// A rebuild is needed as soon as any row's mode differs from its device's stored mode.
			if (deviceObject.getSnpSchedulingMode() != snpSchedulingMode) {
				isBuildRequired = true;
			}			
			if (_validDevices.containsKey(deviceName) && _validDevices.get(deviceName)) {
				// Writes the mode for every valid row, whether or not it changed; the device is
				// looked up by name among the project's IPasDevices, and get() throws
				// NoSuchElementException if no device has that name.
				setSchedulingMode(_project, BindToSdUtils.getIPasDevices(_project).stream()
						.filter(device -> device.getName().equals(deviceName)).findAny().get(), snpSchedulingMode);				
			}
		}				
		if (isBuildRequired) {
			// mark project for rebuild
			_project.setProperty(IPasProject.Prop.REBUILD_REQ_PROJ_PROP_MOD_DATE,
					Long.toString(new Date().getTime()));
		}
	}

	public static void setSchedulingMode(IPasProject pasProject, IPasDevice device, Boolean snpMode) {
		// Runs the setter inside an EMF operation on the project's transactional editing domain,
		// so the model change happens within a transaction.
		IUndoableOperation setSnpSchedulingMode = new PASAbstractEMFOperation(pasProject.getTransactionalEditingDomain(),
				"Set safetyNET p scheduling mode") {
			@Override
			protected IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {	
				device.setSnpSchedulingMode(snpMode);
				return Status.OK_STATUS;
			}
		};
		try {
			setSnpSchedulingMode.execute(new NullProgressMonitor(), null);
		} catch (ExecutionException e) {
			ExceptionLogger.logException(e);
		}
		PlatformLogicPlugin.getDefault().notifyDevicePropertyUpdate();
	}
	
	@Override
	public void okPressed() {
		// The model is updated before the progress dialog and the tree refresh, so the refresh
		// shows the new modes.
		setMode();
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell()) {
			  @Override
			  protected Point getInitialSize() {
			    int minWidth = 750;
			    // The dialog is fixed at 750 pixels wide; its height is whatever the shell needs
			    // at that width.
			    int minHeight = getShell().computeSize(minWidth, SWT.DEFAULT).y;
			    return new Point(minWidth, minHeight);
			  }
		};
		
		dialog.setOpenOnRun(true);
		
		try {
            // With fork true and cancelable false, the runnable runs off the UI thread and run
            // blocks until it ends; the runnable only starts an indeterminate task.
            dialog.run(true, false, new IRunnableWithProgress() {
                @Override
                public void run(IProgressMonitor monitor) throws
						InvocationTargetException,
                		InterruptedException {
					monitor.beginTask(Messages.Snp_Mode_Progress_Message, IProgressMonitor.UNKNOWN);
					monitor.worked(100);
                }
            });
        } catch (InvocationTargetException | InterruptedException e) {
            // A failure is logged and rethrown, so the device tree refresh and close below are
            // skipped.
            ExceptionLogger.logException(e);
            throw new RuntimeException(e);
        }
		
		DeviceUiUtils.refreshDeviceTree(_project);
		close();
	}	
	
	@Override
	protected Control createPilzDialogArea(Composite parent) {
		// Returns null; the dialog content is built by the createDialogArea override instead.
		return null;
	}

	/**
	 * Add filter composite
	 * 
	 * @param parent parent composite for the filter widgets.
	 */
	protected void addFilterComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout(1, false);
		composite.setLayout(compositeLayout);
		GridData compositeLayoutData = new GridData(SWT.FILL, SWT.TOP, true, false);
		composite.setLayoutData(compositeLayoutData);

		// Create the filter field.
		filterTextField = new Text(composite, SWT.SINGLE | SWT.BORDER);
		filterTextField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The hint is set before the modify listener is added, so this setText does not refresh a
		// viewer that does not exist yet.
		filterTextField.setText(Messages.BIND_TO_SD_CARD_FILTER_MESSAGE);
		filterTextField.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
		filterTextField.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Each time a character is typed in the device filter field the input of the
				// TableViewer is updated.
				_tableViewer.refresh(true);
			}
		});
		// create mouse listener to erase the filter hint message when the device
		// filter field is clicked.
		filterTextField.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				// The text turns black on any click, but is cleared only when it still holds the
				// hint, so a typed filter survives a click.
				filterTextField.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
				if (filterTextField.getText().equals(Messages.BIND_TO_SD_CARD_FILTER_MESSAGE)) {
					filterTextField.setText("");
				}
			}
		});

		// create key listener to erase the filter hint message when a key is
		// pressed in the field.
		filterTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// not needed here
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// keyPressed fires before the typed character is inserted, so clearing the hint
				// here leaves only that character in the field.
				if (filterTextField.getText().equals(Messages.BIND_TO_SD_CARD_FILTER_MESSAGE)) {
					filterTextField.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
					filterTextField.setText("");
				}
			}
		});
	}
}
