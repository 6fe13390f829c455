package com.dravera.pas.network.online.networkmanager.table;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.INetworkDeviceStatusListener;
import com.dravera.pas.network.online.networkmanager.LedListener;
import com.dravera.pas.network.online.networkmanager.filtering.FilterComposite;
import com.dravera.pas.network.online.networkmanager.table.detailpart.NetworkOnlineDetailsComposite;
import com.dravera.pas.network.online.networkmanager.table.led.AbstractLEDState;
import com.dravera.pas.network.online.networkmanager.table.led.DiagnosticLEDState;
import com.dravera.pas.network.online.networkmanager.table.led.FSForceLEDState;
import com.dravera.pas.network.online.networkmanager.table.led.FSResourceLEDState;
import com.dravera.pas.network.online.networkmanager.table.led.STForceLEDState;
import com.dravera.pas.network.online.networkmanager.table.led.STResourceLEDState;
import com.dravera.pas.network.online.networkmanager.table.providers.AbstractLEDLabelProvider;
import com.dravera.pas.network.online.networkmanager.table.providers.DeviceIPColumnLabelProvider;
import com.dravera.pas.network.online.networkmanager.table.providers.DeviceNameColumnLabelProvider;
import com.dravera.pas.network.online.networkmanager.table.providers.DeviceTypeColumnLabelProvider;
import com.dravera.pas.network.online.networkmanager.table.providers.OrderNumberColumnLabelProvider;
import com.dravera.pas.network.online.networkmanager.table.providers.SerialNumberColumnLabelProvider;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.EditorPart;

/**
 * The device table of the network online editor with the details of the
 * selected device below it. The table shows the devices of the last scan
 * (its input, set by the scan actions) with their live LED states; it is the
 * editor site's selection provider and carries the editor's context menu, so
 * that the device actions contributed for the devices show there.
 */
public class NetworkDeviceTableMasterDetails extends MasterDetailsBlock {

	/** The device values whose change can change a row of the table */
	private static final String[] ROW_PARAMETERS = { LedNamespaceConsts.DIAG_STATE_LED,
			LedNamespaceConsts.ST_RESOURCE_STATE_LED, LedNamespaceConsts.FS_RESOURCE_STATE_LED,
			LedNamespaceConsts.FORCE_STATE_ST_LED, LedNamespaceConsts.FORCE_STATE_FS_LED, LedNamespaceConsts.PRODUCT_TYPE,
			LedNamespaceConsts.ORDER_NO, LedNamespaceConsts.SERIAL_NO };

	/** Width of an LED column */
	private static final int LED_COLUMN_WIDTH = 110;

	/** The editor that shows the table */
	private final EditorPart _editor;

	/** The form that holds the table */
	private IManagedForm _managedForm;

	/**
	 * Null until createMasterPart runs; every public method checks it first.
	 */
	private TableViewer _tableViewer;

	/** The form part of the table; the source of the selections for the details */
	private SectionPart _masterPart;

	/** The label providers of the LED columns */
	private final List<AbstractLEDLabelProvider> _ledLabelProviders = new ArrayList<AbstractLEDLabelProvider>();

	/** The listener of each row's device */
	private final Map<NetworkOnlineDeviceEntry, RowListener> _rowListeners = new HashMap<NetworkOnlineDeviceEntry, RowListener>();

	/** What each row showed at its last update; display thread only */
	private final Map<NetworkOnlineDeviceEntry, String> _shownRows = new HashMap<NetworkOnlineDeviceEntry, String>();

	/** The rows to look at again on the display thread */
	private final Set<NetworkOnlineDeviceEntry> _rowsToUpdate = new LinkedHashSet<NetworkOnlineDeviceEntry>();

	/** The details of the selected device */
	private DeviceDetailsPage _detailsPage;

	/**
	 * Creates the block; {@link #createContent(IManagedForm)} makes its
	 * controls.
	 *
	 * @param editor
	 *            the editor that shows the block
	 */
	public NetworkDeviceTableMasterDetails(EditorPart editor) {
		_editor = editor;
	}

	/**
	 * @return the viewer of the device table
	 */
	public TableViewer getTableViewer() {
		return _tableViewer;
	}

