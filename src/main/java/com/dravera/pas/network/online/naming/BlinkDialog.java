/*
 * A fixed-size dialog for choosing which online device goes with one offline device. It lists the
 * candidate devices with a row number, four data columns and a blink-test button per row, and the
 * list can be filtered by device name. On OK it copies the chosen device's network and identity
 * values into the offline DeviceSyncTableEntry given to the constructor. The blink buttons are SWT
 * buttons placed over the BLINK column by TableEditors, and setupBlinkButtons discards and
 * rebuilds them whenever the visible rows change, including from inside the text filter itself. OK
 * starts disabled and follows the table selection.
 */
package com.dravera.pas.network.online.naming;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.common.BlinkTestButtonListener;
import com.dravera.pas.network.online.common.ColumnSelectionListener;
import com.dravera.pas.network.online.common.RowNumberColumnLabelProvider;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.platform.gui.lookandfeel.PilzLookAndFeelTableListener;
import com.dravera.pas.platform.gui.lookandfeel.PilzLookAndFeelUtils;
import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class BlinkDialog extends TitleAreaDialog {

	/**
	 * Column positions in creation order. The row-number column is made in createDialogArea before
	 * addColumns adds the other five, so these values match the _table.getColumn indices used for
	 * layout weights and the sort keys given to ColumnSelectionListener.
	 */
	public static final int ROW_INDEX_COLUMN = 0;
	public static final int DEVICE_NAME = 1;
	public static final int DEVICE_IP = 2;
	public static final int SERIAL_NO = 3;
	public static final int ORDER_NO = 4;
	public static final int BLINK = 5;

	private Table _table;
	private TableViewer _tableViewer;
	private Composite _tableComposite;
	private ArrayList<NetworkOnlineDeviceEntry> _onlineDevices;
	private DeviceSyncTableEntry _offlineDevice;
	private Image _largeDeviceIcon = null;
	private Image _blinkTestIcon;

	private boolean _continueRestartingBlink;
	/**
	 * Buttons and editors for the rows now shown, with index i belonging to visible row i; both
	 * lists are emptied at the start of every rebuild.
	 */
	private ArrayList<Button> _blinkButtons = new ArrayList<Button>();
	private ArrayList<TableEditor> _blinkEditors = new ArrayList<TableEditor>();
	
	private Text _filterText;
	private FormToolkit _toolkit;
	
	public BlinkDialog(Shell parent, ArrayList<NetworkOnlineDeviceEntry> devices, DeviceSyncTableEntry offlineDevice) {
		super(parent);
		_onlineDevices = devices;
		_offlineDevice = offlineDevice;
		_largeDeviceIcon = Activator.getDefault().getBundledImage("/icons/device_48x48.JPG");
		_blinkTestIcon = Activator.getDefault().getBundledImage("/icons/bulb.gif");
	}

	@Override
	protected Control createDialogArea(Composite container) {

		getShell().setText(Messages.Select_Online_Title);
		setTitleImage(_largeDeviceIcon);
		setTitle(Messages.Select_Online_Title);
		setMessage(Messages.Select_Online_Label, IMessageProvider.INFORMATION);

		// Text filter
		_toolkit = new FormToolkit(container.getDisplay());
		// The toolkit is disposed together with the dialog area that created it.
		container.addDisposeListener(e -> _toolkit.dispose());
		Composite containerContent = new Composite(container, SWT.BORDER);
		containerContent.setLayoutData(new GridData(GridData.FILL_BOTH));
		containerContent.setLayout(new GridLayout());

		// The field starts with a gray placeholder; every handler below tells placeholder from
		// real input by comparing against that message text.
		_filterText = _toolkit.createText(containerContent, "", SWT.BORDER | SWT.SINGLE);
		_filterText.setText(Messages.filterByDeviceName_MESSAGE);
		_filterText.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));

		GridData filterTextData = new GridData(GridData.FILL_HORIZONTAL);

		filterTextData.grabExcessHorizontalSpace = false;
		filterTextData.horizontalSpan = 1;
		_filterText.setLayoutData(filterTextData);

		final GridData filterGridData = new GridData(GridData.FILL_HORIZONTAL);
		filterGridData.horizontalAlignment = SWT.LEFT;
		filterGridData.verticalAlignment = SWT.TOP;

		_filterText.setLayoutData(filterGridData);

		_filterText.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Runs after the key has changed the text, so an empty field means the user erased
				// the last character. The placeholder returns and the full, unfiltered row set
				// gets its buttons back.
				if (_filterText.getText().length() == 0) {
					
					_filterText.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
					_filterText.setText(Messages.filterByDeviceName_MESSAGE);
					_tableViewer.resetFilters();
					setupBlinkButtons(_onlineDevices);

				} else {
					// Back to all rows first, so the new filter always narrows the full device
					// list. Its filter method then rebuilds the buttons for the rows that survive.
					_tableViewer.resetFilters();
					setupBlinkButtons(_onlineDevices);
					_tableViewer.getTable().clearAll();
					_tableViewer.setFilters(new ViewerFilter[] { createTextFilter(_filterText.getText()) });
					// the filter's refresh keeps the labels of rows it leaves in place: set the cleared texts again
					_tableViewer.refresh();
				}
			}
			@Override
			public void keyPressed(KeyEvent e) {
				// Runs before the typed character is inserted, so the first keystroke replaces the
				// placeholder instead of being appended to it.
				if (_filterText.getText().equals(Messages.filterByDeviceName_MESSAGE)) {
					_filterText.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
					_filterText.setText("");
				}

			}
		});

		_filterText.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {

				// Clicking the placeholder clears it for typing, clicking an empty field restores
				// it, and clicking real text reapplies the filter for that text, as keyReleased
				// does.
				if (_filterText.getText().contains(Messages.filterByDeviceName_MESSAGE)) {
					_filterText.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
					_filterText.setText("");
				}

				else if (_filterText.getText().length() == 0) {
					
					_filterText.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
					_filterText.setText(Messages.filterByDeviceName_MESSAGE);
					_tableViewer.resetFilters();
					setupBlinkButtons(_onlineDevices);

				} 
			
				else {
					_tableViewer.resetFilters();
					setupBlinkButtons(_onlineDevices);
					_tableViewer.getTable().clearAll();
					_tableViewer.setFilters(new ViewerFilter[] { createTextFilter(_filterText.getText()) });
					// the filter's refresh keeps the labels of rows it leaves in place: set the cleared texts again
					_tableViewer.refresh();
				}
			}
		});

		// table and viewer
		_tableComposite = new Composite(containerContent, SWT.NONE);
		GridData tableCompositeData = new GridData(GridData.FILL_BOTH);
		_tableComposite.setLayoutData(tableCompositeData);
		_table = new Table(_tableComposite, SWT.FULL_SELECTION);	
		GridData tableLayoutData = new GridData(GridData.FILL_BOTH);
		tableLayoutData.verticalAlignment = SWT.TOP;
		_table.setLayoutData(tableLayoutData);
		_table.setHeaderVisible(true);
		_table.setLinesVisible(true);

		// Any row click enables OK; the selection-changed listener below disables it again when
		// filtering empties the selection.
		_table.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				setOkButton(true);
			}

		});

		_tableViewer = new TableViewer(_table);
		_tableViewer.getTable().setSortDirection(SWT.DOWN);
		// a filter that hides the selected row empties the selection: OK follows it
		_tableViewer.addSelectionChangedListener(event -> setOkButton(!event.getSelection().isEmpty()));

		// Created before addColumns so it becomes column 0 (ROW_INDEX_COLUMN).
		TableViewerColumn indexColumn = new TableViewerColumn(_tableViewer, SWT.CENTER);
		indexColumn.getColumn().setAlignment(SWT.LEFT);
		addColumns();

		_tableViewer.setContentProvider(new SelectOnlineTableContentProvider());
		_tableViewer.setLabelProvider(new SelectOnlineTableLabelProvider());
		indexColumn.setLabelProvider(new RowNumberColumnLabelProvider());
		// The input must be set before setupBlinkButtons, which attaches each button to
		// _table.getItem(i) and needs those items to exist.
		_tableViewer.setInput(_onlineDevices);

		setupBlinkButtons(_onlineDevices);

		_tableViewer.getTable().addListener(SWT.EraseItem, new PilzLookAndFeelTableListener());
		PilzLookAndFeelUtils.applyPilzLookAndFeelToTable(_table);

		return container;
	}

	@Override
	protected boolean isResizable() {
		return false;
	}
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setSize(600, 400);
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		super.createButtonBar(parent);
		// OK stays disabled until a row is selected.
		setOkButton(false);

		return parent;
	}

	/**
	 * Needs the OK button to exist. Dialog builds the dialog area before the button bar, so this
	 * is first called from createButtonBar, and after that only from selection events.
	 */
	protected void setOkButton(boolean enabled) {
		super.getButton(Window.OK).setEnabled(enabled);
	}

	private void addColumns() {

		TableViewerColumn deviceNameCol = new TableViewerColumn(_tableViewer, SWT.CENTER);
		deviceNameCol.getColumn().setAlignment(SWT.LEFT);
		deviceNameCol.getColumn().setText(Messages.deviceName_COLUMN_TITLE);
		deviceNameCol.getColumn().addSelectionListener(new ColumnSelectionListener(DEVICE_NAME, _tableViewer));

		TableViewerColumn deviceIPCol = new TableViewerColumn(_tableViewer, SWT.CENTER);
		deviceIPCol.getColumn().setAlignment(SWT.LEFT);
		deviceIPCol.getColumn().setText(Messages.ipAddress_COLUMN_TITLE);
		deviceIPCol.getColumn().addSelectionListener(new ColumnSelectionListener(DEVICE_IP, _tableViewer));

		TableViewerColumn serialNumCol = new TableViewerColumn(_tableViewer, SWT.CENTER);
		serialNumCol.getColumn().setAlignment(SWT.LEFT);
		serialNumCol.getColumn().setText(Messages.serialNo_COLUMN_TITLE);
		serialNumCol.getColumn().addSelectionListener(new ColumnSelectionListener(SERIAL_NO, _tableViewer));

		TableViewerColumn orderNoCol = new TableViewerColumn(_tableViewer, SWT.CENTER);
		orderNoCol.getColumn().setAlignment(SWT.LEFT);
		orderNoCol.getColumn().setText(Messages.orderNo_COLUMN_TITLE);
		orderNoCol.getColumn().addSelectionListener(new ColumnSelectionListener(ORDER_NO, _tableViewer));
		
		TableViewerColumn devIdentCol = new TableViewerColumn(_tableViewer, SWT.CENTER);
		devIdentCol.getColumn().setAlignment(SWT.LEFT);
		devIdentCol.getColumn().setText("Device Identification");
		devIdentCol.getColumn().addSelectionListener(new ColumnSelectionListener(BLINK, _tableViewer));

		TableColumnLayout tableColLayout = new TableColumnLayout();
		_tableComposite.setLayout(tableColLayout);
		// The weights 10, 20, 20, 20, 20 and 10 add up to 100, so with a 500-pixel-wide table each
		// data column gets 100 pixels and the number and button columns 50 each.
		tableColLayout.setColumnData(_table.getColumn(ROW_INDEX_COLUMN), new ColumnWeightData(10));
		tableColLayout.setColumnData(_table.getColumn(DEVICE_NAME), new ColumnWeightData(20));
		tableColLayout.setColumnData(_table.getColumn(DEVICE_IP), new ColumnWeightData(20));
		tableColLayout.setColumnData(_table.getColumn(SERIAL_NO), new ColumnWeightData(20));
		tableColLayout.setColumnData(_table.getColumn(ORDER_NO), new ColumnWeightData(20));
		tableColLayout.setColumnData(_table.getColumn(BLINK), new ColumnWeightData(10));

	}

	/**
	 * Caller must ensure the table has at least devices.size() items, because row i gets the
	 * button for devices.get(i). The row.ID stored is the visible row position, not an index into
	 * _onlineDevices: with a filter leaving 2 of 5 devices, the buttons sit on rows 0 and 1 with
	 * row.ID 0 and 1.
	 */
	private void setupBlinkButtons(ArrayList<NetworkOnlineDeviceEntry> devices) {

		_blinkButtons.clear();
		// Disposing an editor releases its placement; the buttons themselves are disposed in the
		// loop over the table's children below.
		for (TableEditor editor : _blinkEditors) {
			editor.dispose();
		}
		_blinkEditors.clear();
		
		if(_tableViewer.getTable()!=null) {
			if(_tableViewer.getTable().getChildren()!=null) {
				// Every child control of the table is disposed here, which covers the blink
				// buttons made by earlier calls.
				for (Control item : _tableViewer.getTable().getChildren()) {
					if(item!=null && !item.isDisposed())
						item.dispose();
				}
			}
		}
		
		
		// One listener is shared by all buttons; it tells rows apart through row.ID.
		BlinkTestButtonListener blinkButtonListener = new BlinkTestButtonListener(_tableViewer);

		for (int i = 0; i < devices.size(); i++) {
			TableEditor tableEditor = new TableEditor(_table);
			Button blinkButton = new Button(_table, SWT.PUSH);
			blinkButton.setData("row.ID", i);
			blinkButton.addListener(SWT.Selection, blinkButtonListener);
			blinkButton.setImage(_blinkTestIcon);
			// The button fills the full width of its cell.
			tableEditor.grabHorizontal = true;
			tableEditor.setEditor(blinkButton, _table.getItem(i), BLINK);
			_blinkButtons.add(blinkButton);
			_blinkEditors.add(tableEditor);
		}

	}

	@Override
	protected void okPressed() {
		// OK is enabled only while a row is selected, so index 0 exists. The data is the
		// NetworkOnlineDeviceEntry the content provider supplied for that row.
		NetworkOnlineDeviceEntry selectedOnlineDevice = (NetworkOnlineDeviceEntry) _table.getSelection()[0].getData();
		// This is the caller's own entry, so the caller sees these values through its reference
		// once open returns.
		DeviceSyncTableEntry syncTableEntry = _offlineDevice;
		syncTableEntry.setOnlineDeviceName(selectedOnlineDevice.getDeviceName());
		syncTableEntry.setOnlineDeviceIP(selectedOnlineDevice.getDeviceIP());
		syncTableEntry.setOnlineOrderNo(selectedOnlineDevice.getDeviceOrderNumber());
		syncTableEntry.setOnlineSerialNo(selectedOnlineDevice.getProductInformation().getSerialNumber());
		syncTableEntry.setOnlineSubnetMask(selectedOnlineDevice.getNetworkInformation().getIPV4Address().getSubnetMask());
		syncTableEntry.setOnlineGateway(selectedOnlineDevice.getNetworkInformation().getIPV4Address().getStandardGateway());
		// The offline serial and order numbers are overwritten with the online device's values,
		// not just the online fields.
		syncTableEntry.setOfflineSerialNo(selectedOnlineDevice.getProductInformation().getSerialNumber());
		syncTableEntry.setOfflineOrderNo(selectedOnlineDevice.getDeviceOrderNumber());
		syncTableEntry.setDnsFirst(selectedOnlineDevice.getNetworkInformation().getIPV4Address().getDnsServer1());
		syncTableEntry.setDnsSecond(selectedOnlineDevice.getNetworkInformation().getIPV4Address().getDnsServer2());

		super.okPressed();
	}

	/**
	 * Both callers pass only non-empty text, so the null branch does not reach setFilters from
	 * this class.
	 */
	protected ViewerFilter createTextFilter(String text) {
		ViewerFilter textFilter;
		// No filter for empty search text
		if (text.isEmpty()) {
			return null;
		}

		// Matches device names case-insensitively and rebuilds the blink buttons for the filtered rows
		else
			textFilter = new ViewerFilter() {
			
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// Case-insensitive substring match: the text "ab" keeps a device named "Lab-Unit".
				if(((NetworkOnlineDeviceEntry) element).getDeviceName().toLowerCase().contains(text.toLowerCase())) {
					return true;
				}
				return false;
			}
			@Override
			public Object[] filter(Viewer viewer, Object parent, Object[] elements) {
				Object[] out = super.filter(viewer, parent, elements);
				
				ArrayList<NetworkOnlineDeviceEntry> filteredDevices = new ArrayList<NetworkOnlineDeviceEntry>();
				for(int i =0;i<out.length;i++) {
					filteredDevices.add((NetworkOnlineDeviceEntry) out[i]);
				}
				_table.redraw();
				setupBlinkButtons(filteredDevices);
				
				return out;
			}
		};

		return textFilter;

	}
}
