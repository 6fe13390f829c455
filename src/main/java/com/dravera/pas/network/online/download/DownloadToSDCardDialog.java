/*
 * Drives the dialog that downloads a project's devices to an SD card or to a local directory, and
 * reports progress and status. The constructor sets up the preferences, the USB drive manager and
 * an IndirectDownloadProject, and registers this dialog as observer of both. UI events and drive
 * or download callbacks go through handleDownloadTypeChanged and refresh, which rebuild the table,
 * messages and button states from the project's state. Downloads and source backups run on worker
 * threads. Those threads reach the widgets only through Display.asyncExec or syncExec, so
 * setMessage, refresh and the progress helpers can be called from any thread.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.onlineview.sdCard.IUsbDriveManagerLisener;
import com.dravera.pas.network.onlineview.sdCard.UsbDrive;
import com.dravera.pas.network.onlineview.sdCard.UsbDriveManager;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.gui.internal.PASMessages;
import com.dravera.pas.platform.gui.internal.custom.handlers.LaunchHelpHandler;
import com.dravera.pas.platform.gui.lookandfeel.PilzHighlightTableListener;
import com.dravera.pas.platform.gui.lookandfeel.PilzLookAndFeelTableListener;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.platform.online.indirectBackup.IndirectBackupProjectSource;
import com.dravera.pas.platform.online.indirectDownload.IIndirectDownloadObserver;
import com.dravera.pas.platform.online.indirectDownload.IndirectDownloadDevice;
import com.dravera.pas.platform.online.indirectDownload.IndirectDownloadError;
import com.dravera.pas.platform.online.indirectDownload.IndirectDownloadProject;
import com.dravera.pas.platform.online.logic.BindToSdUtils;
import com.dravera.pas.platform.online.logic.DownloadBackupUtils;
import com.dravera.pas.platform.online.logic.JSONResult;
import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;
import com.dravera.pas.services.core.model.services.IPasDevice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Level;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog for download to SD Card
 */
public class DownloadToSDCardDialog extends DownloadDialogBase implements IIndirectDownloadObserver, IUsbDriveManagerLisener
{

	private Button _downloadToDirRadioButton;
	private Button _downloadToSDRadioButton;
	private Text _downloadTargetTxt;
	private Button _changeDownloadDirBtn;
	private Button _defaultDownloadDirBtn;
	private Button _ejectButton;
	private Composite _securityComposite;
	/**
	 * Directory last applied by the Default button; the constructor seeds it from the
	 * user-override or default preference.
	 */
	private String _defaultDirectory;
	private UsbDriveManager _usbManager;
	/**
	 * Parent shell, kept so the naming dialog opened from a worker thread has an owner.
	 */
	private Shell _shell;
	private IndirectDownloadProject _project;
	private IndirectBackupProjectSource _downloadSource;
	/**
	 * The one EraseItem listener added through updateTableSelectionListener, kept so it can be
	 * removed before the next is added.
	 */
	private Listener _pilzTableSelectionListener;

	public DownloadToSDCardDialog(Shell parentShell, IPasProject pasProject)
	{
		super(parentShell, pasProject);
		_shell = parentShell;
		// if preferences are not initialized then this method will create the defaults for us
		initDownloadDirectoryPreference();
		_defaultDirectory = getDirectoryForDownload();
		// Passes this dialog as the listener, so drive insertions and removals arrive in
		// driveInserted and driveRemoved.
		_usbManager = UsbDriveManager.newInstance(this);
		_project = new IndirectDownloadProject(_pasProject);
		// Download progress callbacks (downloaded, unDownloaded, writingNamingData) come back to
		// this dialog.
		_project.setIndirectDownloadObserver(this);
		_downloadSource = _project.downloadSource();
	}

	protected Control createPilzDialogArea(Composite parent)
	{
		// Single-column grid; each create call below adds one full-width row in this order.
		Composite panel = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 12;
		layout.marginWidth = 12;
		layout.verticalSpacing = 12;
		layout.horizontalSpacing = 0;

		panel.setLayout(layout);
		panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		panel.setFont(parent.getFont());

		// subitem 0: download to directory or SD radio buttons, and target directory selection
		createDownloadToDirOrSDArea(panel);

		// subitem 1: Progress bar
		createProgressBar(panel, SWT.SMOOTH);

		// subitem 2: message label
		createDownloadInfoLabel(panel);

		// subitem 3: device table
		createTableViewer(panel);

		// subitem 4: up-down controls
		createUpDown(panel);

		setHelpAvailable(true);
		panel.redraw();
		panel.pack();

		return panel;
	}
	
	private void resetProgress() {
		// Posted to the UI thread because callers may run on a download thread.
		Display.getDefault().asyncExec(new Runnable()
		{			
			@Override
			public void run()
			{
				_progressBar.setSelection(0);
				_progressBar.setVisible(false);
			}
		});
	}

	/**
	 * Each downloaded device adds one step; the maximum is the device count set in
	 * handleDownloadTypeChanged.
	 */
	private void incrementProgress() {
		Display.getDefault().asyncExec(new Runnable()
		{			
			@Override
			public void run()
			{						
					int position = _progressBar.getSelection() +  1;						
					_progressBar.setSelection(position);
			}			
		});
	}
	
	/**
	 * Undoes one step of incrementProgress when a device is reported as no longer downloaded.
	 */
	private void decrementProgress() {		
		Display.getDefault().asyncExec(new Runnable()
		{			
			@Override
			public void run()
			{				
				int position = _progressBar.getSelection() - 1;						
				_progressBar.setSelection(position);				
			}			
		});
	}
	
	/**
	 * Picks the text for the target box in SD mode, and the checks run in this order: no drive at
	 * all, then no drive chosen, then the chosen drive not plugged in. Only when all three pass is
	 * the drive's own display name shown.
	 */
	String getSDDisplayName()
	{
		if (!_usbManager.hasAnyDrive())
		{
			return Messages.Insert_SD_CARD_Selector;
		}

		if (_usbManager.getSelectedDrive() == null)
		{
			return Messages.Select_SD_CARD_Selector;
		}

		if (!_usbManager.isSelectedConnected())
		{
			return Messages.Insert_Or_Select_SD_CARD_Selector;
		}

		return _usbManager.getSelectedDrive().getDisplayName();
	}

