/*
 * Shows the project's devices in a table and runs a download to them, with optional download of
 * source backups. The dialog shows its own buttons through overridden base-class hooks;
 * createButtonsForButtonBar finishes by calling setData. setData starts a background thread that
 * syncs the local runtime, checks download impact, and then fills the table. It also starts a
 * second thread that refreshes the table every half second. Pressing Start runs the safety check
 * and then the download on a worker thread. On success, a further thread waits for the devices'
 * diagnostic LEDs, counting down to a timeout. Worker threads reach the widgets only through
 * Display.asyncExec or syncExec, and they share flags such as _downloadCancelled and
 * _refreshDialog with the UI thread.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.common.RowNumberColumnLabelProvider;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.networkmanager.actions.logic.FsChecksumFunction;
import com.dravera.pas.network.online.updnsource.OnlineBackupPerformanceDialog;
import com.dravera.pas.network.online.updnsource.OnlineDownloadBackupControler;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.core.utils.ExtensionHelper;
import com.dravera.pas.platform.gui.internal.PASMessages;
import com.dravera.pas.platform.gui.internal.custom.handlers.LaunchHelpHandler;
import com.dravera.pas.platform.gui.internal.jobs.DownloadBinariesJob;
import com.dravera.pas.platform.gui.lookandfeel.PilzLookAndFeelUtils;
import com.dravera.pas.platform.gui.util.ProjectSyncUtil;
import com.dravera.pas.platform.logic.pasevent.PasEvent;
import com.dravera.pas.platform.logic.pasevent.PasNotifier;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.platform.online.logic.DownloadBackupCntrlr;
import com.dravera.pas.platform.online.logic.DownloadBackupUtils;
import com.dravera.pas.platform.online.logic.IDownloadProjectListener;
import com.dravera.pas.platform.online.logic.OnlineDownloadBackupUtils;
import com.dravera.pas.sspbuildsystem.logic.util.SSPIDutil;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog that adds the device table, the threads and the download flow to DownloadDialogBase.
 */
public class DownloadDialog extends DownloadDialogBase
{
    /**
     * Created fresh for each download in doDownload; stays null until the first download starts,
     * so cancelPressed does nothing before then.
     */
    private IProgressMonitor progressMonitor = null;
    /**
     * Bare device names used as the first table input, and later as the key list for building the
     * online statuses.
     */
    private Iterable<String> deviceNames = null;
    /**
     * Written by the impact thread and then read on the UI thread and in onDownloadFinish; it
     * holds the rows the table shows after the impact check.
     */
    private List<DeviceOnlineStatus> devicesOnlineStatus = null;
    private final IPasProject pasProject;
    /** watches the diagnostic led(s) of the devices. */
    private WatchDiagState watchDiagState;
    /**
     * Upper bound of the progress bar, which is created indeterminate in createPilzDialogArea.
     */
    private static final int PROGRESS_BAR_MAX = 200;

    /** one second in millis. */
    private static final int ONE_SEC = 1000;

    /** two seconds in millis. */
    private static final int TWO_SEC = 2 * ONE_SEC;
    /**
     * Reference to the LED refresh thread; stopPollingAndRefreshing clears it, and the thread
     * itself stops when _refreshDialog becomes false.
     */
    private DeviceLedStatesRefreshThread _deviceLedStatesRefreshThread;
    /**
     * Loop condition of DeviceLedStatesRefreshThread; setting it false ends that loop after its
     * current sleep.
     */
    private boolean _refreshDialog = true;
    /**
     * Once set, setMessage drops every later message; the shown code never sets it back to false.
     */
    private boolean _downloadCancelled;
    
    /**
     * Listeners registered under this extension point id; each one is told about every successful
     * download in doDownload.
     */
    private static final ExtensionHelper<IDownloadProjectListener> downloadListenerExtension
                                      = new ExtensionHelper<IDownloadProjectListener>("com.dravera.pas.platform.online.logic.downloadListener");
    
    /***********************************************************************************************************************************
     * Constants 
     **********************************************************************************************************************************/

    /** Constant for empty string. */
    protected static final String EMPTY_STRING = ""; //$NON-NLS-1$

    /** download button id */
    protected static final int START_DOWNLOAD_BUTTON_ID = 900;
	
    /** 
     *  get logger
     */
    public static Logger getLogger()
    {
        return PlatformCorePlugin.getLogger(DownloadDialog.class);
    }    

