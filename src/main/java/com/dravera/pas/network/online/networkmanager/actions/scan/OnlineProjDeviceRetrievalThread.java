package com.dravera.pas.network.online.networkmanager.actions.scan;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.actions.ScanNetworkAction;
import com.dravera.pas.network.online.networkmanager.filtering.FilterComposite;
import com.dravera.pas.network.online.runtimeinterface.scan.ScanProject;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;
import com.dravera.pas.platform.logic.resources.IPasProject;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;

/**
 * Scans the network for the devices of the active project and shows them in
 * the device table, with their LED states watched from then on, and the
 * project checksum in the editor's head. It can run again for every project
 * scan.
 */
public class OnlineProjDeviceRetrievalThread implements IRunnableWithProgress {

	/** The editor's head with the filter and scan buttons */
	private final FilterComposite _filterComposite;

	/** The device table */
	private final TableViewer _tableViewer;

	/**
	 * @param filterComposite
	 *            the editor's head with the filter and scan buttons
	 * @param tableViewer
	 *            the device table
	 */
	public OnlineProjDeviceRetrievalThread(FilterComposite filterComposite, TableViewer tableViewer) {
		_filterComposite = filterComposite;
		_tableViewer = tableViewer;
	}

	/**
	 * Scans for the project devices; says if the scan failed, if no project
	 * device answered or if device names or IP addresses are not unique.
	 */
	@Override
	public void run(IProgressMonitor monitor) {
		monitor.beginTask(Messages.projectScan_MESSAGE_TEXT, IProgressMonitor.UNKNOWN);
		ScanNetworkAction.NETSCAN_MODE_ACTIVE = false;
		final boolean sent = ScanProject.instance().scanProject();
		final List<NetworkOnlineDeviceEntry> devices = ScanProject.instance().getNetworkDevicesFromLastScan();
		IPasProject project = PlatformLogicPlugin.getProjectManager().getActivePasProject();
		String checksum = sent && project != null ? project.getFsProjectChecksum() : null;
		_filterComposite.showProjectChecksum(checksum == null ? "" : checksum); //$NON-NLS-1$
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				if (_tableViewer.getTable().isDisposed()) {
					return;
				}
				if (!sent) {
					MessageDialog.openError(Display.getDefault().getActiveShell(),
							Messages.networkScanFailTitle_MSG_DIALOG_TITLE, Messages.networkScanFailMsg_MESSAGE_TEXT);
				} else if (devices.isEmpty()) {
					MessageDialog.openInformation(Display.getDefault().getActiveShell(),
							Messages.projectScanNoDevicesFound_DIALOG_TITLE, Messages.projectScanNoDevicesFound_MESSAGE_TEXT);
				} else {
					ScanNetworkAction.showDevices(_tableViewer, devices);
				}
				ScanNetworkAction.enableDeviceButtons(_filterComposite, devices);
			}
		});
		monitor.done();
	}
}