	@Override
	public boolean close()
	{
		boolean isClosed = super.close();
		// Listener removal is posted to the UI thread after the shell is closed; the result of
		// super.close() is returned unchanged.
		Display.getDefault().asyncExec(() -> {
			_usbManager.removeDriveListener();
		});
		return isClosed;
	}

	boolean isDownloadDirectory()
	{
		return _downloadToDirRadioButton.getSelection();
	}

	/**
	 * Fills the default preference only when it is missing or empty; an existing value is left
	 * alone.
	 */
	private void initDownloadDirectoryPreference()
	{
		String directoryForDownload;
		directoryForDownload = PlatformUI.getPreferenceStore().getString("downloadToDirectoryDefaultPreference");
		if (directoryForDownload == null || directoryForDownload.isEmpty())
		{
			// the preference was empty, this method will auto-populate the value
			DownloadtoDirectoryStorePreferences.initPreferences(PlatformUI.getPreferenceStore());
		}
	}

	/**
	 * The user override wins. An empty override, as written by
	 * storeLastDirectoryForDownload(null), falls back to the default preference.
	 */
	private String getDirectoryForDownload()
	{
		String directoryForDownload;
		directoryForDownload = PlatformUI.getPreferenceStore().getString("downloadToDirectoryUserOverridPreference");
		if (directoryForDownload == null || directoryForDownload.isEmpty())
		{
			// user override preference was empty, fall-back to the default preference
			directoryForDownload = PlatformUI.getPreferenceStore().getString("downloadToDirectoryDefaultPreference");
		}
		return directoryForDownload;
	}

	/**
	 * Stores a path as the override only when it differs from the default. Example: default
	 * "D:\dl" with path "D:\dl" writes nothing, "E:\x" writes "E:\x", and null writes "" so the
	 * default applies again.
	 */
	private void storeLastDirectoryForDownload(String directoryPath)
	{
		String defaultSettingsValue = PlatformUI.getPreferenceStore().getString("downloadToDirectoryDefaultPreference");
		if (directoryPath == null || !directoryPath.equals(defaultSettingsValue))
		{
			PlatformUI.getPreferenceStore().setValue("downloadToDirectoryUserOverridPreference",
					directoryPath == null ? "" : directoryPath);
		}
	}

	/**
	 * Swaps the tracked EraseItem listener for a new one; the look-and-feel listener added in
	 * createTableViewer is untracked and stays.
	 */
	void updateTableSelectionListener(Listener newTableSelectListener)
	{
		if (_pilzTableSelectionListener != null)
		{
			_tableViewer.getTable().removeListener(SWT.EraseItem, _pilzTableSelectionListener);
		}
		_pilzTableSelectionListener = newTableSelectListener;
		_tableViewer.getTable().addListener(SWT.EraseItem, _pilzTableSelectionListener);
	}

	/**
	 * Rebuilds the dialog for the radio button that is selected. setUsbDownload is set before
	 * setText, because setText fires the target box's modify listener. In directory mode that
	 * listener then validates the path, and in SD mode it skips validation.
	 */
	void handleDownloadTypeChanged()
	{
		if (isDownloadDirectory())
		{
			_downloadTargetTxt.setEditable(true);
			_defaultDownloadDirBtn.setEnabled(true);
			_project.setUsbDownload(false);
			String downloadDirectory = getDirectoryForDownload();
			_project.setRootDir(downloadDirectory);
			_downloadTargetTxt.setText(downloadDirectory);
		}
		else
		{
			// SD mode switches the table highlighting and starts with no device selected, so the
			// user picks exactly one.
			updateTableSelectionListener(new PilzHighlightTableListener());
			_downloadTargetTxt.setEditable(false);
			_defaultDownloadDirBtn.setEnabled(false);
			_buttonDownload.setEnabled(true);
			_project.setUsbDownload(true);
			_project.setRootDir(_usbManager.getSelectedRootPath());
			_downloadTargetTxt.setText(getSDDisplayName());
			_project.clearDevicesSelection();
		}
		_project.refreshProjectState();
		// One progress step per device in the project.
		_progressBar.setMaximum(_project.getAllDevices().size());
		_tableViewer.setInput(_project.getAllDevices());
		_tableViewer.refresh();
		resetProgress();

		//refresh backup state
		refreshDownloadBackupStatus();

		// read the naming data and update the table selection
		readAndUpdateSelection();
		// Queues the full asynchronous refresh of messages, table and controls after the
		// synchronous updates above.
		refresh();
	}

	/**
	 * True only while the project state is Cancelled.
	 */
	@Override
	protected boolean isDownloadCanceled()
	{
		if(_project.getProjectState().equals(IndirectDownloadError.Cancelled))
		{
			return true;
		}
		return false;
	}