    /**
     * Constructor.
     *
     * @param parentShell
     *            the parent shell
     * @param pasProject
     *            the project to download
     */
    public DownloadDialog(Shell parentShell, IPasProject pasProject)
    {
        // The base class also gets the project, but this class keeps its own final copy for the
        // download job and the checksum check.
        super(parentShell, pasProject);
        this.pasProject = pasProject;
    }

    /**
     * The window close box runs the same cleanup as the Close button, so the refresh thread and
     * LED watching also stop on that path.
     */
    @Override
    protected void handleShellCloseEvent() 
    {
        // closing the shell cleans up the same way as the Close button
        cleanUpAndClose();
    }
    
    /**
     * Stacks the progress bar, an empty label, the info label, a spacer, the device table, another
     * spacer and the up/down section. They sit in one column of a GridLayout with 12-pixel margins
     * and no spacing between them.
     */
    @Override
    protected Control createPilzDialogArea(final Composite parent)
    {
        // layout a top-level-composite in order to allow standard margins defined in the parent layout.
    	Composite panel = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout();
        layout.marginHeight = 12;
        layout.marginWidth = 12; 
        layout.verticalSpacing = 0; 
        layout.horizontalSpacing = 0;
        panel.setLayout(layout);
        panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        panel.setFont(parent.getFont());

        // The bar is created indeterminate, so it only shows activity. setData hides it again once
        // the impact check is done.
        createProgressBar(panel, SWT.INDETERMINATE);
        _progressBar.setMaximum(PROGRESS_BAR_MAX);

        final Label countDownLabel = new Label(panel, SWT.HORIZONTAL); 
        countDownLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        createDownloadInfoLabel(panel);

        final Label spacerAboveTable = new Label(panel, SWT.HORIZONTAL);
        spacerAboveTable.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        createTableViewer(panel);
        
        final Label spacerBelowTable = new Label(panel, SWT.HORIZONTAL);
        spacerBelowTable.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        createUpDown(panel);

        // Turns on the help button; helpPressed opens the "download" help context.
        setHelpAvailable(true);
        panel.redraw();
        panel.pack();
        return panel;
    }

    /**
     * Must run after the buttons exist, because it switches them off while the background impact
     * check runs. A SWTException thrown because the dialog was already disposed is caught and only
     * logged.
     */
    private void setData()
    {
    	try
    	{

    		// The table shows bare names at first; the impact thread later replaces this input
    		// with DeviceOnlineStatus rows.
    		deviceNames = DownloadStatusUtils.getDeviceNames();
    		_tableViewer.setInput(deviceNames);
    		PilzLookAndFeelUtils.applyPilzLookAndFeelToTable(_tableViewer.getTable());

    		// A non-null backup error is shown at once. It also keeps the source-backup button
    		// disabled and skips the source impact check.
    		String err = getBackupError();
    		boolean allowDownloadBackup = (err == null);
    		if (err != null)
    		{
    			displayBackupStatus(err, false, Messages.Information_Title_Start_Download_SrcEnabled);
    		}
    		setMessage(PASMessages.DownloadDialog_MESSAGE_ConfigProgInterface, IMessageProvider.INFORMATION);
    		_progressBar.setVisible(true);
    		// Every action button stays disabled until the impact thread's final asyncExec turns
    		// them back on.
    		_buttonDownload.setEnabled(false);
    		_btnDownloadUpDn.setEnabled(false);
    		_btnDownloadLicense.setEnabled(false);
    		_buttonClose.setEnabled(false);
    		
    		// Runs off the UI thread because the runtime sync and the device queries can take a
    		// while. Every widget change inside it goes through Display.asyncExec.
    		Thread impactThread = new Thread(new Runnable()
    		{
    			@Override
    			public void run()
    			{
    				// sync the local runtime if necessary
    				doLocalDownload();
    				// When the impact check is switched off in the preferences, dummy statuses are
    				// built instead, so the table still gets one row per device.
    				if (Preferences.checkDownloadImpactStatus())
    				{
    					Display.getDefault().asyncExec(new Runnable()
    					{
    						public void run()
    						{
    							setMessage(PASMessages.DownloadDialog_MESSAGE_CheckingImpact, IMessageProvider.INFORMATION);
    						}
    					});

    					devicesOnlineStatus = DownloadStatusUtils.getDevicesOnlineStatus(deviceNames);
    					DownloadStatusUtils.getInstance().resetAndAddImpact(devicesOnlineStatus);
    					// The source-device backup is compared with the project only when the
    					// download-source property is set and no backup error was found.
    					if (getApplyDownloadSourceProperty() 
    						&& allowDownloadBackup)
    					{
    						checkDownloadSourceDeviceImpact();
    					}
    				}
    				else
    				{
    					devicesOnlineStatus = DownloadStatusUtils.getDummyDevicesOnlineStatus(deviceNames);
    				}
    				Display.getDefault().asyncExec(new Runnable()
    				{
    					public void run()
    					{
    						// Swaps the name list for the status rows, then re-applies the table
    						// look, because the input has changed.
    						_tableViewer.setInput(devicesOnlineStatus);
    						PilzLookAndFeelUtils.applyPilzLookAndFeelToTable(_tableViewer.getTable());
    						_progressBar.setVisible(false);
    						setMessage(PASMessages.DownloadDialog_MESSAGE_ClickStartDownloadToStartDownloading, IMessageProvider.INFORMATION);
    						_buttonDownload.setEnabled(true);
    						_btnDownloadLicense.setEnabled(true);
    						// Download-with-source follows the backup check from the start of
    						// setData.
    						_btnDownloadUpDn.setEnabled(allowDownloadBackup);
    						_buttonCancel.setEnabled(false);
    						
    						// WatchDiagState exists only when LED subscription is on. WaitRunnable
    						// and setMessageOnDone use it only under the same preference.
    						if (Preferences.subscribeForDeviceDiagLeds())
    						{
    							watchDiagState = new WatchDiagState(devicesOnlineStatus);
    						}
    						_buttonClose.setEnabled(true);
    						// Applies the base class's validation for download-with-license now
    						// that the buttons are enabled again.
    						applyValidation_DownloadWithLicense();
    					}
    				});
    			}
    		});    		
    		impactThread.setName("Download Dialog Status");
    		impactThread.start();

    		// The refresh thread starts at once and runs alongside the impact thread, redrawing
    		// the table every 500 ms until stopPollingAndRefreshing runs.
    		_refreshDialog = true;
    		_deviceLedStatesRefreshThread = new DeviceLedStatesRefreshThread();
    		_deviceLedStatesRefreshThread.start();
    	}
    	catch (SWTException e)
    	{
    		getLogger().info("Dialog already disposed"); //$NON-NLS-1$
    	}
    }
    
