/*
 * Builds the control row shown in the heading of an online network editor form and wires its
 * widgets to a shared device TableViewer, adding and removing a text filter and a backup filter on
 * it as the user types or ticks. The row also launches the device naming dialog, the firmware
 * manager, adapter selection, and a project or network scan. Each scan click drops the backup
 * filter and marks backup info as stale, so the next tick of the backup checkbox repopulates that
 * info first. The scanNetworkSelected flag records which kind of scan ran last, and refresh() and
 * the firmware manager read it to pick that scan's results.
 */
package com.dravera.pas.network.online.networkmanager.filtering;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.action.LauchDeviceNamingSyncDialogAction;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.actions.PopulateDeviceWithBackupInfoAction;
import com.dravera.pas.network.online.networkmanager.actions.ScanNetworkAction;
import com.dravera.pas.network.online.networkmanager.actions.SelectEthernetAdapterAction;
import com.dravera.pas.network.online.networkmanager.actions.scan.OnlineProjDeviceRetrievalThread;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesProcessManager;
import com.dravera.pas.network.online.runtimeinterface.ledstates.variwatch.LEDStatesVariableWatchProcess;
import com.dravera.pas.network.online.runtimeinterface.scan.ScanNetwork;
import com.dravera.pas.network.online.runtimeinterface.scan.ScanProject;
import com.dravera.pas.network.online.util.FirmwareUtil;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.gui.internal.PASMessages;
import com.dravera.pas.platform.gui.internal.custom.handlers.BuildProjectHandler;
import com.dravera.pas.platform.gui.util.OnlineOpenEditorActivityUtil;
import com.dravera.pas.platform.gui.util.ProjectSyncUtil;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;
import com.dravera.pas.platform.online.logic.projectsync.IOnlineStatusManager;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.IFirmwareManager;
import com.dravera.pas.services.core.logic.interfaces.INetworkAdapterService;

import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.util.ArrayList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 *       FilterComposite.java
 *
 *       This class is responsible for Filtering devices in Online Network Editor.
 *       Device filter and check boxes will be handled by this class.
 */
public class FilterComposite extends Composite {
	/**
	 * Supplies the form whose head holds this composite and the toolkit; the network scan action
	 * also receives its form.
	 */
	private IManagedForm _managedForm;
	/**
	 * Device table shared by every filter and scan here; filters are added to and removed from it,
	 * and its item count gates several buttons in refresh().
	 */
	private TableViewer _tableViewer;
	/** The fully exposed Toolkit */
	private FormToolkit _toolkit;
	/** The filter text field */
	private Text _filterText;
	/** The composite holding the adapter and scan buttons */
	private Composite _statusComposite;
	/** The button to perform device naming */
	private Button _deviceNamingButton;
	/** The button to perform firmware update */
	private Button _firmwareManagerButton;
	/** The "Display Devices with Backup Info Only" button */
	private Button _filterByBackupButton;
	/**
	 * A flag to indicate "Display Devices with Backup Info Only" needs to be run
	 * or not
	 */
	private boolean _popDeviceBackupInfoNeedsToBeRun;
	/** The label with the project checksum */
	private Label _projectChecksumLabel;

    /**
     * Set false just before a project scan runs and true after a network scan runs; refresh() and
     * the firmware manager read it to choose between the two scans' results, so it starts out
     * selecting the project scan.
     */
    boolean scanNetworkSelected = false;

	/** The Backup filter to filter devices with Backup info */
	private NetworkEditorDeviceBackupFilter _backupFilter;

	/** Table filter field */
	private NetworkEditorTextFilter _textFilter;

	/** Icon/Images initialization. */
    private Image NETWORK_IMAGE = Activator.getDefault().getBundledImage(
            Activator.NETWORK_SCAN_ICON);
    /**
     * Images are fetched from the plugin once per instance when the composite is created, then set
     * on the buttons below.
     */
    private Image PROJECT_IMAGE = Activator.getDefault().getBundledImage(
            Activator.ONLINE_EDITOR_ICON_PATH);
    private Image DEVICE_NAMING_IMAGE = Activator.getDefault().getBundledImage(
            "/icons/sync.gif"); //$NON-NLS-1$
    private Image FIRMWARE_UPDATE_IMAGE = Activator.getDefault().getBundledImage(
            "/icons/firmware_16x16.gif"); //$NON-NLS-1$
    private Image IP_ADDRESS_IMAGE = Activator.getDefault().getBundledImage(
            "/icons/ip_address.gif"); //$NON-NLS-1$