	/**
	 * Gives the focus to the device table.
	 *
	 * @return true if the table took the focus
	 */
	public boolean setFocus() {
		// The table can already be disposed when the editor asks for focus after closing.
		return _tableViewer != null && !_tableViewer.getTable().isDisposed() && _tableViewer.getTable().setFocus();
	}

	/**
	 * Shows the current values of the devices in the table and in the
	 * details, and the current state of the head's buttons.
	 */
	public void refresh() {
		// This guard also protects the managed form, which is set in the same place as the viewer.
		if (_tableViewer == null || _tableViewer.getTable().isDisposed()) {
			return;
		}
		refreshRows();
		if (_detailsPage != null) {
			_detailsPage.refresh();
		}
		// Only a FilterComposite head has buttons to refresh; any other head client is left alone.
		Control head = _managedForm.getForm().getForm().getHeadClient();
		if (head instanceof FilterComposite && !head.isDisposed()) {
			((FilterComposite) head).refresh();
		}
	}

	/**
	 * Shows the rows again; their LEDs are made again from the devices' current
	 * values (an LED of a device that is no longer watched keeps its look
	 * otherwise).
	 */
	private void refreshRows() {
		for (AbstractLEDLabelProvider labelProvider : _ledLabelProviders) {
			// Drops the LEDs each column made, so the refresh below makes them again from the
			// devices' current values.
			labelProvider.update(null);
		}
		// After this, each row's recorded state is unknown. The next paint of a row therefore
		// finds a mismatch (rowState is never null) and records the row again through updateRows.
		_shownRows.clear();
		// The true also updates the labels of rows whose element did not change, which the LED
		// columns need.
		_tableViewer.refresh(true);
	}

	@Override
	public void createContent(IManagedForm managedForm) {
		super.createContent(managedForm);
		// Vertical puts the table above the details; the weights give them 45% and 55% of the
		// height.
		sashForm.setOrientation(SWT.VERTICAL);
		sashForm.setWeights(new int[] { 45, 55 });
	}