    /**
     * Runs on the impact thread. It shows a "connecting" status for _dnldDevice, asks whether that
     * device's backup matches the active project, and passes the result to the base class for
     * display.
     */
    private void checkDownloadSourceDeviceImpact()
    {
    	displayBackupStatus(NLS.bind(Messages.DownloadDialog_BACKUP_ImpactConnecting,_dnldDevice), null);
    	DownloadBackupUtils.DownloadSrcImpactStatus status = OnlineDownloadBackupUtils.doesBackupMatchActiveProject(_dnldDevice);
    	updateDownloadSourceDeviceImpact(status);
    }

    
    /**
     * Does nothing once the download was cancelled or when there is no shell. For information,
     * error and warning messages, each line break gets a space after it, so "A\nB" becomes "A\n
     * B". Other message types pass through unchanged.
     */
    @Override
    public void setMessage(final String newMessage, final int newType)
    {
        if (!_downloadCancelled &&
             getShell() != null)
        {
            String msg = newMessage;
            switch (newType)
            {
            case IMessageProvider.INFORMATION:
            case IMessageProvider.ERROR:
            case IMessageProvider.WARNING:
                // indent the lines following a line break
                msg = newMessage.replaceAll("\n", "\n ");
                break;
            default:
            }
            super.setMessage(msg, newType);            
        }
    }

