/*
 * Shared base for a download dialog. It builds the license and backup check boxes, an info label,
 * a progress bar and a sortable device table, and runs the download sequence. startDownload may
 * run licensing first, then either starts the source (backup) transfer or goes straight to the
 * binaries. GuiSourceEventListener.finished records the backup outcome and then calls
 * startDownloadBinaries unless the download was canceled. Both outcomes are kept in _dlStatusBins
 * and _dlStatusBackup and combined into one message when updateGuiOnDownloadComplete runs. Check
 * box choices persist as project properties, while safety dialog suppression is a workbench
 * preference keyed per OS user.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.runtime.logic.buildProvider.NetworkBuildValidator;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.cost.logic.ProjectCostCalculator;
import com.dravera.pas.platform.gui.dialogs.PilzTitleAreaDialog;
import com.dravera.pas.platform.gui.help.HelpDialogUtil;
import com.dravera.pas.platform.gui.internal.PASMessages;
import com.dravera.pas.platform.gui.util.EditorLinkUtil;
import com.dravera.pas.platform.license.gui.views.LicenseHandler;
import com.dravera.pas.platform.license.logic.LicenseManager;
import com.dravera.pas.platform.logic.pasevent.PasNotifier;
import com.dravera.pas.platform.logic.pasevent.UploadDownloadBackupEvent;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.platform.online.indirectDownload.IndirectDownloadDevice;
import com.dravera.pas.platform.online.logic.DownloadBackupUtils;
import com.dravera.pas.platform.online.logic.JSONResult;
import com.dravera.pas.platform.online.logic.rts.services.IOnlineTransferEventListener;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.IAuthenticationService;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public abstract class DownloadDialogBase extends PilzTitleAreaDialog implements HelpDialogUtil.IHelpButtonListener {

	/**
	 * Placeholder device name. If the backup dialog returns no device and the stored device is
	 * null or equals this text, the backup box is unticked again.
	 */
	public static final String	NO_DEVICE_TEXT		= "-"; //$NON-NLS-1$

	/**
	 * Built from the OS user name, so each user account gets its own key in the workbench
	 * preference store. isSafetyDialogSuppressed reads it.
	 */
	protected static final String						preferenceString		= "safetyDialog_" + System.getProperty("user.name"); //$NON-NLS-1$ //$NON-NLS-2$

	protected TableViewer			_tableViewer;
	protected Button				_buttonClose;

	protected static final String	DOWNLOAD_HELP_TOPIC	= "download"; //$NON-NLS-1$

	/**
	 * Button id that createStartDownloadButton passes to createButton for the Start button.
	 */
	protected static final int	START_DOWNLOAD_BUTTON_ID	= 900;

	protected Button				_btnDownloadUpDn;

	protected Button				_btnDownloadLicense;

	protected final IPasProject		_pasProject;

	/**
	 * Reloaded from project properties each time the backup box is ticked or
	 * getApplyDownloadSourceProperty runs. _dnldDevice is bound into every backup status message.
	 */
	protected String	_dnldPassword;
	protected Label		_downloadInfolabel;
	protected String	_dnldDevice;


	/**
	 * Stays null until the source transfer's finished callback sets it. While it is null,
	 * appendOverallStatusMessage reports nothing.
	 */
	protected DownloadStatus _dlStatusBackup = null;
	protected boolean		_downloadingWithSource; // true if a source download requested, after a download start
	protected Button	_buttonDownload;
	/**
	 * Outcome of the binaries transfer, read by appendOverallStatusMessage. Null means no outcome
	 * has been reported yet.
	 */
	protected DownloadStatus _dlStatusBins = null;
	protected ProgressBar _progressBar = null;
	protected Button _buttonCancel;


	/**
	 * Called with true after the backup dialog has been handled, even if the box ended up
	 * unticked. Called with false when the user unticks the box.
	 */
	protected abstract void downloadDeviceSelected(boolean selected);
	/**
	 * Reached from startDownload when no source is requested, and from the source listener's
	 * finished callback once the backup transfer ends.
	 */
	protected abstract void startDownloadBinaries();

	protected enum DownloadStatus {

		SUCCESS, FAIL
	}

	public DownloadDialogBase(Shell parentShell, IPasProject pasProject) {
		super(parentShell, PASMessages.DownloadDialog_TITLE);
		_pasProject = pasProject;
	}


	@Override
	protected Point getInitialSize() {
		// Fixed initial size in pixels, whatever the content needs.
		return new Point(650, 470);
	}

	@Override
	protected boolean canHandleShellCloseEvent() {
		// A shell close request is honoured only while Close is enabled. It is disabled by
		// refreshControlsDownloadStarted and re-enabled by updateGuiOnDownloadComplete, so the
		// window cannot be closed mid-transfer.
		return _buttonClose.isEnabled();
	}

	@Override
	protected void setShellStyle(int newShellStyle) {
		// Ignores the requested style and always hands a fixed constant to the superclass.
		super.setShellStyle(16843824);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(PASMessages.DownloadDialog_TITLE);

		// do not let the Escape key close the dialog
		newShell.addListener(SWT.Traverse, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Escape traversal is vetoed through doit; all other traversals pass through
				// unchanged.
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					e.doit = false;
					return;
				}
			}
		});
	}

	protected void createDownloadInfoLabel(Composite panel) {
		// Wraps because displayBackupStatus may append a second line and long device names.
		_downloadInfolabel = new Label(panel, SWT.WRAP);
		_downloadInfolabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_downloadInfolabel.setVisible(true);
	}

	protected boolean isSafetyDialogSuppressed() {
		boolean safetyDialogSuppressed = false;
		// A missing key gives false. Only "doNotShowDialog", in any letter case, suppresses the
		// dialog; any other stored value does not.
		if (PlatformUI.getPreferenceStore().contains(preferenceString)) {
			String storedPreference = PlatformUI.getPreferenceStore().getString(preferenceString);
			safetyDialogSuppressed = "doNotShowDialog".equalsIgnoreCase(storedPreference);
		}
		return safetyDialogSuppressed;
	}

	/**
	 * Override in derived class if required
	 */
	protected void startDownloadSource() {
		// The base version only locks the controls and shows the init message; it starts no
		// transfer itself.
		refreshControlsDownloadStarted();
		setMessage(NLS.bind(Messages.DownloadDialog_BACKUP_InitMessage, _dnldDevice));
	}

	protected boolean downloadSource() {
		// The choice follows the backup box state at the moment startDownload runs.
		return _btnDownloadUpDn.getSelection();
	}

	protected void startDownload() {

		// This must run before refreshControlsDownloadStarted, which disables the license box;
		// called later, the isEnabled test would skip licensing.
		if (_btnDownloadLicense.getSelection() && _btnDownloadLicense.isEnabled()) {
			LicenseHandler licenseHandler = new LicenseHandler(false);
			licenseHandler.doLicense();
		}

		// Set before starting, so updateGuiOnDownloadComplete knows whether to show the combined
		// status.
		if (downloadSource()) {
			_downloadingWithSource = true;
			PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), "Downloading with backup because user ticked the Download with Backup checkbox");
			startDownloadSource();
		} else {
			_downloadingWithSource = false;
			startDownloadBinaries();
		}
	}

	protected String getBackupError() {
		// Null when backup is supported; otherwise the error text, as applyValidation treats it.
		return NetworkBuildValidator.checkUploadDownloadBackupSupported(_pasProject);
	}

	protected void createProgressBar(Composite panel, int style) {
		_progressBar = new ProgressBar(panel, style);
		_progressBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Hidden until refreshControlsDownloadStarted shows it.
		_progressBar.setVisible(false);
	}


	void createUpDown(Composite panel) {

		_btnDownloadLicense = new Button(panel, SWT.CHECK);
		_btnDownloadLicense.setText(PASMessages.DownloadDialog_BUTTON_DownloadLicense);

		// The initial tick requires a project licensed at least once and a DOWNLOAD_LICENSE_CHK
		// value without "N". A licensed project with no value starts ticked, one with "N" starts
		// unticked, and a never-licensed project always starts unticked.
		boolean chkBox_isSelected = false;
		if (licencedProjectAtleastOnce()) {
			chkBox_isSelected = true;
			if (_pasProject.getProperty(IPasProject.Prop.DOWNLOAD_LICENSE_CHK) != null) {
				if (_pasProject.getProperty(IPasProject.Prop.DOWNLOAD_LICENSE_CHK).contains("N")) {
					chkBox_isSelected = false;
				}
			}
		}

		_btnDownloadLicense.setSelection(chkBox_isSelected);
		_btnDownloadLicense.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				Button btn = (Button) e.getSource();

				// Ticking stores "Y" and re-runs validation, which may untick and disable the box
				// or disable Start. Unticking stores "N" and, if Start was disabled, re-enables it
				// with an info message.
				if (btn.getSelection()) {
					_pasProject.setProperty(IPasProject.Prop.DOWNLOAD_LICENSE_CHK, "Y");
					applyValidation_DownloadWithLicense();

				} else {
					_pasProject.setProperty(IPasProject.Prop.DOWNLOAD_LICENSE_CHK, "N");
					if (!_buttonDownload.isEnabled()) {
						setMessage(PASMessages.DownloadDialog_MESSAGE_ClickStartDownloadToStartDownloading, IMessageProvider.INFORMATION);
						_buttonDownload.setEnabled(true);
					}
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		_btnDownloadUpDn = new Button(panel, SWT.CHECK);
		_btnDownloadUpDn.setText(PASMessages.DownloadDialog_BUTTON_DownloadBackup);
		_btnDownloadUpDn.setSelection(getDownloadWithBackupCopyPreference());
		_btnDownloadUpDn.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {

				// Ticking opens the backup dialog, seeded with the device and password stored in
				// the project.
				if (_btnDownloadUpDn.getSelection()) {

					// update from project properties
					_dnldPassword = _pasProject.getProperty(IPasProject.Prop.DOWNLOAD_BACKUP_PASSWORD);
					_dnldDevice = _pasProject.getProperty(IPasProject.Prop.DOWNLOAD_BACKUP_DEVICE);

					DownloadBackupDialog backupDialog = new DownloadBackupDialog(getShell(), PASMessages.DownloadBackupDialog_Title, PASMessages.DownloadBackupDialog_Title_Message, _dnldDevice, _dnldPassword, _pasProject);
					backupDialog.open();

					// On OK the preference is saved as true. A new password is stored through the
					// project and read back, and a non-empty device sets the apply flag to "Y".
					// With no device chosen and none stored, the box reverts and the preference
					// becomes false. Cancel only unticks the box.
					if (backupDialog.getReturnCode() == OK) {

						setDownloadWithBackupCopyPreference(true);
						String newPassword = backupDialog.getNewPassword();
						if (newPassword != null) {
							_pasProject.setDownloadSourcePassword(newPassword);
							_dnldPassword = _pasProject.getDownloadSourcePassword();
						}

						String deviceName = backupDialog.getSelectedDeviceName();
						if (deviceName != null && !deviceName.isEmpty()) {
							_pasProject.setApplyDownloadSource("Y");
							_pasProject.setDownloadSourceDevice(deviceName);
							_dnldDevice = deviceName;
						} else if (_dnldDevice == null || _dnldDevice.equals(NO_DEVICE_TEXT)) {
							_btnDownloadUpDn.setSelection(false);
							setDownloadWithBackupCopyPreference(false);
						}
					} else {
						_btnDownloadUpDn.setSelection(false);
					}

					// Runs after both OK and Cancel, so validation and
					// downloadDeviceSelected(true) happen even when the box was just reverted.
					applyValidation();
					refreshProperties();
					downloadDeviceSelected(true);

				} else {
					// Unticking only notifies the subclass and stores "N". The project's backup
					// device, password and apply flag are left as they are.
					downloadDeviceSelected(false);
					setDownloadWithBackupCopyPreference(false);
				}
			}


			// The event goes out before the support check so listeners can update the project
			// first. If backup is unsupported, the error shows unprefixed in the label and the box
			// is unticked and disabled.
			private void applyValidation() {
				UploadDownloadBackupEvent event = new UploadDownloadBackupEvent(_pasProject);
				PasNotifier.getInstance().sendEvent(event);

				String err = NetworkBuildValidator.checkUploadDownloadBackupSupported(_pasProject);
				if (err != null) {
					displayBackupStatus(err, false, null);
					_btnDownloadUpDn.setSelection(false);
					_btnDownloadUpDn.setEnabled(false);

					setDownloadWithBackupCopyPreference(false);

				}
			}


			// Returns early when there is no active property sheet or it shows no tab. The refresh
			// is queued with asyncExec, so it runs after the current selection event finishes.
			private void refreshProperties() {
				final TabbedPropertySheetPage activePropertySheet = EditorLinkUtil.getActivePropertySheet();
				if (activePropertySheet == null || activePropertySheet.getCurrentTab() == null) {
					return;
				}
				Display.getDefault().asyncExec(new Runnable() {

					@Override
					public void run() {
						activePropertySheet.refresh();
					}
				});
			}


			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		_btnDownloadUpDn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	private boolean licencedProjectAtleastOnce() {
		// Licensed if the licensed-date property exists or the license manager reports licensed.
		// The manager is consulted only when the date is null.
		if (_pasProject.getProperty(IPasProject.Prop.PROJ_LICENSED_DATE) == null && !LicenseManager.getInstance(_pasProject).getProjectLicense().isIsLicensed()) {
			return false;
		}
		return true;
	}

	protected void applyValidation_DownloadWithLicense() {

		// Feature "LICENCE_PROJECT" is evaluated with default false. If it is not allowed, the
		// license box is unticked and disabled and the cost check is skipped.
		IAuthenticationService authenticationService = (IAuthenticationService) PASServicePlugin.getPASService(IAuthenticationService.class);
		boolean isSelectionAllowed = authenticationService.evaluateFeatureExpression(_pasProject, "LICENCE_PROJECT", false);
		if (!isSelectionAllowed && _btnDownloadLicense != null) {
			_btnDownloadLicense.setSelection(false);
			_btnDownloadLicense.setEnabled(false);
		}

		else if (_btnDownloadLicense != null && _btnDownloadLicense.getSelection()) {
			/* Check if project is licensed atleast once, if not disable download button */
			if (!licencedProjectAtleastOnce()) {
				// Execution continues to the cost check, so an insufficient-funds error can
				// overwrite this message through setMessage.
				setMessage(PASMessages.DownloadDialog_UnlicensedProject_Error, IMessageProvider.ERROR);
				if (_buttonDownload != null) {
					_buttonDownload.setEnabled(false);
				}
			}

			/*
			 * Calculate cost of download and compare with credits, if not enough credits,
			 * disable download button
			 */
			ProjectCostCalculator _projectCostController = new ProjectCostCalculator();
			// Cost comes from the license catalogue and is compared with the project credit. For
			// example, cost 120 with balance 100 shows the error and disables Start; balance 120
			// passes, because the test is strictly less-than.
			long projectCost = _projectCostController.calculateProjectCost(LicenseManager.getInstance(_pasProject).getProjectLicense().getCatalogue());

			long currentPASUnitBalance = LicenseManager.getInstance(_pasProject).getProjectLicense().getProjectCredit().getAmount();
			if (currentPASUnitBalance < projectCost) {
				setMessage(PASMessages.DownloadDialog_InsufficientFunds_Error, IMessageProvider.ERROR);
				if (_buttonDownload != null) {
					_buttonDownload.setEnabled(false);
				}
			}

		}

	}


	public static Logger getLogger() {
		return PlatformCorePlugin.getLogger(DownloadDialogBase.class);
	}

	protected abstract boolean isDownloadCanceled();

	/**
	 * With the flag true the message is wrapped in the backup status text; a postfix goes on a new
	 * line using the platform separator. The label update is queued with asyncExec, so callers
	 * need not be on the UI thread. A widget disposed before the runnable runs raises
	 * SWTException, which is logged at info level.
	 */
	protected void displayBackupStatus(String message, boolean bindMessageWithStatusPrefix, final String postfixMessage) {
		StringBuilder mergedMessage = new StringBuilder();
		mergedMessage.append(bindMessageWithStatusPrefix ? NLS.bind(Messages.DownloadDialog_BACKUP_BackupStatus, message) : message);
		// allow another line for more detail
		if (postfixMessage != null) {
			mergedMessage.append(System.getProperty("line.separator") + postfixMessage);
		}

		Display display = Display.getDefault();
		display.asyncExec(new Runnable() {

			@Override
			public void run() {
				try {
					// getShell returns null once the dialog has closed, and the update is then
					// dropped.
					if (getShell() != null) {
						_downloadInfolabel.setText(mergedMessage.toString());
						_downloadInfolabel.setVisible(true);
						_downloadInfolabel.getParent().layout();
					}
				} catch (SWTException ex) {
					getLogger().info("Dialog already disposed");
				}
			}
		});
	}

	/**
	 * The download device source search has been completed.
	 * Update GUI in response to impact.
	 * @param status
	 *            impact of the source download on the device
	 */
	protected void updateDownloadSourceDeviceImpact(DownloadBackupUtils.DownloadSrcImpactStatus status) {
		// do not display impact data after download status alredy reported
		if (_dlStatusBackup == DownloadStatus.SUCCESS) {
			displayBackupStatus(NLS.bind(Messages.DownloadDialog_BACKUP_DownloadSuccess, _dnldDevice), null);
		} else {
			switch (status) {
				case MATCH:
					displayBackupStatus(NLS.bind(Messages.DownloadDialog_BACKUP_ImpactMatch, _dnldDevice), null);
					break;

				// Both cases report that a download is required and add a hint line about starting
				// the download with source enabled.
				case DIFFERENT:
				case MISSING:
					displayBackupStatus(NLS.bind(Messages.DownloadDialog_BACKUP_ImpactDownloadRequired, _dnldDevice), Messages.Information_Title_Start_Download_SrcEnabled);
					break;

				case ERROR_READING:
					displayBackupStatus(NLS.bind(Messages.DownloadDialog_BACKUP_ImpactError, _dnldDevice), null);
					break;
			}
		}
	}

	/**
	 * Gets the password and target device name from project properties
	 * and returns true if the Apply Download Source property is set.
	 * @return true when "Y" property is set
	 */
	protected boolean getApplyDownloadSourceProperty() {

		// update from project properties
		_dnldPassword = _pasProject.getProperty(IPasProject.Prop.DOWNLOAD_BACKUP_PASSWORD);
		_dnldDevice = _pasProject.getProperty(IPasProject.Prop.DOWNLOAD_BACKUP_DEVICE);

		final String allowDownloadSource = _pasProject.getApplyDownloadSource();
		// Only the exact string "Y" counts; null, "N" or "y" give false.
		return ("Y".equals(allowDownloadSource));
	}

	protected void displayBackupStatus(String message, String postfixMessage) {
		// This overload always applies the backup status prefix.
		displayBackupStatus(message, true, postfixMessage);
	}

	protected void updateGuiOnDownloadComplete() {

		// Nothing is touched once the dialog has closed.
		if (getShell() == null)
			return;

		// After download activate close button
		_buttonClose.setEnabled(true);
		_buttonClose.setFocus();

		// The combined status appears only for runs that included a source download; binaries-only
		// runs keep whatever message is already shown.
		if (_downloadingWithSource) {
			displayOverallStatusMessage();
		}
	}

	protected void displayOverallStatusMessage() {
		StringBuilder message = new StringBuilder();
		int type = appendOverallStatusMessage(message);
		// -1 means there is nothing to report, so the current title message stays.
		if (type != -1) {
			setMessage(message.toString(), type);
		}
	}

	protected int appendOverallStatusMessage(StringBuilder message) {

		// Bins and backup both SUCCESS give INFORMATION; SUCCESS with FAIL gives WARNING; FAIL
		// with SUCCESS or FAIL gives ERROR. If either status is null, nothing is appended and -1
		// is returned.
		int returnMsgType = -1;

		if (_dlStatusBins == DownloadStatus.SUCCESS) {
			if (_dlStatusBackup == DownloadStatus.SUCCESS) {
				message.append(Messages.DownloadDialog_BACKUP_OverallStatus_Success);
				returnMsgType = IMessageProvider.INFORMATION;
			} else if (_dlStatusBackup == DownloadStatus.FAIL) {
				message.append(Messages.DownloadDialog_BACKUP_OverallStatus_BinsOk_SrcFail);
				returnMsgType = IMessageProvider.WARNING;
			}
		} else if (_dlStatusBins == DownloadStatus.FAIL) {
			if (_dlStatusBackup == DownloadStatus.SUCCESS) {
				message.append(Messages.DownloadDialog_BACKUP_OverallStatus_BinsFail_SrcOk);
				returnMsgType = IMessageProvider.ERROR;
			} else if (_dlStatusBackup == DownloadStatus.FAIL) {
				message.append(Messages.DownloadDialog_BACKUP_OverallStatus_Fail);
				returnMsgType = IMessageProvider.ERROR;
			}
		}

		return returnMsgType;
	}

	protected void refreshControlsDownloadStarted() {
		// Disabling Close also blocks shell closing through canHandleShellCloseEvent; Cancel
		// becomes the only active button. The progress bar is shown only while the shell exists.
		_btnDownloadUpDn.setEnabled(false);
		_btnDownloadLicense.setEnabled(false);
		_buttonClose.setEnabled(false);
		_buttonDownload.setEnabled(false);
		_buttonCancel.setEnabled(true);

		if (getShell() == null)
			return;
		_progressBar.setVisible(true); // show progress
	}


	/**
	 * Listener for the source transfer. Callbacks may arrive off the UI thread, so setMessage
	 * calls are posted with asyncExec; updateError relies on displayBackupStatus, which posts its
	 * own runnable.
	 */
	abstract class GuiSourceEventListener implements IOnlineTransferEventListener {

		@Override
		public void update(final IOnlineTransferEventListener.UPDATE_CODE code, final String deviceName) {
			Display display = Display.getDefault();
			display.asyncExec(new Runnable() {

				@Override
				public void run() {
					String message = DownloadMessageUtil.getMessageForCode(code, deviceName);
					setMessage(message);
				}
			});
		}

		@Override
		public void updateError(IOnlineTransferEventListener.UPDATE_CODE code, String deviceName) {
			String message = DownloadMessageUtil.getMessageForCode(code, deviceName);
			displayBackupStatus(message, null); // show errors in label
		}


		void updateMessage(final String message, String imageKey) {
			Display display = Display.getDefault();
			display.asyncExec(new Runnable() {

				@Override
				public void run() {
					setMessage(message);
				}
			});
		}


		/**
		 * Progress goes to the title message with device and percentage bound in; the image key is
		 * passed along but updateMessage does not use it.
		 */
		public void updateProgress(int percentage) {
			String message = NLS.bind(Messages.DownloadDialog_BACKUP_DownloadProgress, _dnldDevice, percentage);
			updateMessage(message, DLG_IMG_MESSAGE_INFO);
		}


		/**
		 * A null or non-success result marks the backup FAIL; success also shows the success
		 * label. The binaries download then starts whatever the backup outcome was, unless the
		 * dialog reports a cancel.
		 */
		@Override
		public void finished(final JSONResult result) {

			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					// result may be null if canceled programatically
					if (result == null || result.getState() != JSONResult.State.SUCCESS) {
						_dlStatusBackup = DownloadStatus.FAIL;
					} else {
						displayBackupStatus(NLS.bind(Messages.DownloadDialog_BACKUP_DownloadSuccess, _dnldDevice), null);
						_dlStatusBackup = DownloadStatus.SUCCESS;
					}

					if (isDownloadCanceled()) {
						return;
					}

					startDownloadBinaries(); // Now go ahead with Download Binaries
				}
			});
		}

		/**
		 * Lets the transfer poll the dialog's cancel state.
		 */
		public boolean isActionCancelled() {
			return isDownloadCanceled();
		}

	}



	/**
	 * Header click listener that sorts the device table by the column index it was created with.
	 */
	protected final class ColumnSelectionListener implements SelectionListener {
		private int		_columnIndex;

		public ColumnSelectionListener(int index) {
			_columnIndex = index;
		}

		public void widgetSelected(SelectionEvent e) {
			_tableViewer.getTable().setSortColumn((TableColumn) e.getSource());

			// The direction toggles UP to DOWN and DOWN to UP. Any other value, such as the
			// initial SWT.NONE, becomes UP, so the first click sorts ascending.
			final int oldSortDir = _tableViewer.getTable().getSortDirection();
			int newSortDir = SWT.UP;

			switch (oldSortDir) {

				case SWT.UP:
					newSortDir = SWT.DOWN;
					break;

				case SWT.DOWN:
					newSortDir = SWT.UP;
					break;

			}

			_tableViewer.getTable().setSortDirection(newSortDir);
			Object input = _tableViewer.getInput();
			// Only List input is sorted in place and refreshed; any other input just gets the new
			// sort indicator.
			if (input instanceof List) {
				Collections.sort((List) input, createColumnComparator(newSortDir));
				_tableViewer.refresh();
			}
		}

		/**
		 * The label provider is chosen from the first element's type and compares the column text
		 * of both elements; DOWN swaps the operands to reverse the order. A new provider is
		 * created for each comparison.
		 */
		private Comparator<?> createColumnComparator(final int direction) {
			return new Comparator<Object>() {
				@Override
				public int compare(Object element1, Object element2) {
					LabelProvider labelProvider = null;
					String text1 = null;
					String text2 = null;
					if (element1 instanceof IndirectDownloadDevice) {
						labelProvider = new DownloadToSDCardDialogLabelProvider();
						text1 = ((DownloadToSDCardDialogLabelProvider) labelProvider).getColumnText(element1, _columnIndex);
						text2 = ((DownloadToSDCardDialogLabelProvider) labelProvider).getColumnText(element2, _columnIndex);

					} else {
						if (element1 instanceof DeviceOnlineStatus) {
							labelProvider = new DownloadDialogLabelProvider();
							text1 = ((DownloadDialogLabelProvider) labelProvider).getColumnText(element1, _columnIndex);
							text2 = ((DownloadDialogLabelProvider) labelProvider).getColumnText(element2, _columnIndex);
						}
					}

					if (direction == SWT.UP) {
						return text1.compareTo(text2);
					}

					// widgetSelected only ever passes UP or DOWN, so this holds for its calls.
					Assert.isTrue(direction == SWT.DOWN);
					return text2.compareTo(text1);
				}

			};
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			// Default selection is treated as a click and toggles the direction once more.
			widgetSelected(e);
		}
	}


	protected void createStartDownloadButton(Composite parent) {
		// Made the shell's default button explicitly, so pressing Enter activates Start.
		_buttonDownload = createButton(parent, START_DOWNLOAD_BUTTON_ID, PASMessages.DownloadDialog_ButtonStart_TITLE, false);
		parent.getShell().setDefaultButton(_buttonDownload);
	}

	protected Control createHelpControl(Composite parent) {
		return HelpDialogUtil.createHelpImageButton(parent, this);
	}

	protected boolean getDownloadWithBackupCopyPreference() {

		// Only a stored "Y" restores a ticked box; a missing property leaves it unticked.
		return "Y".equals(_pasProject.getProperty(IPasProject.Prop.DOWNLOAD_WITH_BACKUP_COPY_CHECKED_STATE));
	}


	/**
	 * Stores the download with backup copy option state as a project property.
	 */
	protected void setDownloadWithBackupCopyPreference(boolean isDownloadWithBackupCopyChecked) {
		// Stored as "Y" or "N", which getDownloadWithBackupCopyPreference reads back on the next
		// dialog.
		String checkedState = isDownloadWithBackupCopyChecked ? "Y" : "N";
		_pasProject.setProperty(IPasProject.Prop.DOWNLOAD_WITH_BACKUP_COPY_CHECKED_STATE, checkedState);
	}

}
