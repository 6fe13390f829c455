/*
 * Base for dialogs that show one table pairing offline devices in its left half with online
 * devices in its right half, with a mapping button per row between them. createDialogAreaCommon
 * builds the two header labels and the table and hooks its listeners. addColumns then creates the
 * columns under _tableViewer and applies the width layout, and setupMappingButtons attaches one
 * button per existing row. Selecting a row enables only that row's button, painting colours rows
 * whose entry has every field populated, and clicking a header toggles sort direction and installs
 * a text or address sorter.
 */
package com.dravera.pas.network.online.naming;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.gui.lookandfeel.PilzLookAndFeelUtils;
import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class NamingDialogBase extends TitleAreaDialog {
	//Offline Column Constants
	public static final int ROW_INDEX_COLUMN = 0;
	/**
	 * These indices match the column order addColumns creates while _serialNumberColumnRequired is
	 * true; without the serial columns each later column sits one position lower than its
	 * constant.
	 */
	public static final int OFFLINE_DEVICE_NAME = 1;
	public static final int OFFLINE_IP = 2;
	public static final int OFFLINE_SERIAL_NO = 3;
	public static final int OFFLINE_ORDER_NO = 4;
	public static final int OFFLINE_SUBNETMASK = 5;
	public static final int OFFLINE_GATEWAY = 6;
	
	//Mapping Button Constant
	public static int MAPPING_BUTTON;
	
	//Online Column Constants
	public static final int ONLINE_DEVICE_NAME = 8;
	/**
	 * Index 7, between the two halves, is the unlabelled mapping column, so the online indices
	 * start at 8.
	 */
	public static final int ONLINE_IP = 9;
	public static final int ONLINE_SERIAL_NO = 10;
	public static final int ONLINE_ORDER_NO = 11;
	public static final int ONLINE_SUBNETMASK = 12;
	public static final int ONLINE_GATEWAY = 13;
	
	/**
	 * One button per table row, in item order, so a row index from the table selects its button
	 * directly.
	 */
	protected ArrayList<Button> _mappingButtons=null;
	
	/**
	 * Buttons start disabled and only enableMappingButton enables one, disabling the previous one
	 * first, so at most one is enabled at a time.
	 */
	protected Button _currEnabledMappingButton=null;
	
	
	protected Table _table=null;
	protected TableViewer _tableViewer=null;
	protected Composite _tableComposite=null;
	
	protected ArrayList<DeviceSyncTableEntry> _synchedDevices=null;
	protected Image _largeDeviceIcon=null;
	
	/**
	 * Read by addColumns to decide whether the two serial number columns are added; the
	 * constructor sets it to true.
	 */
	protected Boolean _serialNumberColumnRequired=null;

	/**
	 * Attached to every button setupMappingButtons creates, so it must be assigned before rows get
	 * buttons; SWT rejects a null listener.
	 */
	protected Listener _mappingButtonListener = null;
	
	/** The colours of matched rows, made once per table and disposed with it */
	protected Color _matchedRowColor = null;
	protected Color _matchedRowShadeColor = null;
	
	public NamingDialogBase(Shell parent) {
		super(parent);
		_synchedDevices = new ArrayList<DeviceSyncTableEntry>(1);
		_mappingButtons=new ArrayList<Button>();
		// Loaded once per dialog from this bundle's icon folder.
		_largeDeviceIcon = Activator.getDefault().getBundledImage("/icons/device_48x48.JPG"); 
		_currEnabledMappingButton=null;
		_serialNumberColumnRequired = true;
	}

	/**
	 * index must lie within _mappingButtons, which holds entries only after setupMappingButtons
	 * has run with rows present.
	 */
	protected void enableMappingButton(int index){	
		if(_currEnabledMappingButton!=null){
			_currEnabledMappingButton.setEnabled(false);
		}
		
		// Disabling the old button before switching keeps the single-enabled rule when the
		// selection moves between rows.
		_currEnabledMappingButton=_mappingButtons.get(index);
		_currEnabledMappingButton.setEnabled(true);
	}
	
	/**
	 * Runs on every PaintItem event, so the colour follows the entry's current state each time a
	 * row is drawn.
	 */
	protected void doRowPainting(TableItem item){
		DeviceSyncTableEntry syncEntry = (DeviceSyncTableEntry) item.getData();
		if(syncEntry.hasAllFieldsPopulated()){
			// Created lazily on the first matched row and then reused; the table's dispose
			// listener releases both colours.
			if(_matchedRowColor==null){
				_matchedRowColor = new Color(Display.getDefault(), 0x90, 0xEE, 0x90);
				_matchedRowShadeColor = PilzLookAndFeelUtils.getDifferentShade(_matchedRowColor);
			}
			// Matched rows alternate by position: rows 0 and 2 get the shade, rows 1 and 3 the
			// base green, so adjacent matches stay distinct.
			if(item.getParent().indexOf(item)%2 ==0){
				item.setBackground(_matchedRowShadeColor);
			}else{
				item.setBackground(_matchedRowColor);
			}
		}else{
			// Null returns the row to the table's default background, clearing colour left from an
			// earlier matched state.
			item.setBackground(null);
		}
	}
	
	/**
	 * message becomes the text of the right-hand header, while the left header always shows the
	 * offline caption.
	 */
	protected void createDialogAreaCommon(Composite container, String message) {
		container.setLayout(new GridLayout());

		Composite containerContent = new Composite(container, SWT.BORDER);
		containerContent.setLayoutData(new GridData(GridData.FILL_BOTH));
		containerContent.setLayout(new GridLayout());

		Composite titleTableWrapper = new Composite(containerContent, SWT.NONE);
		titleTableWrapper.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		GridLayout titleLayout = new GridLayout();
		titleLayout.horizontalSpacing = 0;
		titleLayout.verticalSpacing = 0;
		titleLayout.numColumns = 2;
		// Two equal columns make the offline and online headers each take half the width above the
		// table.
		titleLayout.makeColumnsEqualWidth = true;
		titleTableWrapper.setLayout(titleLayout);
		
		GridData labelData = new GridData(GridData.FILL_HORIZONTAL);
		CLabel offlineLabel = new CLabel(titleTableWrapper, SWT.CENTER | SWT.SHADOW_OUT);
		FontData fDataOffline = offlineLabel.getFont().getFontData()[0];
		fDataOffline.setStyle(SWT.BOLD);
		// The bold font is a new resource, so it is disposed with its label; otherwise each opened
		// dialog would leave one font allocated.
		Font offlineFont = new Font(offlineLabel.getFont().getDevice(), fDataOffline);
		offlineLabel.setFont(offlineFont);
		offlineLabel.addDisposeListener(e -> offlineFont.dispose());
		offlineLabel.setLayoutData(labelData);
		offlineLabel.setText(Messages.offline);

		CLabel onlineLabel = new CLabel(titleTableWrapper, SWT.CENTER | SWT.SHADOW_OUT);
		FontData fDataOnline = onlineLabel.getFont().getFontData()[0];
		fDataOnline.setStyle(SWT.BOLD);
		Font onlineFont = new Font(offlineLabel.getFont().getDevice(), fDataOnline);
		onlineLabel.setFont(onlineFont);
		onlineLabel.addDisposeListener(e -> onlineFont.dispose());
		onlineLabel.setLayoutData(labelData);
		onlineLabel.setText(message);
		
		_tableComposite = new Composite(containerContent, SWT.NONE);
		GridData tableCompositeData=new GridData(GridData.FILL_BOTH);
		_tableComposite.setLayoutData(tableCompositeData);
		
		// create and setup the table
		_table = new Table(_tableComposite, SWT.FULL_SELECTION);
		GridData tableLayoutData = new GridData(GridData.FILL_BOTH);
		tableLayoutData.verticalAlignment=SWT.TOP;
		_table.setLayoutData(tableLayoutData);
		_table.setHeaderVisible(true);
		_table.setLinesVisible(true);
		// Resetting _matchedRowColor to null makes doRowPainting create fresh colours if painting
		// happens again.
		_table.addDisposeListener(e -> {
			if(_matchedRowColor!=null){
				_matchedRowColor.dispose();
				_matchedRowShadeColor.dispose();
				_matchedRowColor = null;
			}
		});

		// 20 pixels gives each row room for the button placed in the mapping column.
		_table.addListener(SWT.MeasureItem, new Listener() {
	      public void handleEvent(Event event) {
	        // height cannot be per row in SWT, but must be set for all rows
	        event.height = 20;
	      }
	    });
		
		// The selected row's index picks the button to enable, so mapping is offered for one row
		// at a time.
		_table.addSelectionListener(new SelectionAdapter() {
		      public void widgetSelected(SelectionEvent e) {
		    	  enableMappingButton(((Table)e.widget).getSelectionIndex());
		      }
		    });
		
		_table.addListener(SWT.PaintItem, new Listener() {
		      public void handleEvent(Event event) {
		    	  	doRowPainting(((TableItem)event.item));
		      }
		    });
	
		// The table is new here and has no items, so this call leaves _mappingButtons empty;
		// buttons appear only when it runs again after rows are added.
		setupMappingButtons();	
	}
	
	protected void setupMappingButtons(){
		// Clearing first keeps list positions equal to row indices when buttons are rebuilt for a
		// changed row set.
		_mappingButtons.clear();
		for(int i=0;i<_table.getItemCount();i++){		
			TableEditor tableEditor = new TableEditor(_table);
			Button mappingButton = new Button(_table,SWT.PUSH);
			mappingButton.setEnabled(false);
			mappingButton.addListener(SWT.Selection, _mappingButtonListener);
			// A matched row gets the delete icon, to undo the pairing; an unmatched row gets the
			// forward icon, to create one.
			if(((DeviceSyncTableEntry)_table.getItem(i).getData()).hasAllFieldsPopulated()){
				mappingButton.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_DELETE));
			}else{
				mappingButton.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_FORWARD));
			}
			tableEditor.grabHorizontal=true;
			// MAPPING_BUTTON is not final and defaults to 0, so each button lands in whatever
			// column that field holds when this runs.
			tableEditor.setEditor(mappingButton, _table.getItem(i), MAPPING_BUTTON);
			_mappingButtons.add(mappingButton);
		}
	}
	
	/**
	 * _tableViewer must already exist, since every column is created under it. No column is
	 * created here for ROW_INDEX_COLUMN, so the constant indices line up only if one column
	 * already sits at position 0.
	 */
	protected void addColumns(){
		TableViewerColumn offlineDeviceNameCol = new TableViewerColumn(_tableViewer, SWT.CENTER);
		offlineDeviceNameCol.getColumn().setAlignment(SWT.LEFT);
		offlineDeviceNameCol.getColumn().setText(Messages.deviceName_COLUMN_TITLE);
		offlineDeviceNameCol.getColumn().addSelectionListener(new ColumnSelectionListener(OFFLINE_DEVICE_NAME, _tableViewer));
		
		TableViewerColumn offlineDeviceIPCol = new TableViewerColumn(_tableViewer, SWT.CENTER);
		offlineDeviceIPCol.getColumn().setAlignment(SWT.LEFT);
		offlineDeviceIPCol.getColumn().setText(Messages.ipAddress_COLUMN_TITLE);
		offlineDeviceIPCol.getColumn().addSelectionListener(new ColumnSelectionListener(OFFLINE_IP, _tableViewer));

		// Called here, between IP and order number, so the serial column takes index 3 and the
		// later offline columns keep their constants.
		if(_serialNumberColumnRequired){
			setOfflineSerialNumberColumn();
		}
		
		TableViewerColumn offlineOrderNoCol = new TableViewerColumn(_tableViewer, SWT.CENTER);
		offlineOrderNoCol.getColumn().setAlignment(SWT.LEFT);
		offlineOrderNoCol.getColumn().setText(Messages.orderNo_COLUMN_TITLE);
		offlineOrderNoCol.getColumn().addSelectionListener(new ColumnSelectionListener(OFFLINE_ORDER_NO, _tableViewer));
		
		TableViewerColumn offlineSubnetMaskCol = new TableViewerColumn(_tableViewer, SWT.CENTER);
		offlineSubnetMaskCol.getColumn().setAlignment(SWT.LEFT);
		offlineSubnetMaskCol.getColumn().setText(Messages.subnetMask_LABEL);
		offlineSubnetMaskCol.getColumn().addSelectionListener(new ColumnSelectionListener(OFFLINE_SUBNETMASK, _tableViewer));
		
		TableViewerColumn offlineGatewayCol = new TableViewerColumn(_tableViewer, SWT.CENTER);
		offlineGatewayCol.getColumn().setAlignment(SWT.LEFT);
		offlineGatewayCol.getColumn().setText(Messages.gateway_COLUMN_LABEL);
		offlineGatewayCol.getColumn().addSelectionListener(new ColumnSelectionListener(OFFLINE_GATEWAY, _tableViewer));
		
		// Unlabelled and with no sort listener; this is position 7, where getTableLayout puts the
		// mapping column.
		TableViewerColumn matchStatusCol = new TableViewerColumn(_tableViewer, SWT.CENTER);
		matchStatusCol.getColumn().setAlignment(SWT.LEFT);
		
		TableViewerColumn onlineDeviceNameCol = new TableViewerColumn(_tableViewer, SWT.CENTER);
		onlineDeviceNameCol.getColumn().setAlignment(SWT.LEFT);
		onlineDeviceNameCol.getColumn().setText(Messages.deviceName_COLUMN_TITLE);
		onlineDeviceNameCol.getColumn().addSelectionListener(new ColumnSelectionListener(ONLINE_DEVICE_NAME, _tableViewer));
		
		TableViewerColumn onlineDeviceIPCol = new TableViewerColumn(_tableViewer, SWT.CENTER);
		onlineDeviceIPCol.getColumn().setAlignment(SWT.LEFT);
		onlineDeviceIPCol.getColumn().setText(Messages.ipAddress_COLUMN_TITLE);
		onlineDeviceIPCol.getColumn().addSelectionListener(new ColumnSelectionListener(ONLINE_IP, _tableViewer));
		
		if(_serialNumberColumnRequired){
			setOnlineSerialNumberColumn();
		}
		
		TableViewerColumn onlineOrderNoCol = new TableViewerColumn(_tableViewer, SWT.CENTER);
		onlineOrderNoCol.getColumn().setAlignment(SWT.LEFT);
		onlineOrderNoCol.getColumn().setText(Messages.orderNo_COLUMN_TITLE);
		onlineOrderNoCol.getColumn().addSelectionListener(new ColumnSelectionListener(ONLINE_ORDER_NO, _tableViewer));
		
		TableViewerColumn onlineSubnetMaskCol = new TableViewerColumn(_tableViewer, SWT.CENTER);
		onlineSubnetMaskCol.getColumn().setAlignment(SWT.LEFT);
		onlineSubnetMaskCol.getColumn().setText(Messages.subnetMask_LABEL);
		onlineSubnetMaskCol.getColumn().addSelectionListener(new ColumnSelectionListener(ONLINE_SUBNETMASK, _tableViewer));
		
		TableViewerColumn onlineGatewayCol = new TableViewerColumn(_tableViewer, SWT.CENTER);
		onlineGatewayCol.getColumn().setAlignment(SWT.LEFT);
		onlineGatewayCol.getColumn().setText(Messages.gateway_COLUMN_LABEL);
		onlineGatewayCol.getColumn().addSelectionListener(new ColumnSelectionListener(ONLINE_GATEWAY, _tableViewer));
	
		// The layout is set on the wrapping composite because TableColumnLayout sizes the columns
		// of the table inside it.
		TableColumnLayout tableColLayout = getTableLayout();
		_tableComposite.setLayout(tableColLayout);
	}
	
	/**
	 * Weights total 128, so each column gets its share of the width; the mapping column gets 4/128
	 * and the offline name 12/128. It reads columns 0 through 13, so all fourteen must exist.
	 */
	protected TableColumnLayout getTableLayout(){
		TableColumnLayout tableColLayout=new TableColumnLayout();
		tableColLayout.setColumnData(_table.getColumn(ROW_INDEX_COLUMN), new ColumnWeightData(5));
		tableColLayout.setColumnData(_table.getColumn(OFFLINE_DEVICE_NAME), new ColumnWeightData(12));
		tableColLayout.setColumnData(_table.getColumn(OFFLINE_IP), new ColumnWeightData(10));
		tableColLayout.setColumnData(_table.getColumn(OFFLINE_SERIAL_NO), new ColumnWeightData(8));
		tableColLayout.setColumnData(_table.getColumn(OFFLINE_ORDER_NO), new ColumnWeightData(8));
		tableColLayout.setColumnData(_table.getColumn(OFFLINE_SUBNETMASK), new ColumnWeightData(11));
		tableColLayout.setColumnData(_table.getColumn(OFFLINE_GATEWAY), new ColumnWeightData(11));
		// mapping button column
		tableColLayout.setColumnData(_table.getColumn(7), new ColumnWeightData(4));
		tableColLayout.setColumnData(_table.getColumn(ONLINE_DEVICE_NAME), new ColumnWeightData(11));
		tableColLayout.setColumnData(_table.getColumn(ONLINE_IP), new ColumnWeightData(10));
		tableColLayout.setColumnData(_table.getColumn(ONLINE_SERIAL_NO), new ColumnWeightData(8));
		tableColLayout.setColumnData(_table.getColumn(ONLINE_ORDER_NO), new ColumnWeightData(8));
		tableColLayout.setColumnData(_table.getColumn(ONLINE_SUBNETMASK), new ColumnWeightData(11));
		tableColLayout.setColumnData(_table.getColumn(ONLINE_GATEWAY), new ColumnWeightData(11));
		return tableColLayout;		
	}
	
	/**
	 * The new column is appended, so its position depends on when it is called; addColumns calls
	 * it right after the offline IP column.
	 */
	public TableViewerColumn setOfflineSerialNumberColumn(){
		TableViewerColumn offlineSerialNoCol = new TableViewerColumn(_tableViewer, SWT.CENTER);
		offlineSerialNoCol.getColumn().setAlignment(SWT.LEFT);
		offlineSerialNoCol.getColumn().setText(Messages.serialNo_COLUMN_TITLE);
		offlineSerialNoCol.getColumn().addSelectionListener(new ColumnSelectionListener(OFFLINE_SERIAL_NO, _tableViewer));
		return offlineSerialNoCol;
	}
	
	public TableViewerColumn setOnlineSerialNumberColumn(){
		TableViewerColumn onlineSerialNoCol = new TableViewerColumn(_tableViewer, SWT.CENTER);
		onlineSerialNoCol.getColumn().setAlignment(SWT.LEFT);
		onlineSerialNoCol.getColumn().setText(Messages.serialNo_COLUMN_TITLE);
		onlineSerialNoCol.getColumn().addSelectionListener(new ColumnSelectionListener(ONLINE_SERIAL_NO,_tableViewer));
		return onlineSerialNoCol;
	}
	
	/**
	 * Bound to one header; the column index it keeps chooses the sorter, while the table's current
	 * sort direction chooses the order.
	 */
	private final class ColumnSelectionListener implements SelectionListener {
		private int _columnIndex;
		private TableViewer _tableViewer;
		
		public ColumnSelectionListener(int index, TableViewer tableViewer){
			_columnIndex=index;
			_tableViewer=tableViewer;
		}
		
		@Override
		public void widgetSelected(SelectionEvent e) {
			// The clicked header becomes the sort column before the direction is read.
			_tableViewer.getTable().setSortColumn((TableColumn)e.getSource());
			int oldSortDir=_tableViewer.getTable().getSortDirection();
			// Only an existing direction is flipped: UP becomes DOWN and DOWN becomes UP. A table
			// whose direction is still SWT.NONE keeps it.
			switch(oldSortDir){
				case SWT.UP:
					_tableViewer.getTable().setSortDirection(SWT.DOWN);
					break;
				case SWT.DOWN:
					_tableViewer.getTable().setSortDirection(SWT.UP);
					break;
				default:
					break;
			}
						
			// Name, serial and order columns compare as text; IP, subnet mask and gateway columns
			// use the address sorter. Each click installs a new sorter instance.
			switch(_columnIndex){
				case OFFLINE_DEVICE_NAME:
				case OFFLINE_SERIAL_NO:
				case OFFLINE_ORDER_NO:
				case ONLINE_DEVICE_NAME:
				case ONLINE_SERIAL_NO:
				case ONLINE_ORDER_NO:
					_tableViewer.setSorter(new DeviceSyncTableStringColumnSorter(_columnIndex));
					break;
				case OFFLINE_IP:
				case OFFLINE_SUBNETMASK:
				case OFFLINE_GATEWAY:
				case ONLINE_IP:
				case ONLINE_SUBNETMASK:
				case ONLINE_GATEWAY:
					_tableViewer.setSorter(new DeviceSyncTableIPColumnSorter(_columnIndex));
					break;
			}
		}
		
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			// Default selection of a header sorts the same way as a plain click.
			widgetSelected(e);
		}		
	}
	
	@Override
	protected boolean isResizable(){
		return true;
	}
	
	@Override
	protected void configureShell(Shell newShell){
		super.configureShell(newShell);
		// Sets only the starting size; isResizable returning true lets the user change it.
		newShell.setSize(1100, 600);
	}
	
	public TableViewer getTableViewer(){
		return _tableViewer;
	}
}