    /**
     * Builds four columns: a row number, the device, the impact and the state. The
     * TableColumnLayout shares the width by the weights 1:4:3:3, so the index column gets 1/11 and
     * cannot be resized.
     */
    private void createTableViewer(final Composite panel)
    {
        final int style = SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL;

        final Composite tableComposite = new Composite(panel, SWT.NONE);
        final TableColumnLayout tcl = new TableColumnLayout();
    	tableComposite.setLayout(tcl);
    	
        _tableViewer = new TableViewer(tableComposite, style);
        
        // Hash lookup lets the viewer find the element objects quickly when it refreshes the table
        // every 500 ms.
        _tableViewer.setUseHashlookup(true);

        final TableViewerColumn indexColumn = new TableViewerColumn(_tableViewer, SWT.None);
        tcl.setColumnData(indexColumn.getColumn(), new ColumnWeightData(1, false));

        final TableViewerColumn deviceColumn = new TableViewerColumn(_tableViewer, SWT.None);
        deviceColumn.getColumn().setText(PASMessages.DownloadDialogColumnDevice_TITLE);
        // Header clicks are passed to the base class's ColumnSelectionListener, together with the
        // label provider's column id.
        deviceColumn.getColumn().addSelectionListener(new DownloadDialogBase.ColumnSelectionListener(DownloadDialogLabelProvider.COL_DEVICE_NAME));
        tcl.setColumnData(deviceColumn.getColumn(), new ColumnWeightData(4));
        
        final TableViewerColumn impactColumn = new TableViewerColumn(_tableViewer, SWT.None);
        impactColumn.getColumn().setWidth(150);
        impactColumn.getColumn().setText(PASMessages.DownloadDialogColumnImpact_TITLE);
        impactColumn.getColumn().addSelectionListener(new DownloadDialogBase.ColumnSelectionListener(DownloadDialogLabelProvider.COL_DEVICE_IMPACT));
        tcl.setColumnData(impactColumn.getColumn(), new ColumnWeightData(3));

        final TableViewerColumn statusColumn = new TableViewerColumn(_tableViewer, SWT.LEFT);
        statusColumn.getColumn().setWidth(200);
        statusColumn.getColumn().setText(PASMessages.DownloadDialog_COLUMN_DeviceState);
        statusColumn.getColumn().addSelectionListener(new DownloadDialogBase.ColumnSelectionListener(DownloadDialogLabelProvider.COL_DEVICE_STATE));
        tcl.setColumnData(statusColumn.getColumn(), new ColumnWeightData(3));

        _tableViewer.getTable().setLinesVisible(true);
        _tableViewer.getTable().setHeaderVisible(true);

        // Any mouse press clears the selection, so rows never stay selected; this works together
        // with SWT.HIDE_SELECTION.
        _tableViewer.getTable().addMouseListener(new MouseAdapter()
            {
                public void mouseDown(MouseEvent e)
                {
                    _tableViewer.setSelection(new StructuredSelection());
                }
            });

        // Turns on per-cell tooltips from the label provider; NO_RECREATE keeps a tooltip open
        // while the mouse stays in the same cell.
        ColumnViewerToolTipSupport.enableFor(_tableViewer, ToolTip.NO_RECREATE);

        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.grabExcessVerticalSpace = true;
        gridData.horizontalSpan = 1;
        tableComposite.setLayoutData(gridData);

        DownloadDialogContentProvider contentProvider = new DownloadDialogContentProvider();
        _tableViewer.setContentProvider(contentProvider);
        DownloadDialogLabelProvider labelProvider = new DownloadDialogLabelProvider();
        _tableViewer.setLabelProvider(labelProvider);
        
        // The index column replaces the shared label provider with running row numbers.
        indexColumn.setLabelProvider(new RowNumberColumnLabelProvider());
    }
 
    /***********************************************************************************************************************************
     * Progress status display methods
     **********************************************************************************************************************************/

    public void setMessageInGuiThread(final String newMessage, final int newType)
    {
            // syncExec blocks the calling worker thread until the message has been set on the UI
            // thread, so later steps see it already shown.
            Display.getDefault().syncExec(new Runnable()
            {

                public void run()
                {
                    setMessage(newMessage, newType);
                }
            });        
    }
    
    /**
     * Set the message that download has failed.
     *
     */
    private void setDownloadFailed()
    {

        // Runs later on the UI thread. It marks the binary download as failed, shows the error and
        // finishes without the cancel handling, so updateGuiOnDownloadComplete runs.
        Display.getDefault().asyncExec(new Runnable()
            {

                public void run()
                {
                	try
                	{
                		_dlStatusBins = DownloadStatus.FAIL;
                		setMessage(PASMessages.DownloadFailedDialog_MESSAGE_DownloadFailed, IMessageProvider.ERROR);
                		onDownloadFinish(false); // on display thread
                	}
                	catch (SWTException e)
                	{
                		getLogger().info("Dialog already disposed"); //$NON-NLS-1$
                	}
                }
            });
    }

    @Override
    protected boolean isDownloadCanceled()
    {
    	return _downloadCancelled;
    }
    
    /**
     * Set the message that download has been canceled.
     */
    private void setDownloadCancelled()
    {

        // The message is set before _downloadCancelled becomes true, because once the flag is set,
        // setMessage drops every message. The early return covers a dialog that has already
        // closed.
        Display.getDefault().asyncExec(new Runnable()
            {
                public void run()
                {
                	try
                	{
                		if (getShell() == null)
                		{
                			return;
                		}
                		setMessage(PASMessages.DownloadStatusDownloadCancelled, IMessageProvider.INFORMATION);
                		_downloadCancelled = true;
                		_buttonDownload.setEnabled(false);
                		_btnDownloadUpDn.setEnabled(false);
                		_buttonClose.setEnabled(true);
                		_buttonClose.setFocus();

                		_buttonCancel.setEnabled(false);
                		_progressBar.setVisible(false);

                		// With true, onDownloadFinish skips updateGuiOnDownloadComplete and only
                		// stops LED polling when that is on.
                		onDownloadFinish(true); // on display thread
                	}
                	catch (SWTException e)
                	{
                		getLogger().info("Dialog already disposed"); //$NON-NLS-1$
                	}
                }
            });
    }

