/*
 * Lets the user choose which devices of a project are bound to an SD card and edit each device's
 * secure serial number, in one of two modes chosen at construction: a bind mode with a check-box
 * column, or a download-to-directory mode that lists only devices already bound. createDialogArea
 * builds a filter field and a table whose rows come from BindToSdUtils. In bind mode each row gets
 * a check button kept in _buttons, and ticked devices are tracked in _checkboxSetDevices, which
 * the label provider, the editing support and the header image all read. Serial edits flow through
 * _performValidation into a validity map keyed by name, which enables or disables OK. okPressed
 * writes the valid serial numbers and, in bind mode, sets the bind flag on ticked and unticked
 * devices inside a progress dialog.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.device.gui.cnf.DeviceUiUtils;
import com.dravera.pas.device.logic.utils.BindToSdCardSetterUtils;
import com.dravera.pas.device.model.device.Device;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.gui.dialogs.PilzTitleAreaDialog;
import com.dravera.pas.platform.gui.lookandfeel.PilzHighlightTableListener;
import com.dravera.pas.platform.gui.lookandfeel.PilzLookAndFeelTableListener;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.platform.online.logic.BindToSdUtils;
import com.dravera.pas.services.core.model.services.IPasDevice;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Column positions depend on _isDownloadToDirectory: in bind mode column 0 holds check buttons,
 * column 1 the device name and column 2 the serial number; in download-to-directory mode the name
 * is column 0 and the serial column 1. Many methods index rows by these positions.
 */
public class BindProjectToDeviceSdCardDialog extends PilzTitleAreaDialog
{
	private IPasProject _project;
	
	/** Keep track of current checkbox status */
	private Collection<Device> _checkboxSetDevices = new LinkedHashSet<Device>();
	
	/** All devices that can be bind to sd card. */
	protected List<Device> _bindToSdSettableDevices = new ArrayList<Device>();

	/**
	 * Check buttons of the current rows, appended in row order, so a button's index equals its row
	 * index; each button's data holds the TableEditor that places it, so the filter can dispose
	 * both when it rebuilds the table.
	 */
	private List<Button> _buttons = new ArrayList<Button>();

	protected Table _table;
	protected TableViewer _tableViewer;
	/**
	 * Maps a device name to whether its serial field is empty or valid; OK is enabled only while
	 * every value is true. Entries are only ever put, never removed, so they survive table
	 * rebuilds.
	 */
	private Map<String, Boolean> _devicesWithSerialNumberValidity;
	
	/** Checkbox to select and unselect all checkboxes in the table */
	protected TableColumn _checkBoxColumn;
	
	/**
	 * Created in createSerialNumberColumn and then handed to the label provider, so that method
	 * must run before the label provider is set.
	 */
	private SerialNumberEditingSupport _serialNumberEditingSupport;

	/**
	 * Rendered at construction from a live check button; used as header images in bind mode and
	 * disposed in close.
	 */
	private Image _checkbox_yes = makeCheckboxImage(true, false);
	private Image _checkbox_partial = makeCheckboxImage(true, true);
	private Image _checkbox_no = makeCheckboxImage(false, false);

	/** Is it dialog for Download to Directory or for Bind To SD Card ? */
	protected Boolean _isDownloadToDirectory;
	
	/**
	 * Leaves _project, _isDownloadToDirectory and the validity map unset; createDialogArea unboxes
	 * _isDownloadToDirectory, so it must be assigned before the dialog area is built.
	 */
	public BindProjectToDeviceSdCardDialog(Shell parentShell, String shell_name)
	{
		super(parentShell, shell_name);
	}
	public BindProjectToDeviceSdCardDialog(Shell parentShell, String shell_name, IPasProject project, Boolean isDownloadToDirectory)
	{
		super(parentShell, shell_name);
		_project = project;
		_isDownloadToDirectory = isDownloadToDirectory;
		_devicesWithSerialNumberValidity = new HashMap<>();
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		if(_isDownloadToDirectory)
			setMessage(Messages.Bind_To_Serial_Number_Info_Message, IMessageProvider.INFORMATION);
		else
			setMessage(Messages.BIND_TO_SD_CARD_DIALOG_MSG, IMessageProvider.INFORMATION);
		
		Composite composite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		// Hints of 500 by 250 pixels set the initial size; the dialog remains resizable.
		gridData.widthHint = 500;
		gridData.heightHint = 250;
		
		composite.setLayoutData(gridData);
		composite.setLayout(new GridLayout());
		
		addFilterComposite(composite);
		addTableComposite(composite);

		return composite;
	}