	@Override
	protected void createMasterPart(final IManagedForm managedForm, Composite parent) {
		_managedForm = managedForm;
		FormToolkit toolkit = managedForm.getToolkit();
		Section section = toolkit.createSection(parent, Section.NO_TITLE);
		section.setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite client = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		client.setLayout(layout);
		section.setClient(client);

		// MULTI lets the contributed device actions act on several devices at once.
		Table table = toolkit.createTable(client, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData tableData = new GridData(GridData.FILL_BOTH);
		tableData.heightHint = 150;
		table.setLayoutData(tableData);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		toolkit.paintBordersFor(client);

		_tableViewer = new TableViewer(table);
		createColumns();
		_tableViewer.setContentProvider(new DeviceContentProvider());
		// Without this, the tooltips of the label providers are never shown.
		ColumnViewerToolTipSupport.enableFor(_tableViewer);

		_masterPart = new SectionPart(section);
		managedForm.addPart(_masterPart);
		// The details part only sees selections that go through the managed form, tagged with the
		// master part.
		_tableViewer.addSelectionChangedListener(event -> managedForm.fireSelectionChanged(_masterPart, event.getSelection()));
		// a row shows the device's online state; a device that goes offline
		// redraws its LEDs, and its row follows
		table.addListener(SWT.PaintItem, event -> {
			Object device = event.item.getData();
			// updateRows records the new state before it updates the row. The repaint caused by
			// that update then matches and schedules nothing, so painting does not loop.
			if (device instanceof NetworkOnlineDeviceEntry && !rowState((NetworkOnlineDeviceEntry) device)
					.equals(_shownRows.get(device))) {
				scheduleRowUpdate((NetworkOnlineDeviceEntry) device);
			}
		});

		// the LED states changed outside the watch, e.g. the watch ended after
		// a device was named
		final Display display = table.getDisplay();
		// The manager may call this from any thread. SWT refuses asyncExec on a disposed display,
		// and the table may be gone by the time the runnable runs.
		final LedListener ledListener = () -> {
			if (!display.isDisposed()) {
				display.asyncExec(() -> {
					if (!table.isDisposed()) {
						refreshRows();
					}
				});
			}
		};
		LedStatesManager.instance().addListener(ledListener);
		// Without this, the manager would keep the disposed table and its viewer reachable.
		table.addDisposeListener(event -> LedStatesManager.instance().removeListener(ledListener));

		// Must follow the viewer's creation: the menu is registered with the viewer as its
		// selection provider.
		hookContextMenu(table);
		if (_editor != null && _editor.getSite() != null) {
			// The workbench then sees the selected devices, which the contributed actions act on.
			_editor.getSite().setSelectionProvider(_tableViewer);
		}
	}

	private void createColumns() {
		createColumn(Messages.deviceName_COLUMN_TITLE, 160, new DeviceNameColumnLabelProvider());
		createColumn(Messages.deviceIP_COLUMN_TITLE, 110, new DeviceIPColumnLabelProvider());
		createColumn(Messages.deviceType_COLUMN_TITLE, 170, new DeviceTypeColumnLabelProvider());
		createColumn(Messages.orderNo_COLUMN_TITLE, 100, new OrderNumberColumnLabelProvider());
		createColumn(Messages.serialNo_COLUMN_TITLE, 100, new SerialNumberColumnLabelProvider());
		createLEDColumn(Messages.diagnosticState_COLUMN_TITLE, DiagnosticLEDState::new);
		createLEDColumn(Messages.stResourceState_COLUMN_TITLE, STResourceLEDState::new);
		createLEDColumn(Messages.fsResourceState_COLUMN_TITLE, FSResourceLEDState::new);
		createLEDColumn(Messages.forceStateST_COLUMN_TITLE, STForceLEDState::new);
		createLEDColumn(Messages.forceStateFS_COLUMN_TITLE, FSForceLEDState::new);
	}

	private TableViewerColumn createColumn(String title, int width, CellLabelProvider labelProvider) {
		TableViewerColumn column = new TableViewerColumn(_tableViewer, SWT.LEFT);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.getColumn().setResizable(true);
		column.setLabelProvider(labelProvider);
		return column;
	}

	private void createLEDColumn(String title, final Function<NetworkOnlineDeviceEntry, AbstractLEDState> ledState) {
		AbstractLEDLabelProvider labelProvider = new AbstractLEDLabelProvider() {
			@Override
			public AbstractLEDState getLEDState(NetworkOnlineDeviceEntry onlineDevice) {
				return ledState.apply(onlineDevice);
			}
		};
		// Kept so that refreshRows and a new input can drop the LEDs of every LED column.
		_ledLabelProviders.add(labelProvider);
		createColumn(title, LED_COLUMN_WIDTH, labelProvider).getColumn().setAlignment(SWT.CENTER);
	}

	/**
	 * Makes the table's context menu and registers it with the editor site;
	 * the device actions go to its "additions" group.
	 */
	private void hookContextMenu(Table table) {
		MenuManager menuManager = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// Contributed actions go into this group; without the marker they have no place in the
		// menu.
		menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		Menu menu = menuManager.createContextMenu(table);
		table.setMenu(menu);
		if (_editor != null && _editor.getSite() != null) {
			_editor.getSite().registerContextMenu(menuManager, _tableViewer);
		}
	}

	@Override
	protected void registerPages(DetailsPart detailsPart) {
		_detailsPage = new DeviceDetailsPage();
		// Only selections of NetworkOnlineDeviceEntry get this page; other selections show no
		// details.
		detailsPart.registerPage(NetworkOnlineDeviceEntry.class, _detailsPage);
	}

	@Override
	protected void createToolBarActions(IManagedForm managedForm) {
		// the scan buttons are in the form's head
	}

	/**
	 * @return what the row of the device shows that can change without a new
	 *         input: name, address, online, blinking and the reported product
	 *         values
	 */
	private static String rowState(NetworkOnlineDeviceEntry device) {
		// Name, address, online and blinking are not among ROW_PARAMETERS. A change to them is
		// caught only when the row is painted and this string differs, e.g. "...|true|false|..."
		// becoming "...|false|false|...".
		return device.getDeviceName() + "|" + device.getDeviceIP() + "|" //$NON-NLS-1$ //$NON-NLS-2$
				+ device.isCommunicationAllowed() + "|" + device.isBlinking() + "|" //$NON-NLS-1$ //$NON-NLS-2$
				+ device.getProductInformation().getProductType() + "|" + device.getDeviceOrderNumber() + "|" //$NON-NLS-1$ //$NON-NLS-2$
				+ device.getProductInformation().getSerialNumber();
	}

	/**
	 * Looks at the row of the device again on the display thread; rows
	 * asked for together are updated together.
	 */
	private void scheduleRowUpdate(NetworkOnlineDeviceEntry device) {
		boolean first;
		// Device listeners call this from their own threads, so the set is only touched under its
		// lock. Repeated requests for a device collapse into one entry.
		synchronized (_rowsToUpdate) {
			first = _rowsToUpdate.isEmpty();
			_rowsToUpdate.add(device);
		}
		// The disposed check must come first, because a disposed widget cannot give its display.
		Display display = _tableViewer.getTable().isDisposed() ? null : _tableViewer.getTable().getDisplay();
		// Only the request that finds the set empty posts a run; later ones join that pending
		// batch.
		if (first && display != null && !display.isDisposed()) {
			display.asyncExec(this::updateRows);
		}
	}

	/** Updates the rows whose shown values are out of date; display thread */
	private void updateRows() {
		List<NetworkOnlineDeviceEntry> devices;
		synchronized (_rowsToUpdate) {
			// Copy and clear under the lock, so a request arriving during the update starts a new
			// batch.
			devices = new ArrayList<NetworkOnlineDeviceEntry>(_rowsToUpdate);
			_rowsToUpdate.clear();
		}
		if (_tableViewer.getTable().isDisposed()) {
			return;
		}
		for (NetworkOnlineDeviceEntry device : devices) {
			String state = rowState(device);
			// Devices no longer in the input have no row listener and are skipped. The state is
			// recorded before the update so that the repaint matches it.
			if (!state.equals(_shownRows.get(device)) && _rowListeners.containsKey(device)) {
				_shownRows.put(device, state);
				// A null property list makes the viewer update every column of the row.
				_tableViewer.update(device, null);
			}
		}
	}

	/**
	 * Content of the table: the devices of a collection or an array. A new
	 * input drops the LEDs of the old rows and listens to the new devices.
	 */
	private class DeviceContentProvider extends ArrayContentProvider {

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// Runs on the display thread, like every other access to the row maps.
			for (AbstractLEDLabelProvider labelProvider : _ledLabelProviders) {
				labelProvider.update(null);
			}
			// Listeners of the old devices are removed, or those devices would keep scheduling
			// rows that no longer exist.
			for (Map.Entry<NetworkOnlineDeviceEntry, RowListener> entry : _rowListeners.entrySet()) {
				for (String parameter : ROW_PARAMETERS) {
					entry.getKey().removeListener(parameter, entry.getValue());
				}
			}
			_rowListeners.clear();
			_shownRows.clear();
			for (Object element : getElements(newInput)) {
				// A device listed twice gets one listener. A second listener would replace the
				// first in the map, and the first could then never be removed.
				if (element instanceof NetworkOnlineDeviceEntry && !_rowListeners.containsKey(element)) {
					NetworkOnlineDeviceEntry device = (NetworkOnlineDeviceEntry) element;
					RowListener listener = new RowListener(device);
					_rowListeners.put(device, listener);
					for (String parameter : ROW_PARAMETERS) {
						device.addListener(parameter, listener);
					}
				}
			}
		}

		@Override
		public void dispose() {
			// A null input has no elements in ArrayContentProvider, so this only removes the
			// listeners.
			inputChanged(_tableViewer, null, null);
		}
	}

