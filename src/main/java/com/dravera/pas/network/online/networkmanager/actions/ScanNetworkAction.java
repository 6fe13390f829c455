package com.dravera.pas.network.online.networkmanager.actions;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.filtering.FilterComposite;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesProcessManager;
import com.dravera.pas.network.online.runtimeinterface.ledstates.variwatch.LEDStatesVariableWatchProcess;
import com.dravera.pas.network.online.runtimeinterface.scan.ScanNetwork;
import com.dravera.pas.network.online.util.FirmwareUtil;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Scans the network and shows every device that answers in the device table,
 * with its LED states watched from then on.
 */
public class ScanNetworkAction extends Action {

	/**
	 * True while the table shows the devices of a network scan, false while
	 * it shows those of a project scan; project actions are not offered for
	 * the devices of a network scan.
	 */
	public static volatile boolean NETSCAN_MODE_ACTIVE = false;

	private static Logger logger = null;

	/** The device table */
	private final TableViewer _tableViewer;

	/** The form of the editor; its head holds the filter and scan buttons */
	private final ScrolledForm _form;

	/**
	 * @param tableViewer
	 *            the device table that shows the scanned devices
	 * @param form
	 *            the form of the editor
	 */
	public ScanNetworkAction(TableViewer tableViewer, ScrolledForm form) {
		_tableViewer = tableViewer;
		_form = form;
	}

	/**
	 * @return the logger of this class
	 */
	public static Logger getLogger() {
		if (logger == null) {
			logger = PlatformCorePlugin.getLogger(ScanNetworkAction.class);
		}
		return logger;
	}

	/**
	 * Ends the LED watch of the devices shown now, scans the network with a
	 * progress dialog, says if no device answered or if device names or IP
	 * addresses are not unique, shows the devices and starts watching their
	 * LED states.
	 */
	@Override
	public void run() {
		NETSCAN_MODE_ACTIVE = true;
		LEDStatesVariableWatchProcess ledProcess = LedStatesProcessManager.instance().getCurrentLEDVariWatchProcess();
		if (ledProcess != null) {
			ledProcess.unsubscribeAll();
		}
		_tableViewer.setInput(null);
		Control head = _form.isDisposed() ? null : _form.getForm().getHeadClient();
		enableDeviceButtons(head, new ArrayList<NetworkOnlineDeviceEntry>());

		Shell shell = Display.getDefault().getActiveShell();
		final boolean[] sent = new boolean[1];
		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(shell) {
			@Override
			protected void createCancelButton(Composite parent) {
				// the scan cannot be cancelled
			}
		};
		progressDialog.setOpenOnRun(true);
		try {
			progressDialog.run(true, false, monitor -> {
				monitor.beginTask(Messages.networkScanScanningMsg_MESSAGE_TEXT, IProgressMonitor.UNKNOWN);
				sent[0] = ScanNetwork.instance().scanNetwork();
				monitor.done();
			});
		} catch (InvocationTargetException | InterruptedException ex) {
			ExceptionLogger.logException(ex);
			getLogger().error(ex.getMessage(), ex);
		}
		if (!sent[0]) {
			MessageDialog.openError(shell, Messages.networkScanFailTitle_MSG_DIALOG_TITLE, Messages.networkScanFailMsg_MESSAGE_TEXT);
			return;
		}
		final ArrayList<NetworkOnlineDeviceEntry> devices = ScanNetwork.instance().getNetworkDevicesFromLastScan();
		if (devices.isEmpty()) {
			MessageDialog.openInformation(shell, Messages.noDevicesFound_MSG_DIALOG_TITLE, Messages.noDevicesFound_MESSAGE_TEXT);
			return;
		}
		showDevices(_tableViewer, devices);
		enableDeviceButtons(head, devices);
	}

	/**
	 * Warns if device names or IP addresses are not unique, shows the devices
	 * in the table and starts watching their LED states; the watch subscribes
	 * once the table has its rows.
	 *
	 * @param tableViewer
	 *            the device table
	 * @param devices
	 *            the devices to show
	 */
	public static void showDevices(TableViewer tableViewer, List<NetworkOnlineDeviceEntry> devices) {
		if (!ScanNetwork.getDuplicateDevices(devices).isEmpty()) {
			MessageDialog.openWarning(tableViewer.getControl().getShell(), Messages.duplicateDeviceDlgTitle_MSG_DIALOG_TITLE,
					Messages.duplicateDeviceDlgMessageTitle_TITLE_MESSAGE + "\n\n" //$NON-NLS-1$
							+ Messages.duplicateDeviceDlgMessage_MESSAGE_TEXT);
		}
		CountDownLatch tableFilled = new CountDownLatch(1);
		LEDStatesVariableWatchProcess ledProcess = LedStatesProcessManager.instance()
				.createLEDVariableWatchProcess(devices, tableFilled);
		ledProcess.start();
		try {
			tableViewer.setInput(devices);
		} finally {
			tableFilled.countDown();
		}
	}

	/**
	 * Enables the head's buttons that work on the scanned devices: device
	 * naming and the backup filter when devices were found, the firmware
	 * manager when one of them takes a firmware update.
	 *
	 * @param head
	 *            the editor's head, a {@link FilterComposite}; may be null
	 * @param devices
	 *            the scanned devices
	 */
	public static void enableDeviceButtons(Control head, List<NetworkOnlineDeviceEntry> devices) {
		if (head instanceof FilterComposite && !head.isDisposed()) {
			FilterComposite filterComposite = (FilterComposite) head;
			filterComposite.enablePerformDeviceNamingButton(!devices.isEmpty());
			filterComposite.enableFilterByBackupButton(!devices.isEmpty());
			filterComposite.enablePerformFirmwareUpdateButton(!FirmwareUtil.filterDevices(devices).isEmpty());
		}
	}
}