    /** The scan button */
    private Button projScanButton;
    /**
     * Network scan push button; like the project scan and adapter buttons, it is enabled only
     * while no firmware update is running.
     */
    private Button scanButton;
    /** The select ethernet adapter button */
    Button selectEthernetAdapterButton;

	/**
	 * Declare logger <code>logger</code> as variable defined by log4j.
	 */
	private static Logger logger =
			null;

	/**
	 * The logger object.
	 *
	 * @return the logger object
	 */
	public static Logger getLogger() {
		// Created on first use, so the plugin logger is looked up only when something asks for it.
		if (logger == null) {
			logger =
					PlatformCorePlugin.getLogger(FilterComposite.class);
		}
		return logger;
	}

	/**
	 * Constructor of FilterComposite.
	 *
	 * @param viewer the viewer
	 * @param managedForm the managed form
	 */
	public FilterComposite(TableViewer viewer, IManagedForm managedForm) {
		// The composite is parented to the heading of the managed form, not its body, so it
		// appears in the form's title area.
		super(managedForm.getForm().getForm().getHead(), SWT.NONE);

		// Kept for listeners that run long after construction, such as the network scan action,
		// which needs the form.
		this._managedForm = managedForm;
		this._tableViewer = viewer;
		this._toolkit = managedForm.getToolkit();

		GridLayout layoutFiltersComp = new GridLayout();
		// The first row fills all five columns: filter text 1, device naming container 1, firmware
		// container 1 and status composite 2. The backup checkbox then starts the next row.
		layoutFiltersComp.numColumns = 5;
		layoutFiltersComp.makeColumnsEqualWidth = false;
		this.setLayout(layoutFiltersComp);

		// One filter instance is kept for the editor's lifetime; its text is updated and it is
		// re-added to the viewer on each key release.
		_textFilter = new NetworkEditorTextFilter();

		// Filter text
		_filterText =
				_toolkit.createText(this, "", SWT.BORDER | SWT.SINGLE); // $NON-NLS-1$
		// The field starts with a gray hint message rather than empty; the key and mouse listeners
		// below treat that exact text as meaning no filter.
		_filterText.setText(Messages.filterByDeviceName_MESSAGE);
		_filterText.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
		GridData filterTextGridData = new GridData(GridData.FILL_HORIZONTAL);
		// Fills horizontally but does not claim spare width, so the field keeps its preferred
		// size.
		filterTextGridData.grabExcessHorizontalSpace = false;
		filterTextGridData.horizontalSpan = 1;
		_filterText.setLayoutData(filterTextGridData);

		GridData filterLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		filterLayoutData.horizontalAlignment =
				SWT.LEFT;
		filterLayoutData.verticalAlignment =
				SWT.TOP;

		// Places this composite at the left and top of the form head.
		this.setLayoutData(filterLayoutData);

		_filterText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Runs after the key has changed the text. An empty field restores the gray hint
				// and removes the filter, which shows every row again.
				if (_filterText.getText().length() == 0) {
					_filterText.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
					_filterText.setText(Messages.filterByDeviceName_MESSAGE);
					_tableViewer.removeFilter(_textFilter);
				}
				else {
					// Removing before adding keeps a single copy of the filter on the viewer, and
					// addFilter makes the viewer refilter with the new text. For example, typing
					// "ab" into an empty field filters first by "a", then by "ab".
					_tableViewer.getTable().clearAll();
					_tableViewer.removeFilter(_textFilter);
					_textFilter.setText(_filterText.getText());
					_tableViewer.addFilter(_textFilter);
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Runs before the key changes the text. If the hint is still shown, it is cleared
				// and turned black, so the typed character starts a fresh filter text instead of
				// being appended to the hint.
				if (_filterText.getText().equals(Messages.filterByDeviceName_MESSAGE)) {
					_filterText.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
					_filterText.setText(""); // $NON-NLS-1$
				}
			}
		});

		_filterText.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// A click always turns the text black but clears it only when it still holds the
				// hint, so a real filter text stays editable.
				_filterText.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
				if (_filterText.getText().equals(Messages.filterByDeviceName_MESSAGE)) {
					_filterText.setText(""); // $NON-NLS-1$
				}
			}
		});

		// Checked once here; later changes are picked up only by refresh(), which asks the service
		// again.
		boolean firmwareUpdateRunning = isFirmwareUpdateRunning();
		String tooltip =  (firmwareUpdateRunning) ?
				Messages.FIRMWARE_UPDATE_RUNNING_TOOLTIP: ""; // $NON-NLS-1$
		// Each button sits alone in a FillLayout container that stretches it over the container's
		// cell; the tooltip is set on that container.
		Composite buttonContainer = new Composite(this, SWT.NONE);
		buttonContainer.setLayout(new FillLayout());

		_deviceNamingButton = new Button(buttonContainer,
				SWT.FLAT | SWT.RIGHT_TO_LEFT);
		_deviceNamingButton.setText(Messages.nameDevices_BUTTON_TEXT);
		_deviceNamingButton.setImage(DEVICE_NAMING_IMAGE);
		// The tooltip stays empty unless a firmware update was running when the composite was
		// built.
		_deviceNamingButton.getParent().setToolTipText(tooltip);

        _deviceNamingButton.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Device naming needs the runtime bound to the right address; otherwise the user
				// is shown the PC address from the adapter service and nothing is launched.
				if(!ProjectSyncUtil.isRuntimeBoundToRightAddress()){
					INetworkAdapterService service =	(INetworkAdapterService) PASServicePlugin.getPASService(INetworkAdapterService.class.getName());
					MessageDialog.openInformation(
		                    Display.getDefault().getActiveShell(),
		                    Messages.networkScanScanninMsg_FailAdapterMsg_MSG_DIALOG_TITLE,
	                        NLS.bind(
                                    Messages.networkScanScanninMsg_FailAdapterMsg_MSG_DIALOG_TEXT,
                                    service.getPASPCIPAddress()
	                            )
	                    );  //$NON-NLS-1$ //$NON-NLS-2$
       				return;
				}

				// The dialog action is queued on the UI thread and always receives the devices
				// from the last network scan, whichever kind of scan ran last.
				Display.getDefault().asyncExec(
					new LauchDeviceNamingSyncDialogAction(
						ScanNetwork.instance().getNetworkDevicesFromLastScan())
				);
			 }
		});

		// Starts disabled; enablePerformDeviceNamingButton or refresh() turn it on once the table
		// has rows.
		_deviceNamingButton.setEnabled(false);

		buttonContainer = new Composite(this, SWT.NONE);
		buttonContainer.setLayout(new FillLayout());

		_firmwareManagerButton = new Button(buttonContainer,
				SWT.FLAT | SWT.RIGHT_TO_LEFT);
		_firmwareManagerButton.setText(Messages.firmwareManager_BUTTON_TEXT);
		_firmwareManagerButton.setImage(FIRMWARE_UPDATE_IMAGE);
		_firmwareManagerButton.getParent().setToolTipText(tooltip);
		_firmwareManagerButton.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {

				// The service is looked up on every click. The flag passed on tells the manager
				// whether the last scan was a network scan (true) or a project scan (false).
				IFirmwareManager firmwareUpdateService =
						(IFirmwareManager) PASServicePlugin
						.getPASService(IFirmwareManager.class);

	             // Launch the Firmware Update wizard
	            firmwareUpdateService.launchFirwmareManager(scanNetworkSelected);
			}
		});
		// Starts disabled; refresh() enables it only when the table has rows and FirmwareUtil
		// keeps at least one device from the last scan.
		_firmwareManagerButton.setEnabled(false);

		// Order matters for the grid: the status composite must be created before the checkbox so
		// it takes the last two cells of the first row.
		addStatusFieldAndScanButton(firmwareUpdateRunning,tooltip);
		addDisplayDevicesWithBackupFilter();

		_projectChecksumLabel = new Label(this, SWT.NONE);
		GridData checksumLabelData = new GridData(GridData.FILL_HORIZONTAL);
		checksumLabelData.grabExcessHorizontalSpace = false;
		checksumLabelData.horizontalSpan = 2;
		// Excluded from the layout while hidden, so it takes no space until showProjectChecksum
		// gives it a value.
		checksumLabelData.exclude = true;
		_projectChecksumLabel.setLayoutData(checksumLabelData);
		_projectChecksumLabel.setVisible(false);
    }

	/**
	 * Creates the checkbox for "Filter Devices by backup information"
	 */
	private void addDisplayDevicesWithBackupFilter(){
		// Created once; ticking the checkbox adds it to the viewer, and unticking or any scan
		// removes it.
		_backupFilter = new NetworkEditorDeviceBackupFilter();

		_filterByBackupButton = new Button(this, SWT.CHECK);
		_filterByBackupButton.setText(Messages.filterByBackup_BUTTON_TEXT);
		GridData backupButtonData = new GridData(GridData.FILL_HORIZONTAL);
		backupButtonData.grabExcessHorizontalSpace = false;
		// Spans four of the five columns on the second row. It starts unticked and disabled until
		// enableFilterByBackupButton or refresh() enables it.
		backupButtonData.horizontalSpan = 4;
		_filterByBackupButton.setLayoutData(backupButtonData);
		_filterByBackupButton.setSelection(false);
		_filterByBackupButton.setEnabled(false);
		_filterByBackupButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent event) {
					if(_filterByBackupButton.getSelection()) {
						// Backup info is filled in once per scan: every scan click sets the flag,
						// and the UI task below clears it after populating, so later ticks just
						// reapply the filter.
						if(_popDeviceBackupInfoNeedsToBeRun) {

							ProgressMonitorDialog progressDialog =
									new ProgressMonitorDialog(Display.getDefault()
											.getActiveShell());
							progressDialog.setOpenOnRun(true);
							try
							{
								// Runs with fork true and no cancel. The runnable works off the UI
								// thread and only posts the population to the UI thread with
								// asyncExec, where the action that receives the viewer runs; it
								// then reports 100 work units.
								progressDialog.run(true, false, new IRunnableWithProgress() {
									@Override
									public void run(IProgressMonitor monitor)
											throws InvocationTargetException, InterruptedException {
										monitor.beginTask(
												Messages.filterByDeviceBackup_PROGRESS_MSG,
												IProgressMonitor.UNKNOWN);
										Display.getDefault().asyncExec(new Runnable(){

											@Override
											public void run() {
												new PopulateDeviceWithBackupInfoAction(_tableViewer)
												.populateBackupInfoOnDevice();
												// Cleared only after the population itself has run
												// on the UI thread.
												_popDeviceBackupInfoNeedsToBeRun = false;
											}
										});
										monitor.worked(100);
									}
								});
							}
							catch (InvocationTargetException | InterruptedException exception)
							{
								// Failures of the progress run are logged, then rethrown unchecked
								// from the selection handler.
								ExceptionLogger.logException(exception);
								throw new RuntimeException(exception);
							}
						}
						// Reached both after a repopulation and on a repeat tick, so the filter is
						// always applied when the box is ticked.
						_tableViewer.addFilter(_backupFilter);
					} else {
						// Unticking removes the filter but leaves the flag as is, so backup info
						// is not fetched again until the next scan.
						_tableViewer.removeFilter(_backupFilter);
					}
				}
			});
	}

	/**
	 * Checks for online activity in Project Editor.
	 *
	 * @return true, if online activity is in progress
	 */
	private boolean checkForOnlineActivity() {
		//check for online activities in any of the opened project editor.
		return OnlineOpenEditorActivityUtil.isOnlineActivityInProgress(
											PASMessages.OnlineActivity_Cannot_Scan_Message);
	}

	/**
	 * Adds the status field.
	 *
	 * @param firmwareUpdateRunning whether a firmware update is running
	 * @param toolTip the tool tip
	 */
	public void addStatusFieldAndScanButton(boolean firmwareUpdateRunning, String toolTip) {

		// Holds the adapter, project scan and network scan buttons in three columns and takes the
		// last two cells of the first row, aligned to the end.
		_statusComposite = new Composite(this, SWT.NONE);
		GridLayout statusCompositeLayout = new GridLayout();
		statusCompositeLayout.numColumns = 3;
		statusCompositeLayout.makeColumnsEqualWidth = false;
		_statusComposite.setLayout(statusCompositeLayout);

		GridData statusCompositeLayoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END);
		statusCompositeLayoutData.horizontalSpan = 2;
		_statusComposite.setLayoutData(statusCompositeLayoutData);

		Composite buttonContainer = new Composite(_statusComposite, SWT.NONE);
		buttonContainer.setLayout(new FillLayout());

        // Enabled only when no firmware update was running at construction; refresh() updates it
        // later.
        selectEthernetAdapterButton  = new Button(buttonContainer,
				SWT.FLAT | SWT.RIGHT_TO_LEFT);
        selectEthernetAdapterButton.setImage(IP_ADDRESS_IMAGE);
        selectEthernetAdapterButton.setText(Messages.selectEthernetAdapter_BUTTON_TEXT);
        selectEthernetAdapterButton.setEnabled(!firmwareUpdateRunning);
        selectEthernetAdapterButton.getParent().setToolTipText(toolTip);

        selectEthernetAdapterButton.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event) {
            	// The click is handled later on the UI thread: it is printed to standard output
            	// and written to the user action log, then a new SelectEthernetAdapterAction runs.
            	Display.getDefault().asyncExec(
    					new Runnable() {
    						@Override
    						public void run() {
    							System.out.println("Select Ethernet Adapter Action Selected");  //$NON-NLS-1$
    							PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), "Select Ethernet Adapter button is clicked on Online Network Editor"); //$NON-NLS-1$ //$NON-NLS-2$
    	            			SelectEthernetAdapterAction selectEthernetAdapterAction = new SelectEthernetAdapterAction();
    	            			selectEthernetAdapterAction.run();
    						}
    					}
    				);
            }
        });

        // A single retrieval runnable, holding this composite and the table, is built here and
        // reused as the progress dialog's work on every project scan click.
        final OnlineProjDeviceRetrievalThread projDeviceThread= new OnlineProjDeviceRetrievalThread(this, _tableViewer);
		buttonContainer = new Composite(_statusComposite, SWT.NONE);
		buttonContainer.setLayout(new FillLayout());

		projScanButton = new Button(buttonContainer,
				SWT.FLAT | SWT.RIGHT_TO_LEFT);
		projScanButton.setImage(PROJECT_IMAGE);
		projScanButton.setText(Messages.projectScan_BUTTON_TEXT);
		projScanButton.setEnabled(!firmwareUpdateRunning);
		projScanButton.getParent().setToolTipText(toolTip);

		projScanButton.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
			    // Each scan first unticks and removes the backup filter and marks backup info as
			    // stale, so old backup data does not filter the new device list.
			    resetFilterByDevicesWithBackup();
			// syncExec runs these steps on the UI thread and returns only after they finish; any
			// early return below skips the rest of the scan.
			Display.getDefault().syncExec(
					new Runnable() {
						@Override
						public void run() {
							PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), "Scan project button is clicked on Online Network Editor");  //$NON-NLS-1$//$NON-NLS-2$
							// A scan needs an active project that is active and not hidden in the
							// GUI; otherwise a warning is shown and nothing else happens.
							if(PlatformLogicPlugin.getProjectManager().getActiveProject() == null
							|| !PlatformLogicPlugin.getProjectManager().getActivePasProject().isActive()
							|| PlatformLogicPlugin.getProjectManager().getActivePasProject().isHiddenInGui()){
								MessageDialog.openWarning(Display.getDefault().getActiveShell(), "PSS4000", Messages.noActiveProject);  //$NON-NLS-1$
								return;
							}
							else {

							//call the unsubscribe operation
							LEDStatesVariableWatchProcess ledProcess = LedStatesProcessManager.instance().getCurrentLEDVariWatchProcess();
			         	    // When a LED watch process exists, all its subscriptions are dropped
			         	    // and the table is emptied before the scan fills it again.
			         	    if(ledProcess != null) {
			         	    	ledProcess.unsubscribeAll();

			         	    	_tableViewer.setInput(null);

			         	    	_tableViewer.refresh();
			         		}

			         	    // The scan is skipped while an online activity runs in an open project
			         	    // editor; the message passed to the utility says that scanning is not
			         	    // possible.
			         	    if(!checkForOnlineActivity()){

			         	    	INetworkAdapterService service = (INetworkAdapterService) PASServicePlugin.getPASService(INetworkAdapterService.class.getName());
			         	    	// The same adapter check as device naming: a runtime not bound to
			         	    	// the right address stops the scan after the user is shown the PC
			         	    	// address.
			         	    	if(!ProjectSyncUtil.isRuntimeBoundToRightAddress()){
			         	    		MessageDialog.openInformation(
			         			        Display.getDefault().getActiveShell(),
			         			        Messages.networkScanScanninMsg_FailAdapterMsg_MSG_DIALOG_TITLE,
			                                NLS.bind(
			                                        Messages.networkScanScanninMsg_FailAdapterMsg_MSG_DIALOG_TEXT,
			                                        service.getPASPCIPAddress()
			         	                            )
			         	                );  //$NON-NLS-1$ //$NON-NLS-2$
			         	    		return;
			         	    	}
			         	    	// && binds tighter than ||, so this reads as (address unusable and
			         	    	// adapter not bound) or project out of sync. For example, an
			         	    	// unusable address with a bound adapter and a project in sync
			         	    	// gives (true && false) || false, so no build or sync happens.
			         	    	if(!service.isIpAddressUsable(service.getPASPCIPAddress()) && !service.isAdapterIpAddressBoundToRuntime()
			         	    			|| !IOnlineStatusManager.SingleTon.get().isProjectInSyncWithLocalRuntime()){
			         	    		// A project that needs a build is saved and built only with
			         	    		// the user's consent; declining stops the scan.
			         	    		if(PlatformLogicPlugin.getProjectManager().getActivePasProject().isBuildRequired()){
		    	    					BuildProjectHandler buildProjectHandler = new BuildProjectHandler();
		    	    					if(!buildProjectHandler.promptUserToSaveAndBuild()){
		    	    						return;
		    	    					}
		    	    				}

			         	    	    // The local runtime is then synced when needed; a failed sync
			         	    	    // stops the scan.
			         	    	    if(!ProjectSyncUtil.syncLocalRuntimeIfNecessary()){
			         			    	return;
			         			    }
			         	    	}
				   	    		// The anonymous subclass overrides createCancelButton with an
				   	    		// empty body, so no cancel button is shown; the run below is also
				   	    		// not cancelable.
				   	    		ProgressMonitorDialog progressDialog =
			            				new ProgressMonitorDialog(Display.getDefault().getActiveShell()) {
			            				// Override the createCancelButton here so we don't have a cancel button.
			            		               @Override
					            			public void createCancelButton(Composite parent) {}
			            		            };
			     	            progressDialog.setOpenOnRun(true);
			     	            // Set before the run, so from here on refresh() and the firmware
			     	            // manager use the project scan results.
			     	            scanNetworkSelected = false;
			     	            try
			     	            {
			     	            	// With fork true, projDeviceThread runs off the UI thread
			     	            	// while the dialog blocks input; the call returns when it
			     	            	// ends.
			     	            	progressDialog.run(true, false, projDeviceThread);
			     	            }
			     	            catch (InvocationTargetException ex)
			     	            {
			     	            	// Failures are only logged and nothing is rethrown, so the
			     	            	// click handler ends normally.
			     	            	ExceptionLogger.logException(ex);
			     	            }
			     	            catch (InterruptedException ex)
			     	            {
			     	            	ExceptionLogger.logException(ex);
			     	            }
			     	            catch (Exception ex)
			     	            {
			     	            	ExceptionLogger.logException(ex);
			     	            }
			         	    }
						}
					}
			}

		);
			}
		});

		// "Network Scan" push button
		buttonContainer = new Composite(_statusComposite, SWT.NONE);
		buttonContainer.setLayout(new FillLayout());

		scanButton = new Button(buttonContainer,
				SWT.FLAT | SWT.RIGHT_TO_LEFT);
		scanButton.setImage(NETWORK_IMAGE);
		scanButton.setText(Messages.networkScan_BUTTON_TEXT);
		// Disabled while a firmware update runs; refresh() re-enables it.
		scanButton.setEnabled(!firmwareUpdateRunning);
		scanButton.getParent().setToolTipText(firmwareUpdateRunning ? "Firmware update running": ""); // $NON-NLS-1$

		//add listener
        scanButton.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
			  // Same reset as the project scan: the backup filter is dropped and backup info is
			  // marked stale.
			  resetFilterByDevicesWithBackup();

			  Display.getDefault().syncExec(
						new Runnable() {
							@Override
							public void run() {
							// After the user action log entry, the checksum label is hidden
							// because a network scan has no project. The scan action then runs
							// with the table and the form.
							PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), "Scan Network button is clicked on Online Network Editor");  //$NON-NLS-1$//$NON-NLS-2$

		            		//No project name then no checksum
							showProjectChecksum("");  //$NON-NLS-1$
							//launch the scan action
							ScanNetworkAction scanNetworkAction = new ScanNetworkAction(_tableViewer, _managedForm.getForm());
	                 		scanNetworkAction.run();
	                 		// Set only after run() returns, so from then on the firmware manager
	                 		// and refresh() read the network scan results.
	                 		scanNetworkSelected = true;
							}
						}
				);
			}
		});
	}

	/**
	 * Makes the project checksum label visible/invisible and sets the
	 * checksum value if visible.
	 *
	 * @param projectChecksum the project checksum
	 */
	public void showProjectChecksum(final String projectChecksum){
		// Queued with asyncExec so it can be called from any thread; the label changes happen
		// later on the UI thread. projectChecksum must not be null, because its length is read
		// first, and an empty string hides the label.
		Display.getDefault().asyncExec(
				new Runnable(){

					@Override
					public void run() {
						if(projectChecksum.length() == 0){
							_projectChecksumLabel.setText(""); //$NON-NLS-1$
							displayChecksumLabel(false);
						} else { // show the label
							displayChecksumLabel(true);

							// Produces " (<label> : <HEX>)"; for example, "255" gives the hex part
							// "FF".
							String currentText = new StringBuilder(" (").append(Messages.projectChecksum_LABEL)
									.append(" : ").append(convertChecksumToHex(projectChecksum) + ")").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							_projectChecksumLabel.setText(currentText);
						}
					}

					/**
					 * Shows or hides the checksum label.
					 *
					 * @param visible True if the checksum label has to be displayed
					 */
					private void displayChecksumLabel(boolean visible){
						// Visibility and exclude change together, because a hidden control still
						// reserves its grid cell unless it is excluded. The layout then runs three
						// parents up, on the container of the form head, so the whole head area is
						// laid out again.
						_projectChecksumLabel.setVisible(visible);
						((GridData)_projectChecksumLabel.getLayoutData()).exclude = !visible;
						//to force refresh, when the visible property of a control is changed
						_projectChecksumLabel.getParent().getParent().getParent().layout();
					}
				}
			);
	}

	/** Converts the checksum to Hex format.
	 *
	 * @param fullChecksum if the checksum length is greater zero it will be converted into hex and returned
	 * @return the string
	 */
	private String convertChecksumToHex(String fullChecksum){
		try{
			if(fullChecksum != null && fullChecksum.length() > 0){
				// The string is parsed as a decimal integer of any size; intValue keeps only the
				// low 32 bits, and toHexString prints them unsigned. For example, "4294967295" and
				// "-1" both give "FFFFFFFF", and "255" gives "FF".
				BigInteger reSignedChecksum = new BigInteger(fullChecksum);
				return Integer.toHexString(reSignedChecksum.intValue()).toUpperCase();
			}
			else {
				// Null or empty input gives an empty string.
				return "";  //$NON-NLS-1$
			}
		}
		catch(NumberFormatException nfex){
			// Text that is not a decimal number is logged to both loggers and gives an empty
			// string, which leaves the label as " (<label> : )".
			ExceptionLogger.logException(nfex);
			PlatformCorePlugin.getLogger(FilterComposite.class).error(nfex.getMessage(),nfex);
			return "";  //$NON-NLS-1$
		}

	}

	/** Enables/Disables the device naming button.
	 *
	 * @param enable the enable/disable flag
	 */
	public void enablePerformDeviceNamingButton(boolean enable) {
		// Sets the naming button directly; refresh() sets it again whenever the table has rows.
		_deviceNamingButton.setEnabled(enable);
	}

	/** Enables/Disables the "Display Devices With Backup Only".
	 *
	 * @param enable the enable/disable flag
	 */
	public void enableFilterByBackupButton(boolean enable) {
		// Sets the checkbox directly; refresh() sets it again whenever the table has rows.
		_filterByBackupButton.setEnabled(enable);
	}

	/**
	 * Sets the checkbox for "Devices With Backup Only" set to false and flags it to request a backup info update.
	 */
	private void resetFilterByDevicesWithBackup() {
		// setSelection does not fire the selection listener, so the filter is removed here
		// directly and no backup population runs.
		_popDeviceBackupInfoNeedsToBeRun = true;
		_tableViewer.removeFilter(_backupFilter);
		_filterByBackupButton.setSelection(false);
	}

	/** Enables/Disables the firmware update button.
	 *
	 * @param enable the enable/disable flag
	 */
	public void enablePerformFirmwareUpdateButton(boolean enable) {
		// refresh() sets this button on every call, so a value given here holds only until the
		// next refresh.
		_firmwareManagerButton.setEnabled(enable);
	}

    /** Refresh.
     */
    public void refresh() {
		// Every button follows the firmware update state: enabled with no tooltip when no update
		// runs, and disabled with the running tooltip while one does.
		boolean enable = !isFirmwareUpdateRunning();
		String tooltip = (enable) ? "" : Messages.FIRMWARE_UPDATE_RUNNING_TOOLTIP;  // $NON-NLS-1$
		// The naming and backup buttons change only when the table has rows; with an empty table
		// they keep their current state.
		if(_tableViewer.getTable().getItemCount() != 0){
			_deviceNamingButton.setEnabled(enable);
			_filterByBackupButton.setEnabled(enable);
		}
		ArrayList<NetworkOnlineDeviceEntry> scan = new ArrayList<NetworkOnlineDeviceEntry>();
		// Picks the device list of whichever scan ran last, according to scanNetworkSelected.
		if (scanNetworkSelected) {
            scan = ScanNetwork.instance().getNetworkDevicesFromLastScan();
		} else {
		    scan = (ArrayList) ScanProject.instance().getNetworkDevicesFromLastScan();
		}
		// The firmware button needs rows in the table and at least one device kept by FirmwareUtil
		// from that list. For example, three rows with no kept device leave it disabled; with both
		// present it stays disabled anyway during a firmware update.
		if((_tableViewer.getTable().getItemCount() != 0) && (FirmwareUtil.filterDevices(scan).size() != 0)) {
			_firmwareManagerButton.setEnabled(enable);
		}
		else {
			_firmwareManagerButton.setEnabled(false);
		}
		_firmwareManagerButton.getParent().setToolTipText(tooltip);
		_deviceNamingButton.getParent().setToolTipText(tooltip);
		// The checkbox was created directly in this composite, so this tooltip is set on the whole
		// row rather than on a button container.
		_filterByBackupButton.getParent().setToolTipText(tooltip);
		selectEthernetAdapterButton.setEnabled(enable);
		selectEthernetAdapterButton.getParent().setToolTipText(tooltip);
		projScanButton.setEnabled(enable);
		projScanButton.getParent().setToolTipText(tooltip);
		scanButton.setEnabled(enable);
		scanButton.getParent().setToolTipText(tooltip);
    }


	/**
	 * Checks if is firmware update running.
	 *
	 * @return true, if is firmware update running
	 */
	private boolean isFirmwareUpdateRunning(){
		// The firmware service is looked up on each call, so the constructor and every refresh()
		// see the current update state.
		IFirmwareManager firmwareUpdateService =
				(IFirmwareManager) PASServicePlugin
				.getPASService(IFirmwareManager.class);
		return firmwareUpdateService.isUpdateFirmwareInProgress();
	}
}