	/**
	 * Listens to the values of one row's device.
	 */
	private class RowListener implements INetworkDeviceStatusListener {

		private final NetworkOnlineDeviceEntry _device;

		RowListener(NetworkOnlineDeviceEntry device) {
			_device = device;
		}

		@Override
		public void deviceStatusUpdated() {
			// Called on the thread that reported the change; the row is only updated on the
			// display thread.
			scheduleRowUpdate(_device);
		}
	}

	/**
	 * The details of the selected device, refreshed when a value of the
	 * device that they show changes.
	 */
	private static class DeviceDetailsPage implements IDetailsPage, INetworkDeviceStatusListener {

		/** The device values that the details show */
		private static final String[] DETAIL_PARAMETERS = { LedNamespaceConsts.PROJECT_NAME,
				LedNamespaceConsts.CHECKSUM_FS, LedNamespaceConsts.CHECKSUM_FS_APP_PARAMS,
				LedNamespaceConsts.CHECKSUM_FS_WITHOUT_APP_PARAMS, LedNamespaceConsts.PROJECT_BUILD_TIME,
				LedNamespaceConsts.PROJECT_VERSION, LedNamespaceConsts.LICENCE_STATE, LedNamespaceConsts.SNTP_USAGE,
				LedNamespaceConsts.SNTP_SERVER_IP, LedNamespaceConsts.SNTP_SERVER_ENABLED, LedNamespaceConsts.SNTP_PORT,
				LedNamespaceConsts.REAL_TIME_CLOCK, LedNamespaceConsts.SUBNETMASK_V4, LedNamespaceConsts.GATEWAY_V4,
				LedNamespaceConsts.MAC_ADDRESS, LedNamespaceConsts.HARDWARE_VERSION, LedNamespaceConsts.FIRMWARE_VERSION,
				LedNamespaceConsts.FIRMWARE_REVISION, LedNamespaceConsts.FIRMWARE_UPDATE, LedNamespaceConsts.SERIAL_NO,
				LedNamespaceConsts.ORDER_NO, LedNamespaceConsts.DEVICE_KEY, LedNamespaceConsts.DEVICE_KEY_MANDATORY,
				LedNamespaceConsts.SECURITY_SD_SERIAL_NUMBER };