    /**
     * An interrupt is logged and swallowed, so the countdown loop in WaitRunnable keeps going
     * instead of ending.
     */
    private void pause(int millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException ignore)
        {
            ExceptionLogger.logException(ignore);
        }
    }

    /**
     * Start the download of the binaries in a separate thread.
     */
    protected void startDownloadBinaries()
    {
        // The download runs on its own thread, while the base class's controls switch to the
        // "started" state at once on the calling thread.
        try
        {
        	DeviceDownloadController controller = new DeviceDownloadController();
        	new Thread(controller).start();
        	refreshControlsDownloadStarted();
        }
        catch (SWTException e)
        {
        	getLogger().info("Dialog already disposed"); //$NON-NLS-1$
        }
    }
    
    // show the safety information dialog if the checksum has changed, then start the download
    protected void startDownloadSafetyDialog()
    {
		// Zero means "no dialog shown", and the download then goes ahead. The safety dialog
		// appears only when it is not suppressed and FsChecksumFunction reports a changed
		// checksum.
		int valueReturnedFromDialog = 0; 
		if (!isSafetyDialogSuppressed())
		{
			boolean showDialog = FsChecksumFunction.hasChecksumChanged(pasProject);
	
			if (showDialog)
			{
	    		final DownloadFSSafetyInformationDialog safetyDialog = new DownloadFSSafetyInformationDialog(Display.getDefault().getActiveShell());
	    		valueReturnedFromDialog = safetyDialog.getReturnCode();
			
				// Any result other than the two confirm codes, such as closing or declining,
				// cancels the download through the normal cancel path.
				if (valueReturnedFromDialog != DownloadSafetyDialog.RETURN_CODE_CONFIRMED_DO_NOT_SHOW_AGAIN
					&& valueReturnedFromDialog != DownloadSafetyDialog.RETURN_CODE_CONFIRMED)
				{
					setDownloadCancelled();
					return;
				}
			}
		}
		startDownload();
    }
    

    public void helpPressed()
    {
    	LaunchHelpHandler.launchContextSensitiveHelp("download");
    }
    
	/**
	 * Runs on the worker thread started in startDownloadBinaries. The post-download LED wait
	 * starts only when doDownload returns true.
	 */
	class DeviceDownloadController implements Runnable
	{
		public void run()
		{
			if (doDownload())
			{
				watchForDevicesState();
			}
		}
	}

    /**
     * Download the files to devices.
     *
     * @return true if download is successful, false otherwise.
     */
    private boolean doDownload()
    {

    	// The Display is fetched here because the later syncExec runs from this worker thread.
    	Display display = Display.getDefault();
        // Display progress.
        setMessageInGuiThread(PASMessages.DownloadProgressDialog_MESSAGE_DownloadingFiles, IMessageProvider.INFORMATION);

        // The job gets the server id derived from the build device name, the OS path of the
        // project's bin folder, both distribution lists, two false flags and whether source is
        // downloaded too.
        final DownloadBinariesJob job = new DownloadBinariesJob(
        	SSPIDutil.getProjectServerId(pasProject.getProperty((IPasProject.Prop.BUILD_DEVICE_NAME))), pasProject.getFolder("bin")
        		   .getLocation().toOSString(), pasProject.getProperty(IPasProject.Prop.BUILD_DOC_DIST_LIST), pasProject.getProperty(IPasProject.Prop.BUILD_DOC_LOCAL_DIST_LIST), false, false, _downloadingWithSource);
        // Kept in a field so cancelPressed can flag this monitor while job.run is in progress.
        progressMonitor = new DefaultProgressMonitor();
        try
        {
        		// The job runs only if its pre-check is not CANCELLED; the status checks below
        		// then decide the outcome.
        		if (job.canContinue() != DownloadBinariesJob.Status.CANCELLED)
        		{
        			job.run(progressMonitor);		        		
        		}
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
            getLogger().error(PASMessages.DownloadFailedDialog_MESSAGE_DownloadFailed, e);
            setDownloadFailed();
            return false;
        }
        finally
        {
            // Runs on every path, including the exception one, so a failed backup-file deletion is
            // always reported.
            if (!job.getBackupDeleteStatus().isSuccess())
            {
            	displayBackupStatus(Messages.DownloadDialog_BACKUP_ErrorDeletingFiles, null);
            }
        }

        // Failure and cancellation both return false, so DeviceDownloadController skips watching
        // the device state.
        if (job.getStatus() == DownloadBinariesJob.Status.FAILED)
        {
            setDownloadFailed();
            return false;
        }
        else if (job.getStatus() == DownloadBinariesJob.Status.CANCELLED)
        {
            setDownloadCancelled();
            return false;
        }
    
        // Listeners and the success event run on the UI thread while this worker waits. The shell
        // check guards only the focus change, so notifications still go out after the dialog has
        // closed.
        display.syncExec( 
        	new Runnable()
        	{
        		public void run()
                {
        			List<IDownloadProjectListener> listeners = downloadListenerExtension.getList();
        	        for (IDownloadProjectListener downloadProjectListener : listeners)
        	        {
        	        	downloadProjectListener.downloadComplete(pasProject);
        	        }
        	        
                    PasNotifier.getInstance().sendEvent(new PasEvent("com.dravera.pas.network.online.download.success", pasProject));    
                    if (getShell() == null)
                    {
                    	return;
                    }
	                _buttonClose.setFocus();	            
                }
        	});


        // The last-download date is stored with the project's own date format, after the listeners
        // have run.
        String sDate  = IPasProject.Prop.DATE_FORMAT.format(new Date());
        pasProject.setProperty(IPasProject.Prop.LAST_DOWNLOAD_DATE, sDate);
        
        _dlStatusBins = DownloadStatus.SUCCESS;
        return true;
    }

    /**
     * Syncs the local runtime if needed, with all three flags false; setData ignores the returned
     * result.
     */
    private boolean doLocalDownload()
    {
    	return ProjectSyncUtil.syncLocalRuntimeIfNecessary(false, false, false);
    }

    /**
     * Updates the buttons asynchronously and then hands the LED wait to a new thread, so this
     * worker thread can end.
     */
    private void watchForDevicesState()
    {
    	Display display = Display.getDefault();
    	display.asyncExec(new Runnable()
        {
            public void run()
            {
            	try
            	{
            		if (getShell() == null)
            		{
            			return;
            		}
            		setMessage(PASMessages.DownloadDialog_MESSAGE_CheckingStatusAfterDownload, IMessageProvider.INFORMATION);
            		_buttonCancel.setEnabled(false);
            		_buttonClose.setEnabled(true);
            	}
            	catch (SWTException e)
            	{
            		getLogger().info("Dialog already disposed"); //$NON-NLS-1$
            	}
            }               
        });    	

    	
    	Thread waitForRestart = new Thread(new WaitRunnable());
    
    	waitForRestart.start();
    }
    
    /**
     * Counts down once per second from the online-wait timeout until WatchDiagState reports done.
     * With a timeout of 3, it shows 2, 1 and 0. At 0 it signals the timeout and holds for two
     * seconds, and the loop ends. A timeout of 0 or less skips the loop.
     */
    class WaitRunnable implements Runnable
    {
    	public void run()
    	{
    		if (Preferences.waitForDevicesToComeOnline())
    		{
    			if (Preferences.subscribeForDeviceDiagLeds())
    			{
    				int startTimeoutSecs = Preferences.onlineWaitTimeOutSecs();
    				// The watcher gets the same timeout that drives the countdown shown here.
    				watchDiagState.setTimeOut(startTimeoutSecs);

    				int timeLeft = startTimeoutSecs;
    				while (!watchDiagState.isDone() && timeLeft > 0)
    				{
    					pause(ONE_SEC);
    					timeLeft--;
    					if (timeLeft < 0)
    					{
    						timeLeft = 0;
    					}

    						// Copied into a final local so the anonymous Runnable can read this
    						// second's value.
    						final int secondsLeft = timeLeft;
    						Display display = Display.getDefault();
    						display.asyncExec(new Runnable()
    						{
    							public void run()
    							{
    								try 
    								{
    									String message = NLS.bind(PASMessages.DownloadDialog_MESSAGE_WaitingForRUNCondition, secondsLeft);
    									setMessage(message, IMessageProvider.WARNING);
    								}
    								catch (SWTException e)
    								{
    									getLogger().info("Dialog already disposed"); //$NON-NLS-1$
    								}
    							}               
    						});    	

    						if (timeLeft == 0)
    						{
    							watchDiagState.signalTimeOut();
    							// display for two seconds, then continue.
    							pause(TWO_SEC);
    						}
    				}
    			}
    		}
    		// Runs even when waiting or LED subscription is off, so the dialog always reaches its
    		// finished state.
    		setMessageOnDone();
    	}
    }

	/**
	 * Picks the final message. With LED subscription on, a successful watch shows "complete";
	 * otherwise the timeout error is shown only when waiting is on. In every case
	 * updateGuiOnDownloadComplete runs afterwards.
	 */
	private void setMessageOnDone()
    {
		Display display = Display.getDefault();
		display.asyncExec(new Runnable()
        {
            public void run()
            {
            	try
            	{

            		if (Preferences.subscribeForDeviceDiagLeds())
            		{
            			if (watchDiagState.getDoneStatus() == WatchDiagState.DONE_STATUS_SUCCESSFUL)
            			{
            				setMessage(PASMessages.DownloadCompleteDialog_MESSAGE_DownloadComplete, IMessageProvider.INFORMATION);
            			}
            			else
            			{
            				if (Preferences.waitForDevicesToComeOnline())
            				{
            					setMessage(PASMessages.DownloadDialog_MESSAGE_Timeout, IMessageProvider.ERROR);
            				}
            			}
            		}
            		else
            		{
            			if (Preferences.waitForDevicesToComeOnline())
            			{
            				setMessage(PASMessages.DownloadDialog_MESSAGE_Timeout, IMessageProvider.ERROR);
            			}
            		}
            		updateGuiOnDownloadComplete();
            	}
            	catch (SWTException e)
            	{
            		getLogger().info("Dialog already disposed"); //$NON-NLS-1$
            	}
            }               
        });    	
	}
	
	

    /**
     * The user has pressed the Cancel button: cancel the progress monitor of the download.
     */
    @Override
    protected void cancelPressed()
    {
        // Before any download, progressMonitor is null and this does nothing. Otherwise it logs
        // the user action, flags the monitor so the running job can see it, and disables Cancel.
        if (progressMonitor != null)
        {
        	try
        	{
        		PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), "Cancel download button clicked on download dialog"); 
        		progressMonitor.setCanceled(true);
        		_buttonCancel.setEnabled(false);
        		setMessage(PASMessages.DownloadDialog_MESSAGE_CancellingDownload, IMessageProvider.INFORMATION);
        	}
        	catch (SWTException e)
        	{
        		getLogger().info("Dialog already disposed"); //$NON-NLS-1$
        	}
        }
    }

    /***********************************************************************************************************************************
     * Overridden DownloadProgressDialog methods
     **********************************************************************************************************************************/

    @Override
    protected void createButtonsForButtonBar(final Composite parent)
    {
        // The base class creates _buttonDownload; its listener is added below, after the Cancel
        // and Close buttons exist.
        createStartDownloadButton(parent);
        
        _buttonCancel = createButton(parent, IDialogConstants.CANCEL_ID, PASMessages.DownloadDialog_ButtonCancel_TITLE, false);
        // Cancel starts disabled; setData and the download flow switch it on and off.
        _buttonCancel.setEnabled(false);
        // Both default selection and normal selection of Cancel run the same asynchronous cancel
        // path.
        _buttonCancel.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent e)
            {
                setDownloadCancelled();
            }

            public void widgetSelected(SelectionEvent e)
            {
                setDownloadCancelled();
            };
        });
        
        _buttonClose = createButton(parent, IDialogConstants.CLOSE_ID, PASMessages.DownloadDialog_ButtonClose_TITLE, false);
        
        _buttonDownload.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent e)
            {
            	widgetSelected(e);
            }

            public void widgetSelected(SelectionEvent e)
            {
            	// Logs the press at the USER_ACTION level before the safety check and the download
            	// begin.
            	PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), "Start download button clicked on download dialog"); 
                startDownloadSafetyDialog();
            };
        });

        _buttonClose.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent e)
            {
                cleanUpAndClose();
            }

            public void widgetSelected(SelectionEvent e)
            {
            	PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), "close button clicked on download dialog"); 
                cleanUpAndClose();
            };
        });

        // Placed last because setData needs all the buttons created above.
        setData();
    }

    /**
     * After the base class's preparation, the source backup runs on its own thread with the chosen
     * device, the project, the password and a listener that can open GUI dialogs.
     */
    @Override
    protected void startDownloadSource()
    {
    	super.startDownloadSource();
    	DownloadBackupCntrlr controller = new OnlineDownloadBackupControler(_dnldDevice, _pasProject, _dnldPassword, new GuiOnlineSourceEventListener());
        new Thread(controller).start();    	
    }

    /**
     * Polling and refreshing stop before the dialog closes, so no background loop keeps redrawing
     * disposed widgets.
     */
    private void cleanUpAndClose()
    {
        stopPollingAndRefreshing();
        close();
    }

    /**
     * With LED subscription on, it stops polling, blanks every row's diagnostic state and redraws
     * once, so no stale LED states stay on screen.
     */
    private void onDownloadFinish(boolean isCancelled)
    {
        if (!isCancelled)
        {
            updateGuiOnDownloadComplete();
        }
        if (Preferences.subscribeForDeviceDiagLeds())
        {
            stopPollingAndRefreshing();
            
            for (DeviceOnlineStatus deviceOnlineStatus : devicesOnlineStatus)
            {
                deviceOnlineStatus.setDiagState(DownloadStatusUtils.BLANK_CODE);
            }
            refreshDeviceTable();            
        }
    }
    
    /**
     * Adds to the base class's completion handling: Cancel goes grey and the progress bar is
     * hidden.
     */
    protected void updateGuiOnDownloadComplete()
    {
    	super.updateGuiOnDownloadComplete();
    	_buttonCancel.setEnabled(false);
    	_progressBar.setVisible(false);
    }
    
    /**
     * Safe to call repeatedly: the watcher is finished only while still running, and the refresh
     * thread ends on its next loop check once the flag is false.
     */
    private void stopPollingAndRefreshing()
    {
        if ((this.watchDiagState != null) && !this.watchDiagState.isDone())
        {
            this.watchDiagState.finish();
        }
        
        if (this._deviceLedStatesRefreshThread != null)
        {
            this._refreshDialog = false;
            this._deviceLedStatesRefreshThread = null;
        }        
    }

    /**
     * Does nothing; device selection changes have no effect in this dialog.
     */
    @Override
    public void downloadDeviceSelected(boolean selected)
    {   	
    }


    /**
     * Called from the refresh thread and from onDownloadFinish. syncExec makes each refresh finish
     * before the caller goes on, and the shell check skips the refresh once the dialog has closed.
     */
    private void refreshDeviceTable()
    {
    	Display.getDefault().syncExec(new Runnable()
        {
            public void run()
            {
            	if (getShell() != null) 
            	{
            		_tableViewer.refresh();
            	}
            }               
        });    	
    }
    
    // ////////////////////////////////////////////////////////////////////////////
    // Internal classes
    // ////////////////////////////////////////////////////////////////////////////

    /**
     * Refresh the device table while the diagnostic leds are monitored. 
     */
    private class DeviceLedStatesRefreshThread extends Thread
    {
        
        public DeviceLedStatesRefreshThread()
        { 
            super.setName("Device LED States Refresh Thread");
        }    	

        public void run()
        {   
        	try
        	{
                DownloadDialog.getLogger().trace("DownloadDialog : Device LED States Refresh Thread Started!");
                
        		// Redraws the table every 500 ms for as long as _refreshDialog stays true.
        		while (_refreshDialog)
        		{
        			refreshDeviceTable();
                    sleep(500); // ms
        		}
                DownloadDialog.getLogger().trace("DownloadDialog : Device LED States Refresh Thread Stopped!");
        	}
        	catch (InterruptedException e)
        	{
                // An interrupt is rethrown unchecked, which ends this refresh thread.
                throw new RuntimeException(e);
            }
        }
    }
    
    /**
     * Source-backup listener that can warn about the performance impact of an online backup.
     */
    class GuiOnlineSourceEventListener extends GuiSourceEventListener
    {
    	GuiOnlineSourceEventListener()
    	{
    		super();
    	}
    	
        public void informUserAboutDevicePerformanceImpact()
        {
            // The boolean preference store returns false for a missing key, so the dialog shows
            // unless this preference was stored as true.
            boolean hideDialogPreference = PlatformUI.getPreferenceStore().getBoolean("ShowOnlineBckpPerformanceDlg");
            if (!hideDialogPreference)
            {
                // syncExec runs the dialog on the UI thread and blocks the backup thread until the
                // runnable returns.
                Display.getDefault().syncExec(new Runnable() {

                    @Override
                    public void run()
                    {
                        OnlineBackupPerformanceDialog infoDialog = new OnlineBackupPerformanceDialog(Display.getDefault().getActiveShell());
                        infoDialog.open();
                    }
                });                
            }
        }

    }
}