	/**
	 * Produces a picture of a native check box by opening a borderless shell that holds a check
	 * button and copying the button's pixels with a GC. state ticks it and isGreyState grays it,
	 * so true,true gives the partial image. The caller owns the returned image and must dispose
	 * it.
	 */
	protected Image makeCheckboxImage(boolean state, boolean isGreyState)
	{
		// craft a button and render it
		final Shell s = new Shell(Display.getDefault().getActiveShell(), SWT.NO_TRIM);
		final Button b = new Button(s, SWT.CHECK);

		b.setSelection(state);
		b.setGrayed(isGreyState);

		Point bsize = b.computeSize(-1, -1);
		b.setSize(bsize);
		b.setLocation(0, 0);
		s.setSize(bsize);
		// The shell is opened so the button is drawn before its area is copied.
		s.open();
		final GC gc = new GC(b);
		Image image = new Image(Display.getDefault(), bsize.x, bsize.y);
		gc.copyArea(image, 0, 0);
		gc.dispose();
		s.close();
		return image;
	}
	
	/**
	 * Adds a single-line field that shows a gray hint until it is clicked or typed into, and that
	 * refilters the table on every key release.
	 */
	protected void addFilterComposite(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		composite.setLayout(layout);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		composite.setLayoutData(data);

		Text filterTextField = new Text(composite, SWT.SINGLE | SWT.BORDER);
		filterTextField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		filterTextField.setText(Messages.BIND_TO_SD_CARD_FILTER_MESSAGE);
		filterTextField.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
		filterTextField.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseUp(MouseEvent e)
			{
				filterTextField.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
				// Clears only the hint, never text the user has typed.
				if(filterTextField.getText().equals(Messages.BIND_TO_SD_CARD_FILTER_MESSAGE))
					filterTextField.setText("");				
			}
		});
		filterTextField.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				// Rebuilds the table from scratch: buttons and their editors are disposed and
				// _buttons emptied first, so populateTable can append new buttons whose indexes
				// match the new rows.
				for(Button button : _buttons)
				{
					((TableEditor) button.getData()).dispose();
					button.dispose();
				}
				_buttons.clear();
				_table.removeAll();
				// An empty field restores the hint and shows all settable devices.
				if(filterTextField.getText().length() == 0)
				{
					filterTextField.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
					filterTextField.setText(Messages.BIND_TO_SD_CARD_FILTER_MESSAGE);					
					populateTable(_bindToSdSettableDevices);
				}
				else
				{
					String filterText = filterTextField.getText();
					List<Device> filteredDevices = new ArrayList<Device>();
					for(Device device : _bindToSdSettableDevices)
					{
						// Case-sensitive substring match on the device name; for example, filter
						// "Sd" keeps "Sd1" but not "sd1".
						if(device.getName().contains(filterText))
							filteredDevices.add(device);
					}
					populateTable(filteredDevices);					
				}
				// New buttons start from each device's stored bind flag, so the ticks are restored
				// here from _checkboxSetDevices, which outlives filtering.
				reselectSelectedItems();
			}
			
			@Override
			public void keyPressed(KeyEvent e)
			{
				// Clears the hint when a key is pressed, so keyReleased filters on the typed text
				// rather than on the hint.
				if(filterTextField.getText().equals(Messages.BIND_TO_SD_CARD_FILTER_MESSAGE))
				{
					filterTextField.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
					filterTextField.setText("");
				}
			}
		});
	}

	protected void addTableComposite(Composite parent)
	{
		Composite tableComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		tableComposite.setLayout(layout);
		tableComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		_table = new Table(tableComposite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		
		GridData tableLayoutData = new GridData(GridData.FILL_BOTH);
		tableLayoutData.verticalAlignment = SWT.TOP;	
				
		_table.addListener(SWT.EraseItem, new PilzLookAndFeelTableListener());
		_table.addListener(SWT.EraseItem, new PilzHighlightTableListener());

		_table.setHeaderVisible(true);
		_table.setLinesVisible(true);
		TableEditor tableEditor = new TableEditor(_table);
		tableEditor.horizontalAlignment = SWT.LEFT;
		tableEditor.grabHorizontal = true;
		tableEditor.minimumWidth = 50;
		
		// The check-box column exists only in bind mode; it is created before the name column so
		// that it sits at index 0.
		if(!_isDownloadToDirectory)
		{
			_checkBoxColumn = new TableColumn(_table, SWT.LEFT);
			_checkBoxColumn.setImage(_checkbox_no);
			_checkBoxColumn.setWidth(10);
			_checkBoxColumn.setResizable(false);
			_checkBoxColumn.addSelectionListener(new SelectionListener()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					Image currentImage = _checkBoxColumn.getImage();
					Image image = null;
					boolean selectAll = false;
					// A header click ticks all rows only when the image shows none; from the full
					// or the partial image it unticks all. For example, with 2 of 5 devices ticked
					// the header is partial, and a click clears every tick.
					if(currentImage.equals(_checkbox_no))
					{
						image = _checkbox_yes;
						selectAll = true;
					}
					else
					{
						image = _checkbox_no;
						selectAll = false;
					}
					_checkBoxColumn.setImage(image);
					handleMassOperation(selectAll);
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e)
				{
					
				}
			});
		}

		TableColumn deviceNameColumn = new TableColumn(_table, SWT.LEFT);
		deviceNameColumn.setText(Messages.BIND_TO_SD_CARD_DIALOG_TABLE_DEVICE_HEADER);
		deviceNameColumn.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Sorting swaps row contents but not the check buttons, so the ticks are reapplied
				// from _checkboxSetDevices; the direction is then flipped for the next click.
				_table.setSortColumn(deviceNameColumn);
				sortByDeviceName();
				if(!_isDownloadToDirectory)
					reselectSelectedItems();
				_table.setSortDirection(_table.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP);
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
				
			}

			// Reads each row's name, serial text and data, sorts the names ignoring case, and
			// writes them back row by row. Rows are keyed by name, so names are expected to be
			// distinct.
			private void sortByDeviceName()
			{
				int deviceIndex = _isDownloadToDirectory ? 0 : 1;
				int serialNoIndex = deviceIndex + 1;
				String[] deviceNames = new String[_table.getItemCount()];
				Map<String, String> deviceToSerialNo = new HashMap<String, String>();
				Map<String, Object> nameToDevice = new HashMap<String, Object>();
				
				int index = 0;
				for(TableItem item : _table.getItems())
				{
					String deviceName = item.getText(deviceIndex);					
					String serialNo = item.getText(serialNoIndex);					
					nameToDevice.put(deviceName, item.getData());
					deviceNames[index] = deviceName;
					deviceToSerialNo.put(deviceName, serialNo);
					++index;
				}
				
				Arrays.sort(deviceNames, new Comparator<String>()
				{
					@Override
					public int compare(String d1, String d2) 
					{
						// Direction comes from the state before it is flipped: after the initial
						// UP set in addTableComposite, the first click sorts Z to A and leaves
						// DOWN, and the next click sorts A to Z.
						int direction = _table.getSortDirection() == SWT.UP ? -1 : 1;
						return direction * (d1.toLowerCase().compareTo(d2.toLowerCase()));
					}
				});
				
				index = 0;
				for(TableItem item: _table.getItems())
				{
					String deviceName = deviceNames[index];
					item.setData(nameToDevice.get(deviceName));
					item.setText(deviceIndex, deviceName);
					item.setText(serialNoIndex, deviceToSerialNo.get(deviceName));
					++index;
				}
			}
		});
		
		TableColumnLayout tableColLayout = new TableColumnLayout();
		tableComposite.setLayout(tableColLayout);
		
		if(!_isDownloadToDirectory)
		{
			// Relative weights; the serial column added later also gets 70, so in bind mode the
			// split is 10:70:70.
			tableColLayout.setColumnData(_table.getColumn(0), new ColumnWeightData(10));
			tableColLayout.setColumnData(_table.getColumn(1), new ColumnWeightData(70));			
		}
		else
		{
			tableColLayout.setColumnData(_table.getColumn(0), new ColumnWeightData(70));					
		}
		
		// Each returned device is cast to Device, so each must be one.
		List<IPasDevice> ipasDevices = BindToSdUtils.getBindToSdAndSnpSchedulingSettableDevices(_project);
		_bindToSdSettableDevices.clear();
		
		for(IPasDevice ipasDevice : ipasDevices)
		{
			_bindToSdSettableDevices.add((Device) ipasDevice);
		}
		// Ticks start from each device's stored bind flag. The table has no rows yet, so the
		// selection event raised by addToCheckedDevices finds no row to notify.
		_bindToSdSettableDevices
			.stream()
			.filter(d -> d.isBindToSdCard())
			.forEach(this::addToCheckedDevices);
		
		_tableViewer = new TableViewer(_table);
		_tableViewer.setContentProvider(new IStructuredContentProvider()
		{
			@Override
			public Object[] getElements(Object inputElement)
			{
				// Input must be a List, as populateTable supplies; anything else throws.
				if(inputElement instanceof List<?>)
				{
					List<?> devices = (List<?>) inputElement;
					return devices.toArray();
				}
				throw new IllegalStateException("The expected content is a list.");
			}
			
			@Override
			public void dispose(){}
			
			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput){}
		});
		
		// Must run before setLabelProvider, since it creates _serialNumberEditingSupport.
		createSerialNumberColumn(tableColLayout, _tableViewer);
		
		_tableViewer.setLabelProvider(new BindToSDDialogLabelProvider(_serialNumberEditingSupport, !_isDownloadToDirectory, _getCheckBoxState));
		
		populateTable(_bindToSdSettableDevices);
		if(!_isDownloadToDirectory)
			updateColumnImage();
		// A new table has no sort direction, so this sets UP, which the first header click then
		// reads.
		_table.setSortDirection(_table.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP);
	}

	/**
	 * Looks the device up by exact name among the project's devices; findAny().get() throws
	 * NoSuchElementException when nothing matches, so the name must exist. Listeners are then told
	 * that a device property changed.
	 */
	private void setDeviceSDCardSerialNumber(String deviceName, String serialNumber)
	{
			BindToSdUtils.setBindToSdCardSerialNumber(_project,
					BindToSdUtils
					.getIPasDevices(_project)
					.stream()
					.filter(device -> device.getName().equals(deviceName))
					.findAny().get(),
					serialNumber);
			PlatformLogicPlugin.getDefault().notifyDevicePropertyUpdate();
			
	}
	
	/**
	 * Sets the viewer input, then for each resulting row records whether its stored serial number
	 * is empty or valid. In bind mode it also attaches a check button, placed in column 0 by a
	 * TableEditor.
	 */
	protected void populateTable(List<Device> devicesToAddToTable)
	{
		_tableViewer.setInput(getBindToSdDevices(devicesToAddToTable));
		for(TableItem item : _table.getItems())
		{
			Device device = (Device) item.getData();
			String serialNumber = BindToSdUtils.getBindToSDCardSerialNumber(device);

			boolean validity = serialNumber.isEmpty() 
								|| BindToSdUtils.isSerialNumberValid(serialNumber);
			
			// Keyed by name and overwritten on each rebuild, so entries for rows hidden by a
			// filter remain.
			_devicesWithSerialNumberValidity.put(device.getName(), validity);
			
			if(!_isDownloadToDirectory)
			{
				TableEditor tableEditor = new TableEditor(_table);
				Button button = new Button(_table, SWT.CHECK);
				button.pack();
				tableEditor.minimumWidth = button.getSize().x;
				tableEditor.horizontalAlignment = SWT.LEFT;
				tableEditor.setEditor(button, item, 0);
				button.setData(tableEditor);
				
				if(device.isBindToSdCard())
					button.setSelection(true);
				
				button.addSelectionListener(new SelectionListener()
				{	
					@Override
					public void widgetSelected(SelectionEvent e)
					{
						Button button = (Button)e.getSource();
						// The button's index in _buttons equals its row index, because buttons are
						// appended in row order after the table was cleared.
						Device selectedDevice = getDeviceFromButtonIndex(_buttons.indexOf(button));
						
						if(button.getSelection())
						{
							addToCheckedDevices(selectedDevice);
						}
						else
						{
							removeFromCheckedDevices(selectedDevice);
						}
						if(!_isDownloadToDirectory)
							updateColumnImage();
						// Refreshes so the label provider and editing support, which test
						// _checkboxSetDevices, reflect the new tick.
						_tableViewer.refresh();
					}
					
					@Override
					public void widgetDefaultSelected(SelectionEvent e)
					{
						
					}
				});	
				_buttons.add(button);
			}
		}
	}
	
	/**
	 * Compares counts against all settable devices, not only the filtered rows: with 4 devices, 4
	 * ticked shows full, 0 shows empty, and 1 to 3 shows partial.
	 */
	protected void updateColumnImage()
	{
		if(_checkboxSetDevices.size() == _bindToSdSettableDevices.size())
			_checkBoxColumn.setImage(_checkbox_yes);
		else if(_checkboxSetDevices.size() == 0)
			_checkBoxColumn.setImage(_checkbox_no);
		else
			_checkBoxColumn.setImage(_checkbox_partial);
	}

	/**
	 * Touches only the buttons currently shown, so after filtering it ticks or unticks just the
	 * matching devices.
	 */
	private void handleMassOperation(boolean value)
	{
		for(Button button : _buttons)
		{
			button.setSelection(value);
			Device device = getDeviceFromButtonIndex(_buttons.indexOf(button));
			if(value)
				addToCheckedDevices(device);
			else
				removeFromCheckedDevices(device);
		}
	}
	
	/**
	 * Reads the name from column 1, which is the name column only in bind mode, where buttons
	 * exist; returns null if no settable device has that exact name.
	 */
	protected Device getDeviceFromButtonIndex(int buttonIndex)
	{
		Device selectedDevice = null;
		TableItem item = _table.getItem(buttonIndex);
		for(Device device : _bindToSdSettableDevices)
		{
			if(item.getText(1).equals(device.getName()))
			{
				selectedDevice = device;
				break;
			}
		}
		return selectedDevice;
	}
	
	/**
	 * Sets each row's button from whether its name is in _checkboxSetDevices, using the row index
	 * to find the button; in download-to-directory mode there are no buttons, so no row changes.
	 */
	protected void reselectSelectedItems()
	{
		for(TableItem item : _table.getItems())
		{
			String deviceName = "";
			if(_isDownloadToDirectory)
			{
				deviceName = item.getText(0);
			}
			else
			{
				deviceName = item.getText(1);
				Button button = _buttons.get(_table.indexOf(item));
				button.setSelection(isDeviceCheckboxTicked(deviceName));
			}
		}
		if(!_isDownloadToDirectory)
			updateColumnImage();
	}

	/**
	 * Matches by exact, case-sensitive name rather than by Device equality.
	 */
	private boolean isDeviceCheckboxTicked(String deviceName)
	{
		return _checkboxSetDevices
					.stream()
					.map(d -> d.getName())
					.anyMatch(name -> name.equals(deviceName));
	}
	
	/**
	 * Adds the serial column through the viewer so it gets editing support; editing uses the tick
	 * predicate and reports each edit to _performValidation.
	 */
	private TableViewerColumn createSerialNumberColumn(
			TableColumnLayout tableColLayout,
			TableViewer tableViewer)
	{
		TableViewerColumn deviceSecureSerialNumberColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		deviceSecureSerialNumberColumn.getColumn()
				.setText(Messages.BIND_TO_SD_CARD_SECURE_SERIAL_NUMBER);
		deviceSecureSerialNumberColumn.getColumn().setWidth(125);
		deviceSecureSerialNumberColumn.setLabelProvider(new ColumnLabelProvider());

		_serialNumberEditingSupport = new SerialNumberEditingSupport(tableViewer,
				_bindToSdSettableDevices,
				_getCheckBoxState);
		deviceSecureSerialNumberColumn.setEditingSupport(_serialNumberEditingSupport);
		_serialNumberEditingSupport.setValidationRefresh(_performValidation);

		tableColLayout.setColumnData(deviceSecureSerialNumberColumn.getColumn(),
				new ColumnWeightData(70));
		return deviceSecureSerialNumberColumn;
	}

	/**
	 * Shared with the label provider and the editing support so both see the live tick state;
	 * membership uses Device equality.
	 */
	Predicate<Device> _getCheckBoxState = new Predicate<Device>()
	{
		@Override
		public boolean test(Device t)
		{
			return _checkboxSetDevices.contains(t);
		}
	};
	
	/**
	 * Runs after a serial edit and when an invalid entry is cleared on untick. A valid serial
	 * records true; an empty one records true and restores the mode's info message; anything else
	 * records false and shows an error.
	 */
	BiConsumer<Device, String> _performValidation = new BiConsumer<Device, String>()
	{
		@Override
		public void accept(Device device, String serialNumber)
		{
			String deviceName = device.getName();
			if(BindToSdUtils.isSerialNumberValid(serialNumber))
			{
				setMessage(Messages.Serial_Number_Valid_Message, IMessageProvider.INFORMATION);
				_devicesWithSerialNumberValidity.put(deviceName, true);
			}
			else if(serialNumber.isEmpty())
			{
				if(_isDownloadToDirectory)
				{
					setMessage(Messages.Bind_To_Serial_Number_Info_Message, IMessageProvider.INFORMATION);
					_devicesWithSerialNumberValidity.put(deviceName, true);
				}
				else
				{
					setMessage(Messages.BIND_TO_SD_CARD_DIALOG_MSG, IMessageProvider.INFORMATION);
					_devicesWithSerialNumberValidity.put(deviceName, true);							
				}
			}
			else
			{
				setMessage(Messages.Serial_Number_Invalid_Message, IMessageProvider.ERROR);
				_devicesWithSerialNumberValidity.put(deviceName, false);
			}
			// OK is enabled only if every recorded device is valid, so one invalid serial
			// anywhere, even in a hidden row, disables it.
			boolean allNumbersValid =
					_devicesWithSerialNumberValidity
					.values()
					.stream()
					.allMatch(validity -> validity);
			getButton(IDialogConstants.OK_ID).setEnabled(allNumbersValid);
		}
	};

	/**
	 * Download-to-directory mode lists only devices already bound to the SD card; bind mode lists
	 * all of them.
	 */
	private List<Device> getBindToSdDevices(List<Device> allDevices)
	{
		if(_isDownloadToDirectory)
		{
			return allDevices
            	.stream()
            	.filter(device -> device.isBindToSdCard())
            	.collect(Collectors.toList());
		}
		return allDevices;
	}
	
	@Override
	public void okPressed()
	{
		// Serial numbers are written first in both modes; in download-to-directory mode the bind
		// flags stay unchanged.
		writeValidSerialNumbers();
		if(_isDownloadToDirectory)
		{
			super.okPressed();
			return ;
		}
		
		// Fixes the width at 750 pixels and computes the height that fits that width.
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell())
		{
			@Override
			protected Point getInitialSize()
			{
				int minWidth = 750;
				int minHeight = getShell().computeSize(minWidth, SWT.DEFAULT).y;
				return new Point(minWidth, minHeight);
			}
		};
		dialog.setOpenOnRun(true);
		try
		{
			// Runs forked and not cancelable, so the UI waits while the bind flags are written on
			// another thread.
			dialog.run(true, false, new IRunnableWithProgress()
			{
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
				{
					monitor.beginTask(Messages.BIND_TO_SD_CARD_PROGRESS_MESSAGE, IProgressMonitor.UNKNOWN);

					BindToSdCardSetterUtils.setBindToSdCard(_project, _checkboxSetDevices, true);

					monitor.worked(50);

					List<Device> unselectedDevices = new ArrayList<>();
					//Set the bind to sd card flag to false for all the other devices
					for(Device device : _bindToSdSettableDevices)
					{
						if(_checkboxSetDevices.contains(device) == false)
							unselectedDevices.add(device);
					}
					BindToSdCardSetterUtils.setBindToSdCard(_project, unselectedDevices, false);
					
					monitor.worked(100);
				}
			});
		}
		catch (InvocationTargetException | InterruptedException e)
		{
			// Failures are logged and rethrown unchecked, so the result message, the tree refresh
			// and super.okPressed are skipped.
			ExceptionLogger.logException(e);
			throw new RuntimeException(e);
		}
		MessageDialog.openInformation(getParentShell(), Messages.BIND_TO_SD_CARD_DIALOG_TITLE, Messages.BIND_TO_SD_CARD_DIALOG_RESULT_MESSAGE);
				
		DeviceUiUtils.refreshDeviceTree(_project);
		super.okPressed();
	}

	/**
	 * Disposes the three header images made by makeCheckboxImage once the dialog is closed.
	 */
	@Override
	public boolean close()
	{
		boolean isClosed = super.close();
		_checkbox_yes.dispose();
		_checkbox_partial.dispose();
		_checkbox_no.dispose();
		return isClosed;
	}

	/**
	 * Returns no control; this dialog builds its content in its createDialogArea override instead.
	 */
	@Override
	protected Control createPilzDialogArea(Composite parent)
	{
		return null;
	}

	@Override
	protected boolean isResizable()
	{	
		return true;
	}
	
	/**
	 * Reads name and serial text from the columns for the current mode and saves only serials
	 * marked valid. Only rows currently shown are written, so an active filter limits what is
	 * saved.
	 */
	private void writeValidSerialNumbers()
	{
		for(TableItem deviceRow : _table.getItems())
		{
			String deviceName = _isDownloadToDirectory?deviceRow.getText(0):deviceRow.getText(1);
			String serialNumber = _isDownloadToDirectory?deviceRow.getText(1):deviceRow.getText(2);
			
			if(_devicesWithSerialNumberValidity.containsKey(deviceName)
				&& _devicesWithSerialNumberValidity.get(deviceName))			
			{
				setDeviceSDCardSerialNumber(deviceName, serialNumber);
			}
		}
	}
	
	/**
	 * The set ignores a device already present; the matching row then receives a selection event.
	 */
	protected void addToCheckedDevices(Device device)
	{
		String currDeviceName = device.getName().toLowerCase();
		_checkboxSetDevices.add(device);
    	
		triggerSelectionEvent(currDeviceName, false);
	}
	
	protected void removeFromCheckedDevices(Device device)
	{
		String currDeviceName = device.getName().toLowerCase();
		_checkboxSetDevices.remove(device);
		
		triggerSelectionEvent(currDeviceName, true);
	}

	/**
	 * Finds the first row whose name equals currDeviceName ignoring case and notifies the table's
	 * selection listeners with that row. On removal, an invalid serial in that row is blanked and
	 * revalidated as empty, so unticking a device can re-enable OK. For example, unticking a row
	 * with a malformed serial empties the field and marks it valid.
	 */
	private void triggerSelectionEvent(String currDeviceName, boolean isRemoval)
	{
		for(TableItem item : _table.getItems())
    	{
			String deviceName = _isDownloadToDirectory?item.getText(0):item.getText(1);

			if(!currDeviceName.equals(deviceName.toLowerCase()))
			{
				continue;
			}
			
			if(isRemoval)
			{			
				int editableColumn = _isDownloadToDirectory?1:2;
				String currentText = item.getText(editableColumn);
				if(!BindToSdUtils.isSerialNumberValid(currentText))
				{
					item.setText(editableColumn, "");
					_performValidation.accept((Device) item.getData(), "");
				}
			}
			
            Event event = new Event();
            event.item = item;
            _table.notifyListeners(SWT.Selection, event);
            
            break;
    	}
	}
}