		private NetworkOnlineDetailsComposite _details;

		/** The device shown */
		private volatile NetworkOnlineDeviceEntry _device;

		/** Whether a refresh waits on the display thread */
		private final AtomicBoolean _refreshPending = new AtomicBoolean();

		@Override
		public void initialize(IManagedForm form) {
		}

		@Override
		public void createContents(Composite parent) {
			GridLayout layout = new GridLayout();
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			parent.setLayout(layout);
			_details = new NetworkOnlineDetailsComposite(parent, SWT.NONE);
		}

		@Override
		public void selectionChanged(IFormPart part, ISelection selection) {
			// With several devices selected, only the first is shown; anything else shows no
			// device.
			NetworkOnlineDeviceEntry device = null;
			if (selection instanceof IStructuredSelection
					&& ((IStructuredSelection) selection).getFirstElement() instanceof NetworkOnlineDeviceEntry) {
				device = (NetworkOnlineDeviceEntry) ((IStructuredSelection) selection).getFirstElement();
			}
			if (device != _device) {
				// Listeners move only when the device changes, so reselecting the same device does
				// not register this page twice.
				listen(_device, false);
				_device = device;
				listen(device, true);
			}
			// Runs even for the same device, so reselecting shows its current values. With no
			// device, the last values stay shown.
			refresh();
		}

		private void listen(NetworkOnlineDeviceEntry device, boolean add) {
			if (device == null) {
				return;
			}
			for (String parameter : DETAIL_PARAMETERS) {
				if (add) {
					device.addListener(parameter, this);
				} else {
					device.removeListener(parameter, this);
				}
			}
		}

		/**
		 * A shown value of the device changed: the details are refreshed on
		 * the display thread, once for the values that changed together.
		 */
		@Override
		public void deviceStatusUpdated() {
			// At most one refresh is pending. Changes arriving before it runs are shown by that
			// one refresh.
			if (_details == null || _details.isDisposed() || !_refreshPending.compareAndSet(false, true)) {
				return;
			}
			_details.getDisplay().asyncExec(() -> {
				// Cleared before populating, so a change during populate schedules another refresh
				// rather than being lost.
				_refreshPending.set(false);
				refresh();
			});
		}

		@Override
		public void refresh() {
			if (_details != null && !_details.isDisposed() && _device != null) {
				_details.populate(_device);
			}
		}

		@Override
		public void commit(boolean onSave) {
		}

		@Override
		public boolean isDirty() {
			return false;
		}

		@Override
		public boolean isStale() {
			return false;
		}

		@Override
		public boolean setFormInput(Object input) {
			return false;
		}

		@Override
		public void setFocus() {
			if (_details != null && !_details.isDisposed()) {
				_details.setFocus();
			}
		}

		@Override
		public void dispose() {
			// Otherwise the shown device would keep calling a disposed page.
			listen(_device, false);
			_device = null;
		}
	}
}