	/**
	 * subitem 0: download to directory or SD radio buttons, and target directory selection
	 */
	private void createDownloadToDirOrSDArea(Composite parent)
	{
		// Four-column grid: the radio buttons and the warning row span all four columns, while the
		// text box, Change, Default and Eject share one row.
		Composite panel = new Composite(parent, SWT.BORDER);
		GridLayout layout = new GridLayout(4, false);
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 0;
		panel.setLayout(layout);
		panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		panel.setFont(parent.getFont());

		// directory or SD radio buttons
		SelectionAdapter radioButtonSelectionListener = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				handleDownloadTypeChanged();
			}
		};
		_downloadToDirRadioButton = new Button(panel, SWT.RADIO);
		_downloadToDirRadioButton.setText(Messages.Download_to_Directory_RadioButtonLabel);
		_downloadToDirRadioButton.addSelectionListener(radioButtonSelectionListener);
		GridData dirRadioGridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		dirRadioGridData.horizontalSpan = 4;
		_downloadToDirRadioButton.setLayoutData(dirRadioGridData);

		_downloadToSDRadioButton = new Button(panel, SWT.RADIO);
		_downloadToSDRadioButton.setText(Messages.Download_to_SD_RadioButtonLabel);
		_downloadToSDRadioButton.addSelectionListener(radioButtonSelectionListener);
		GridData sdRadioGridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		sdRadioGridData.horizontalSpan = 4;
		_downloadToSDRadioButton.setLayoutData(sdRadioGridData);

		// target directory/SD text box
		_downloadTargetTxt = new Text(panel, SWT.BORDER);
		_downloadTargetTxt.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		GridData targetGridData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		_downloadTargetTxt.setLayoutData(targetGridData);
		// Fires on typing and on each programmatic setText. The warning is always removed first,
		// and in directory mode validation re-adds it when the path is still outside the user
		// home.
		_downloadTargetTxt.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				removeSecurityWarningComposite();
				if (!_project.isUsbDownload())
				{
					validateDirectoryAndHandleValidPath(((Text) e.getSource()).getText());
				}
			}
		});

		// change directory or SD button
		_changeDownloadDirBtn = new Button(panel, SWT.NONE);
		_changeDownloadDirBtn.setText(PASMessages.BackupManagerDialog_Button_Change);
		_changeDownloadDirBtn.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Directory mode opens a folder chooser starting at the stored directory;
				// cancelling the chooser returns null and leaves the target unchanged.
				if (isDownloadDirectory())
				{
					DirectoryDialog directoryChooser = new DirectoryDialog(Display.getCurrent().getActiveShell());
					directoryChooser.setText(PASMessages.NewDialog_MESSAGE_SelectProjectDirectory);
					directoryChooser.setFilterPath(getDirectoryForDownload());
					String newDirectoryPath = directoryChooser.open();
					if (newDirectoryPath != null)
					{
						_project.setRootDir(newDirectoryPath);
						_downloadTargetTxt.setText(newDirectoryPath);
					}
				}
				else if (_usbManager.hasAnyDrive())
				{
					// SD mode with at least one drive lets the user pick a drive; the root
					// directory follows the pick even when that drive is not connected.
					SelectUSBDriveDialog dlg = new SelectUSBDriveDialog(Display.getCurrent().getActiveShell(), _usbManager);
					dlg.open();
					if (dlg.getReturnCode() == SelectUSBDriveDialog.OK)
					{
						_usbManager.setSelectedDrive(dlg.getSelectedDrive());
						_project.setRootDir(_usbManager.getSelectedRootPath());

						if (_usbManager.isSelectedConnected())
						{
							refreshControls();
						}
					}
				}
				// Runs in all cases, including when the chooser was cancelled or there was no
				// drive, so the view is rebuilt from the current target.
				handleDownloadTypeChanged();
			}
		});

		// default button
		_defaultDownloadDirBtn = new Button(panel, SWT.NONE);
		_defaultDownloadDirBtn.setText(Messages.Default_BUTTON_TEXT);
		_defaultDownloadDirBtn.setEnabled(isDownloadDirectory());
		_defaultDownloadDirBtn.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Resets to the default preference and clears the user override. The setText call
				// triggers validation, which stores nothing because the path equals the default.
				_defaultDirectory = PlatformUI.getPreferenceStore().getString("downloadToDirectoryDefaultPreference");
				_project.setRootDir(_defaultDirectory);
				_downloadTargetTxt.setText(_defaultDirectory);
				_tableViewer.setInput(_project.getAllDevices());
				storeLastDirectoryForDownload(null);
				refresh();
			}
		});

		// eject button
		_ejectButton = new Button(panel, SWT.NONE);
		_ejectButton.setText(Messages.Eject_BUTTON_TEXT);
		_ejectButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Eject failures are only logged; the dialog state is not changed here.
				try
				{
					_usbManager.unmountSelectedDrive();
				}
				catch (IOException e1)
				{
					ExceptionLogger.logCustomException("Could not eject USB Device:", e1);
				}
			}
		});
	}

	/**
	 * Adds a warning row (icon and text) into the target panel, below the existing rows.
	 */
	private void addSecurityWarningComposite()
	{
		Composite parentPanel = _downloadToDirRadioButton.getParent();
		_securityComposite = new Composite(parentPanel, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 5;
		_securityComposite.setLayout(layout);
		_securityComposite.setFont(parentPanel.getParent().getFont());
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
		gridData.horizontalSpan = 4;
		_securityComposite.setLayoutData(gridData);

		Label warningIconLabel = new Label(_securityComposite, SWT.NONE);
		warningIconLabel.setImage(JFaceResources.getImage(DLG_IMG_MESSAGE_WARNING));

		Label warningTextLabel = new Label(_securityComposite, SWT.NONE);
		warningTextLabel.setText(NLS.bind(Messages.Preference_DownloadToDir_Warning_WarningPathOutsideAppData, System.getProperty("user.home")));

		// The grandparent is laid out again so the new row takes space in the dialog.
		parentPanel.getParent().layout(); // ask the composites to re-layout
	}

	/**
	 * The dispose check makes repeated calls harmless when no warning is shown.
	 */
	private void removeSecurityWarningComposite()
	{
		if (_securityComposite != null && !_securityComposite.isDisposed())
		{
			_securityComposite.dispose();
			Composite parentPanel = _downloadToDirRadioButton.getParent();
			parentPanel.getParent().layout(); // ask the composites to re-layout
		}
	}

	/**
	 * Checks in this order: an empty path and then a non-directory path each show an error and
	 * disable Download. A directory outside the user home adds the warning once. Only a valid
	 * directory becomes the root and the stored override.
	 */
	private void validateDirectoryAndHandleValidPath(String projectDirectory)
	{
		if (projectDirectory == null || projectDirectory.length() == 0)
		{
			setMessage(Messages.Empty_Directory_Error_Message, DialogPage.ERROR);
			_buttonDownload.setEnabled(false);
			return;
		}
		File dir = new File(projectDirectory);
		if (!dir.isDirectory())
		{
			setMessage(Messages.Invalid_Directory_Error_Message, DialogPage.ERROR);
			_buttonDownload.setEnabled(false);
			return;
		}
		// The null-or-disposed test keeps the warning from being added twice.
		if (!isDirectoryPathWithinAppData(projectDirectory) && (_securityComposite == null || _securityComposite.isDisposed()))
		{
			addSecurityWarningComposite();
		}
		_project.setRootDir(projectDirectory);
		refresh();
		storeLastDirectoryForDownload(projectDirectory);
		_buttonDownload.setEnabled(true); // re-enable after having it disabled by validation errors
	}

	/**
	 * Initialize the download target and the table content.
	 */
	private void setData()
	{
		try
		{
			boolean isUsbDownload = _usbManager.hasAnyDrive();
			String deviceRootDir = isUsbDownload ? _usbManager.getSelectedRootPath()
					: _downloadTargetTxt.getText();
			_project.setRootDir(deviceRootDir);
			_project.setUsbDownload(isUsbDownload);
			_downloadToDirRadioButton.setSelection(!isUsbDownload);
			_downloadToSDRadioButton.setSelection(isUsbDownload);
			// The buttons used inside handleDownloadTypeChanged and refreshControls exist by now,
			// because setData is called at the end of createButtonsForButtonBar.
			handleDownloadTypeChanged();
			_project.setDownloadSourceEventListener(new GuiIndirectSourceEventListener());
			readAndUpdateSelection();
			_tableViewer.setInput(_project.getAllDevices());
			refreshDownloadBackupStatus();
		}
		catch (SWTException e)
		{
			DownloadDialog.getLogger().info("Dialog already disposed");
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// The Start and Cancel buttons must be created before the listeners below are attached to
		// _buttonDownload and _buttonCancel.
		createStartDownloadButton(parent);
		createCancelButton(parent);
		_buttonClose = createButton(parent, IDialogConstants.CLOSE_ID, PASMessages.DownloadDialog_ButtonClose_TITLE, false);

		_buttonDownload.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e)
			{
				PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), "Start download button clicked on download dialog");
				startDownload();
			}
		});

		_buttonCancel.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e)
			{
				PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), "Cancel download button clicked on download dialog");
				_project.cancelDownload();
				// The backup status is cleared only for directory downloads, so the next refresh
				// recomputes it.
				if (!_project.isUsbDownload())
				{
					_dlStatusBackup = null; // on cancel reset the status and buttons.
				}
				refresh();
			}
		});

		_buttonClose.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
				close();
			}

			public void widgetSelected(SelectionEvent e)
			{
				PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), "close button clicked on download dialog");
				close();
			}
		});
		// Runs last, after every button exists, because setData's refresh path enables and
		// disables them.
		setData();
	}

	/**
	 * Returns true when the safety dialog is suppressed or the project has no built FS checksum.
	 * Otherwise it is true only when the safety dialog's return code is one of the two confirmed
	 * codes.
	 */
	private boolean isFSDataOk()
	{
		boolean isFSDataOk = true;
		int valueReturnedFromDialog = 0;
		if (!isSafetyDialogSuppressed())
		{
			// the safety information is only relevant if a built FS checksum exists
			String builtProjectFSCRC = _pasProject.getFsProjectChecksum();
			boolean showDialog = (builtProjectFSCRC != null);
			if (showDialog)
			{
				DownloadToSDFSSafetyInformationDialog openDialog = new DownloadToSDFSSafetyInformationDialog(Display.getDefault().getActiveShell());
				valueReturnedFromDialog = openDialog.getReturnCode();
				if (valueReturnedFromDialog != DownloadSafetyDialog.RETURN_CODE_CONFIRMED_DO_NOT_SHOW_AGAIN
						&& valueReturnedFromDialog != DownloadSafetyDialog.RETURN_CODE_CONFIRMED)
				{
					isFSDataOk = false;
				}
			}
		}
		return isFSDataOk;
	}

	/**
	 * Check if at least one device is selected. If none add a message.
	 * @return boolean <code>true</code> No device selected.
	 */
	boolean showNoDeviceSelectedMessage()
	{
		// Also sets the error message, so callers only need to return on true.
		List<IndirectDownloadDevice> devicesSelected = _project.getDevicesSelected();
		if (devicesSelected.isEmpty())
		{
			setMessage(Messages.No_Device_Selected_Error_Message, DialogPage.ERROR);
		}
		return devicesSelected.isEmpty();
	}


	/**
	 * Checks the FS safety confirmation and the device selection first. For directory downloads
	 * with devices bound to an SD card, it opens the binding dialog. The download then starts on a
	 * worker thread.
	 */
	@Override
	public void startDownloadBinaries()
	{
		if (!isFSDataOk())
		{
			return;
		}

		List<IndirectDownloadDevice> devicesSelected = _project.getDevicesSelected();
		if (!devicesSelected.isEmpty())
		{
			refreshControlsDownloadStarted();
			// Collects every project device flagged as bound to an SD card; only directory
			// downloads go through the binding dialog.
			List<IPasDevice> boundDevices = BindToSdUtils.getIPasDevices(_pasProject).stream().filter(d -> d.isBindToSdCard()).collect(Collectors.toList());
			if (!_project.isUsbDownload() && !boundDevices.isEmpty())// download to directory with devices bound to an SD card
			{
				// Bind to SD card dialog
				BindProjectToDeviceSdCardDialog bindToSdDialog = new BindProjectToDeviceSdCardDialog(Display.getDefault().getActiveShell(),
						Messages.BIND_TO_SD_CARD_DIALOG_TITLE, _pasProject, true);
				bindToSdDialog.create();
				bindToSdDialog.open();

				// If none of the serial nums are set, download won't start.
				if (BindToSdUtils.isSerialNotSetOnAnyBoundDevice(_pasProject))
				{
					setMessage(Messages.All_SDCard_Serial_Nums_Not_Set_Message, DialogPage.ERROR);
					refreshControls();
					return;
				}

				// If user selects cancel in the sd card binding dialog, download won't start.
				if (bindToSdDialog.getReturnCode() == BindProjectToDeviceSdCardDialog.CANCEL)
				{
					setMessage(Messages.DownloadCancelled, DialogPage.INFORMATION);
					refreshControls();
					return;
				}
			}
			asyncStartDownload(devicesSelected);
		}
		else
		{
			setMessage(Messages.No_Device_Selected_Error_Message, DialogPage.ERROR);
		}
	}

	/**
	 * Compute the download source impact for the selected devices, taking only the selected backup.
	 */
	private void refreshDownloadBackupStatus()
	{
		// A non-null backup error blocks the impact computation.
		String err = getBackupError();

		boolean allowDownloadBackup = (err == null);
		// The source impact is updated only when the download-source property applies and there is
		// no backup error; otherwise the previous impact display stays.
		if (getApplyDownloadSourceProperty() && allowDownloadBackup)
		{

			DownloadBackupUtils.DownloadSrcImpactStatus impactStatus = _downloadSource.getDownloadImpactStatus();
			updateDownloadSourceDeviceImpact(impactStatus);
		}
	}


	@Override
	public void setMessage(final String newMessage, final int newType)
	{
		// Always posted to the UI thread, so worker threads and observer callbacks can set
		// messages; each call goes to the base dialog's setMessage.
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				DownloadToSDCardDialog.super.setMessage(newMessage, newType);
			}
		});
	}

	/**
	 * @return whether a device with backup is selected in the table
	 */
	@Override
	protected boolean downloadSource()
	{
		// True only when the base condition holds and a device that has a backup is selected in
		// the table.
		boolean downloadSource = super.downloadSource();
		if (downloadSource && _downloadSource.isDeviceWithBackupSelected())
		{
			return true;
		}
		return false;
	}

	/*
	 *  rebuild the backup
	 */
	@Override
	protected void startDownloadSource()
	{
		// Stops with an error message when no device is selected.
		if (showNoDeviceSelectedMessage())
		{
			return;
		}

		super.startDownloadSource();

		// The backup runs off the UI thread; completion comes back through
		// GuiIndirectSourceEventListener.finished.
		new Thread()
		{
			public void run()
			{
				_project.performSourceBackup();
			};
		}.start();
	}

	/**
	 * Start the download, the naming dialog may be for one single device only.
	 *
	 * @param devicesSelected - all selected.
	 */
	private void asyncStartDownload(List<IndirectDownloadDevice> devicesSelected)
	{
		// Runs naming and download on a worker thread. An empty naming list, from cancelling the
		// naming dialog, skips the download but still refreshes. The finally block refreshes even
		// when the download throws.
		new Thread()
		{
			public void run()
			{
				// Reads the current selection again rather than using the list passed in.
				List<DeviceSyncTableEntry> deviceSyncTableEntries = getNewNamingData(_project.getDevicesSelected());
				if (!deviceSyncTableEntries.isEmpty())
				{
					try
					{
						// syncExec makes the target controls disabled before the blocking download
						// starts.
						Display.getDefault().syncExec(() -> disableAllWidgetsInDownloadOptionsPanel());
						_project.downloadSelectedDevices(deviceSyncTableEntries, _downloadingWithSource);
					}
					finally
					{
						refresh();
					}
				}
				else
				{
					// In case the devices were deselected or the entries are empty refresh.
					refresh();
				}
			};
		}.start();
	}

	/**
	 * Read the naming data from a dialog or predefined pre condition.
	 * @param selectedDevices
	 *
	 * @return List<DeviceSyncTableEntry> new naming data.
	 */
	List<DeviceSyncTableEntry> getNewNamingData(List<IndirectDownloadDevice> selectedDevices)
	{
		// For SD card downloads only the first selected device is named and written; for directory
		// downloads every selected device is. The list must not be empty, because get(0) is read
		// directly.
		final List<IndirectDownloadDevice> devicesForRename = selectedDevices.get(0).isUsbDownload() ? Collections.singletonList(selectedDevices.get(0))
				: selectedDevices;
		// The entries come from the devices' sync table entries, collected into a list that the
		// dialog branch below replaces or clears in place.
		final List<DeviceSyncTableEntry> deviceSyncTableEntries = devicesForRename.stream().map(device -> device.getSynchTableEntry())
				.collect(Collectors.toList());

		// Option to open the name dialog.
		if ((devicesForRename.get(0).isUsbDownload()) && ((devicesForRename.get(0).getNameState() == IndirectDownloadDevice.NameState.NameMissmatch)
				|| (devicesForRename.get(0).getNameState() == IndirectDownloadDevice.NameState.DeviceNameMatch)))
		{
			// The SD card list built above holds a single device, so this guard fails only if that
			// construction is changed.
			if (devicesForRename.size() > 1)
			{
				throw new IllegalStateException(
						"Unexpected state, the SDCardDeviceNamingDialog does not support multiple devices and was created for the purpose of rendering one device only.");
			}

			// syncExec blocks the worker thread until the user closes the naming dialog, so the
			// result is ready before the download is started.
			Display.getDefault().syncExec(new Runnable()
			{
				public void run()
				{
					SDCardDeviceNamingDialog dlg = new SDCardDeviceNamingDialog(_shell, devicesForRename);
					dlg.open();
					DownloadToSDCardDialog.this.getShell().setFocus();
					if (dlg.getReturnCode() == SDCardDeviceNamingDialog.CANCEL)
					{
						// Clearing the list tells asyncStartDownload not to download.
						deviceSyncTableEntries.clear();
					}
					else
					{
						List<DeviceSyncTableEntry> dialogDeviceSyncTableEntries = dlg.getSyncTableEntries();
						// Takes the first entry from the dialog, then copies both DNS values back
						// from the table's own entry.
						deviceSyncTableEntries.set(0, dialogDeviceSyncTableEntries.get(0));
						// Set dns list from UI table to new table structure.
						deviceSyncTableEntries.get(0).setDnsFirst(devicesForRename.get(0).getSynchTableEntry().getDnsFirst());
						deviceSyncTableEntries.get(0).setDnsSecond(devicesForRename.get(0).getSynchTableEntry().getDnsSecond());
					}
				}
			});
		}
		return deviceSyncTableEntries;
	}

	/**
	 * Refresh the buttons status.
	 *
	 */
	void refreshControls()
	{
		// Recomputes every control's enabled state from the project. Target changes are allowed
		// only before a download starts and while there is no error. In directory mode
		// isDriveAvailable is always true.
		boolean isUsbDownload = _project.isUsbDownload();
		boolean isDriveAvailable = _usbManager.hasAnyDrive() || !isUsbDownload;
		boolean isDownloadStarted = _project.isDownloadStarted();
		IndirectDownloadError error = _project.getProjectState();
		boolean isError = !error.equals(IndirectDownloadError.NoError);
		boolean enableChangeType = !isDownloadStarted && !isError;
		_downloadToDirRadioButton.setEnabled(enableChangeType);
		_downloadToSDRadioButton.setEnabled(enableChangeType);
		_btnDownloadUpDn.setEnabled(enableChangeType && isDriveAvailable);
		_changeDownloadDirBtn.setEnabled(enableChangeType && isDriveAvailable);
		_downloadTargetTxt.setEnabled(enableChangeType && isDriveAvailable);
		_defaultDownloadDirBtn.setEnabled((!isUsbDownload) && enableChangeType);
		boolean isDownloading = _project.isDownloading();
		_buttonClose.setEnabled(!isDownloading);
		_buttonCancel.setEnabled(isDownloading);
		boolean drivePresent = _usbManager.isSelectedConnected() || !_project.isUsbDownload();
		boolean writeProtected = isDirectoryRootFolderWriteProtected();
		boolean isSelectedDownloaded = _project.getFirstSelectedDevice().downloaded();
		// Download needs all four conditions. Example: SD mode with the card connected, writable,
		// download not finished and the first selected device not yet downloaded enables it;
		// removing the card makes drivePresent false and disables it.
		_buttonDownload.setEnabled(!writeProtected && drivePresent && !_project.isDownloadFinished() && !isSelectedDownloaded);
		_ejectButton.setEnabled(isUsbDownload && _usbManager.hasAnyDrive() && _usbManager.isSelectedConnected());
		// Focus goes to the first enabled button out of Download, Close and Eject.
		if(_buttonDownload.isEnabled())
		{
			_buttonDownload.forceFocus();
		}
		else if(_buttonClose.isEnabled())
		{
			_buttonClose.forceFocus();
		}
		else if(_ejectButton.isEnabled())
		{
			_ejectButton.forceFocus();
		}
	}

	/**
	 * A write-protected root takes priority over the mode-specific messages.
	 */
	private void refreshMessages()
	{
		// Check if the root folder or USB is writable
		if (isDirectoryRootFolderWriteProtected())
		{
			setMessage(Messages.DirectoryLockedInfoMessage, DialogPage.ERROR);
		}
		else if (_project.isUsbDownload())
		{
			refreshUSBMessages();
		}
		else
		{
			refreshDirectoryMessages();
		}
	}

	private void refreshUSBMessages()
	{
		DownloadSDCardUSBMessageUtil sdDownloadUiMessageUtil = new DownloadSDCardUSBMessageUtil(_usbManager, this, _project);
		// Starts at FAIL; the message utility may overwrite it through the callback.
		_dlStatusBins = DownloadStatus.FAIL;
		IndirectDownloadError errorState = _project.getProjectState();

		if (errorState != IndirectDownloadError.NoError)
		{
			sdDownloadUiMessageUtil.setErrorMessage(downloadSource(), _dlStatusBackup, (dlBins) -> _dlStatusBins = dlBins);
		}
		else if (!_project.isDownloadStarted())
		{
			sdDownloadUiMessageUtil.setInitialMessageUSB();
		}
		else
		{
			sdDownloadUiMessageUtil.setInfoMessageUSB(downloadSource(), _dlStatusBackup, (dlBins) -> _dlStatusBins = dlBins);
		}
	}

	private void refreshDirectoryMessages()
	{
		DownloadSDCardDirectoryMessageUtil directoryDownloadUiMessageUtil = new DownloadSDCardDirectoryMessageUtil(this, _project);
		IndirectDownloadError errorState = _project.getProjectState();

		if (errorState != IndirectDownloadError.NoError)
		{
			// Errors in directory mode use the general SD card message utility, not the directory
			// one.
			DownloadSDCardMessageUtil downloadUiMessageUtil = new DownloadSDCardMessageUtil(this, _project);
			downloadUiMessageUtil.setErrorMessage(downloadSource(), _dlStatusBackup, (dlBins) -> _dlStatusBins = dlBins);
		}
		else if (!_project.isDownloadStarted())
		{
			directoryDownloadUiMessageUtil.setInitialMessageDirectory();
		}
		else
		{
			directoryDownloadUiMessageUtil.setInfoMessageDirectory(downloadSource(), (dlBins) -> _dlStatusBins = dlBins);
		}
	}

	/**
	 * Posts one complete refresh to the UI thread: progress bar, messages, table, controls, backup
	 * status and license validation, in that order.
	 */
	public void refresh()
	{
		Display display = Display.getDefault();

		display.asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				// Hides the progress bar when no download has started or the download was
				// cancelled; the dispose check avoids an exception after the dialog closes.
				if ((!_project.isDownloadStarted() || _project.getProjectState() == IndirectDownloadError.Cancelled) && !_progressBar.isDisposed())
				{
					_progressBar.setVisible(false);
				}
				refreshMessages();
				_tableViewer.setInput(_project.getAllDevices());
				refreshControls();
				refreshDownloadBackupStatus();
				applyValidation_DownloadWithLicense();
			}
		});
	}

	@Override
	public void downloadDeviceSelected(boolean selected)
	{
		// A change in device selection can change the backup impact, so it is recomputed.
		refreshDownloadBackupStatus();
	}

	private void createCancelButton(Composite parent)
	{
		// Uses the custom id 900, starts disabled and becomes the shell's default button;
		// refreshControls enables it only while downloading.
		_buttonCancel = createButton(parent, 900, Messages.cancelButtonCaption_BUTTON_TEXT, false);
		_buttonCancel.setEnabled(false);
		parent.getShell().setDefaultButton(_buttonCancel);
	}

	@Override
	public void helpPressed()
	{
		LaunchHelpHandler.launchContextSensitiveHelp("indirect_project_download");
	}

	/**
	 * This class listens to events triggered by the download source of _project.
	 */
	class GuiIndirectSourceEventListener extends GuiSourceEventListener
	{
		GuiIndirectSourceEventListener()
		{
			super();
		}

		@Override
		public void informUserAboutDevicePerformanceImpact()
		{
		}

		@Override
		public void finished(JSONResult result)
		{
			// Refreshes before the base handler runs.
			refresh();
			super.finished(result);
		}

	}

	/**
	 * Observer callback: reports the writing step and asks for a table refresh.
	 */
	public void writingNamingData()
	{
		setMessage(PASMessages.DownloadProgressDialog_MESSAGE_Writing, DialogPage.INFORMATION);
		updateTableInput();
	}

	/**
	 * Observer callback. syncExec waits for the UI thread, and the progress change inside it is
	 * posted again as a separate task.
	 */
	public void unDownloaded(IndirectDownloadDevice device)
	{
		Display display = Display.getDefault();
		display.syncExec(new Runnable()
		{
			@Override
			public void run()
			{
				decrementProgress();

				// Backup status is recomputed only when the affected device is the one chosen for
				// source download.
				if (device.getDeviceName().equals(_dnldDevice))
				{
					refreshDownloadBackupStatus();
				}
			}
		});
	}

	/**
	 * Observer callback: one step of progress per downloaded device, with focus moved to Eject for
	 * SD card downloads.
	 */
	public void downloaded(IndirectDownloadDevice device)
	{
		Display display = Display.getDefault();
		display.syncExec(new Runnable()
		{
			@Override
			public void run()
			{
				setMessage(PASMessages.DownloadProgressDialog_MESSAGE_DownloadingFiles, DialogPage.INFORMATION);
				incrementProgress();
				// move the focus to the eject button
				if(_project.isUsbDownload())
				{
					_ejectButton.forceFocus();
				}
			}
		});
	}

	/**
	 * Only refreshes the rows already in the viewer; the input itself is not replaced.
	 */
	void updateTableInput()
	{
		Display display = Display.getDefault();
		display.asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				_tableViewer.refresh();
			}
		});
	}

	@Override
	public void driveRemoved(UsbDrive removedDrive)
	{
		// Has effect only in SD mode. Download is disabled only when the removed drive is the
		// selected one, while the target text and refresh are updated for any drive.
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				if (_project.isUsbDownload())
				{
					if (removedDrive.equals(_usbManager.getSelectedDrive()))
					{
						_buttonDownload.setEnabled(false);
						updateTableInput();
					}											
					_downloadTargetTxt.setText(getSDDisplayName());
					refresh();
				}
			}
		});
	}

	@Override
	public void driveInserted(UsbDrive insertedDrive)
	{
		// A reinsert of the selected drive tells the project and reapplies the drive's root. It
		// rereads the naming data and re-enables Download; refresh then rechecks the full set of
		// conditions.
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				if (_project.isUsbDownload())
				{
					if (insertedDrive.equals(_usbManager.getSelectedDrive()))
					{
						_project.sdCardInserted();
						_project.setRootDir(_usbManager.getSelectedRootPath());
						readAndUpdateSelection();
						_buttonDownload.setEnabled(true);
						updateTableInput();
					}				
					_downloadTargetTxt.setText(getSDDisplayName());
					refresh();					
				}
			}
		});
	}

	/**
	 * In SD mode the table selection is moved to the first selected device; syncExec runs the task
	 * directly when already on the UI thread.
	 */
	void readAndUpdateSelection()
	{
		_project.readNamingData(false);
		if (_project.isUsbDownload())
		{
			Display.getDefault().syncExec(() -> {
				_tableViewer.getTable().setSelection(_project.getFirstSelectedIndex());
			});
		}		
	}

	/**
	 * An SD target that is not connected counts as not protected, so drivePresent rules out the
	 * download instead. Otherwise the result is the negation of Files.isWritable on the root
	 * directory.
	 */
	private Boolean isDirectoryRootFolderWriteProtected()
	{
		if (_project.isUsbDownload() && !_usbManager.isSelectedConnected())
		{
			return false;
		}
		// Returns indicating whether the File can be modified
		Boolean writeProtected = !Files.isWritable(Paths.get(_project.getRootDir()));
		return writeProtected;
	}

	/**
	 * subitem 3: Create TableViewer
	 */
	private void createTableViewer(Composite panel)
	{
		// TableColumnLayout shares the width by weight: row number 1 (not resizable), device 4,
		// status 3.
		Composite tableComposite = new Composite(panel, SWT.NONE);
		TableColumnLayout tcl = new TableColumnLayout();
		tableComposite.setLayout(tcl);
		Table table = new Table(tableComposite, SWT.BORDER | SWT.FULL_SELECTION);
		_tableViewer = new TableViewer(table);
		table.addListener(SWT.EraseItem, new PilzLookAndFeelTableListener());
		_tableViewer.getTable().setSortDirection(SWT.DOWN);
		// column #0: row number
		TableViewerColumn indexColumn = new TableViewerColumn(_tableViewer, SWT.RIGHT);
		tcl.setColumnData(indexColumn.getColumn(), new ColumnWeightData(1, false));
		indexColumn.getColumn().addSelectionListener(new ColumnSelectionListener(0));
		// column #1: device
		TableViewerColumn deviceColumn = new TableViewerColumn(_tableViewer, SWT.NONE);
		deviceColumn.getColumn().setText(PASMessages.DownloadDialogColumnDevice_TITLE);
		deviceColumn.getColumn().addSelectionListener(new ColumnSelectionListener(1));
		tcl.setColumnData(deviceColumn.getColumn(), new ColumnWeightData(4));
		// column #2: download status
		TableViewerColumn statusColumn = new TableViewerColumn(_tableViewer, SWT.LEFT);
		statusColumn.getColumn().setWidth(200);
		statusColumn.getColumn().setText(Messages.Table_Header_Status);
		statusColumn.getColumn().addSelectionListener(new ColumnSelectionListener(2));
		tcl.setColumnData(statusColumn.getColumn(), new ColumnWeightData(3));
		_tableViewer.getTable().setLinesVisible(true);
		_tableViewer.getTable().setHeaderVisible(true);
		// support tooltips
		ColumnViewerToolTipSupport.enableFor(_tableViewer, ToolTip.NO_RECREATE);
		// layout table
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalSpan = 4;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		tableComposite.setLayoutData(gridData);
		// table content and label providers
		DownloadDialogContentProvider contentProvider = new DownloadDialogContentProvider();
		_tableViewer.setContentProvider(contentProvider);
		DownloadToSDCardDialogLabelProvider labelProvider = new DownloadToSDCardDialogLabelProvider();
		_tableViewer.setLabelProvider(labelProvider);
		//listen for selection
		table.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				IndirectDownloadDevice selectedDevice = (IndirectDownloadDevice) event.item.getData();
				if (_project.isUsbDownload())
				{
					// For SD card download only the clicked device is selected.
					_project.clearDevicesSelection();
					selectedDevice.setIsSelected(true);
				}

				if (selectedDevice.errorState() != IndirectDownloadError.NoError)
				{
					// Each detailed response code picks its own message; a missing or inconsistent
					// naming result and any unlisted code show the internal error message.
					switch (selectedDevice.latestResponse().detailedResponse())
					{
						case SERVICE_TIMEOUT:
							setMessage(Messages.Detailed_Result_Timeout, DialogPage.ERROR);
							break;
						case DETAILED_RESULT_GENERAL_IO_ERROR:
							setMessage(Messages.Detailed_Result_General_Io_Error, DialogPage.ERROR);
							break;
						case DETAILED_RESULT_OUT_OF_MEMORY:
							setMessage(Messages.Detailed_Result_Out_Of_Memory, DialogPage.ERROR);
							break;
						case DETAILED_RESULT_WRITE_PROTECTION_ACTIVATED:
							setMessage(Messages.Detailed_Result_Write_Protection_Activated, DialogPage.ERROR);
							break;
						case DETAILED_RESULT_DEVICE_PROJECT_ROOT_NOT_EXIST:
							setMessage(Messages.Detailed_Result_Device_Project_Root_Not_Exist, DialogPage.ERROR);
							break;
						case DETAILED_RESULT_NO_NAMING_FOUND:
							setMessage(Messages.Pas_Internal_Error, DialogPage.ERROR);
							break;
						case DETAILED_RESULT_NAMING_DATA_DOES_NOT_FIT:
							setMessage(Messages.Pas_Internal_Error, DialogPage.ERROR);
							break;
						// Both cases fall through to the insecure SD card binding message.
						case DETAILED_RESULT_NO_SERIAL_NUMBER_TRANSMITTED:
						case PAS_INSECURE_BOUND_SD_CARD:
							setMessage(Messages.Insecure_SDCard_Bind_Error_Message, DialogPage.ERROR);
							break;
						default:
							setMessage(Messages.Pas_Internal_Error, DialogPage.ERROR);
					}
					refreshControls();
				}
				else
				{
					// For devices without errors, force a general refresh.
					refresh();
				}
			}
		});
		// index column label provider
		indexColumn.setLabelProvider(new RowNumberColumnLabelProviderForSDCardDialog());
	}

	@Override
	protected void startDownload()
	{
		// Runs the base start first, which may set _dnldDevice.
		super.startDownload();

		// invalidate the backup status if the download device was downloaded recently
		if (_dnldDevice != null && _dnldDevice.equals(_project.recentlyDownloadedDeviceName()))
		{
			_dlStatusBackup = null;
		}
	}

	@Override
	protected Point getInitialSize()
	{
		return new Point(850, 550);
	}

	@Override
	protected void refreshControlsDownloadStarted()
	{
		super.refreshControlsDownloadStarted();
		// Eject stays disabled while an SD card download runs.
		if (_project.isUsbDownload())
		{
			_ejectButton.setEnabled(false);
		}
	}

	/**
	 * Checks if the directory path is within the home directory of the user (case-insensitive).
	 * @param path to be checked
	 * @return true if path is within the user's home directory, otherwise false
	 */
	private boolean isDirectoryPathWithinAppData(String path)
	{
		path = path.replace("/", File.separator);
		String userFolder = System.getProperty("user.home").toLowerCase();
		return path.toLowerCase().startsWith(userFolder);
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(Messages.INDIRECT_DOWNLOAD_DIALOG_TITLE);
	}

	/**
	 * Disables the download target selection controls.
	 */
	private void disableAllWidgetsInDownloadOptionsPanel()
	{
		// Called through syncExec from the download thread; refreshControls enables the controls
		// again after the download.
		_downloadToDirRadioButton.setEnabled(false);
		_downloadToSDRadioButton.setEnabled(false);
		_changeDownloadDirBtn.setEnabled(false);
		_downloadTargetTxt.setEnabled(false);
		_defaultDownloadDirBtn.setEnabled(false);
	}
}
