/*
 * Builds and opens the device naming synchronization dialog, which pairs devices found by a
 * network scan with the devices configured in the active project. run turns the project's devices
 * into OfflineDevice records. It then runs PopulateNaming in a non-cancelable progress dialog,
 * which auto-matches scanned and project devices and fills the dialog. run opens the dialog
 * afterwards. The dialog is kept in a field so the runnable, which runs on the progress dialog's
 * worker thread, can reach it.
 */
package com.dravera.pas.network.online.action;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.naming.DeviceSyncDialog;
import com.dravera.pas.network.online.networkmanager.NetworkManagerOnlineEditor;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.platform.model.FrameworkPackage;
import com.dravera.pas.platform.model.PBaseObject;
import com.dravera.pas.platform.model.ParentSideOfReference;
import com.dravera.pas.platform.model.Project;
import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;
import com.dravera.pas.platform.online.naming.model.OfflineDevice;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.IAuthenticationService;
import com.dravera.pas.services.core.logic.interfaces.ISSPDevice;
import com.dravera.pas.services.core.logic.interfaces.ISSPDeviceService;
import com.dravera.pas.services.core.model.services.IPasDevice;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.databinding.EMFObservables;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Launch Naming synchronization Dialog
 */
public class LauchDeviceNamingSyncDialogAction implements Runnable {

	/**
	 * Created in run before the progress dialog starts, because PopulateNaming fills it while
	 * running.
	 */
	private DeviceSyncDialog _dlg;
	/**
	 * Caller-supplied scan results, used both for auto-matching and as the online side of the
	 * dialog.
	 */
	private ArrayList<NetworkOnlineDeviceEntry> _scannedDevices;

	public LauchDeviceNamingSyncDialogAction(ArrayList<NetworkOnlineDeviceEntry> scannedDevices) {
		this._scannedDevices = scannedDevices;
	}

	public void run()  {
		// Requires the active workbench part to be a NetworkManagerOnlineEditor; its shell is used
		// only for the no-project message.
		NetworkManagerOnlineEditor netStatusEditor = (NetworkManagerOnlineEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().getActivePart();
		IPasProject iPasProject = PlatformLogicPlugin.getProjectManager().getActivePasProject();
		if(iPasProject != null && iPasProject.getModel() != null) {
			Project project = (Project) iPasProject.getModel();
			
			IAuthenticationService authenticationService = 
					(IAuthenticationService) PASServicePlugin.getPASService(IAuthenticationService.class.getName());			
			// If the feature check fails, run returns without opening anything.
			boolean success = authenticationService.evaluateFeatureExpression(iPasProject,
					"EDIT_FS_ST_PROJECT", true);
			if (!success) {
				return;
			}
			
			// The first child that is a ParentSideOfReference is taken as the device container,
			// and any later ones are ignored.
			ParentSideOfReference deviceContainer = null;
			for (PBaseObject container : project.getChildren()) {
				if (container instanceof ParentSideOfReference) {
					deviceContainer = (ParentSideOfReference) container;
					break;
				}
			}
			
			// Observes the container's structural feature at index 6; only entries that are
			// IPasDevice instances are used below.
			IObservableList list = EMFObservables.observeList(deviceContainer,FrameworkPackage.Literals.PARENT_SIDE_OF_REFERENCE.getEStructuralFeature(6)); 		
			
			IPasDevice currDevice;
			ArrayList<OfflineDevice> offlineDeviceList = new ArrayList<OfflineDevice>();
			
			Object emfObject;

			for (int i = 0; i < list.size(); i++) {
				emfObject = list.get(i);
				if (emfObject instanceof IPasDevice) {
					currDevice = (IPasDevice)list.get(i);
					
					// Each project device is adapted to ISSPDevice to read its name, IP address,
					// serial and order numbers, subnet mask and gateway; the last four constructor
					// arguments stay null.
					ISSPDeviceService	sspDevSrv = (ISSPDeviceService)PASServicePlugin.getPASService(ISSPDeviceService.class);
					ISSPDevice sspDev = sspDevSrv.adaptWithAssertion(currDevice);
					offlineDeviceList.add(new OfflineDevice(sspDev.getName(),
															sspDev.getIpAddress(),
															sspDev.getSerialNo(),
															sspDev.getOrderNo(),
															sspDev.getSubnetMask(),
															sspDev.getGateway(), null, null, null, null));
				} 
			}
		
			_dlg = new DeviceSyncDialog(Display.getDefault().getActiveShell());
				
			// ArrayList.clone makes a shallow copy, so removing matched entries from finalizedList
			// leaves offlineDeviceList unchanged while both lists share the same OfflineDevice
			// objects.
			ArrayList<OfflineDevice> finalizedList = (ArrayList<OfflineDevice>) offlineDeviceList.clone();
	
			try {
				// Overriding createCancelButton with an empty body hides the cancel button,
				// matching the non-cancelable run below.
				ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell()) {
					public void createCancelButton(Composite parent) {
						// do not create cancel button
					};
				};
	
				progressDialog.setOpenOnRun(true);
				
				// fork=true runs PopulateNaming on a separate thread and blocks until it finishes,
				// so the dialog is populated before _dlg.open() below.
				progressDialog.run(true, false, new PopulateNaming(finalizedList));	
			}
			catch (InterruptedException interruptedEx) {
				// An interruption is logged twice, and execution then falls through, so the dialog
				// still opens.
				ExceptionLogger.logException(interruptedEx);
				PlatformCorePlugin.getLogger(LauchDeviceNamingSyncDialogAction.class).error(interruptedEx.getMessage(), interruptedEx);
			} catch (InvocationTargetException invocationTargetEx) {
				// Failures thrown inside PopulateNaming arrive wrapped in
				// InvocationTargetException and are handed to ExceptionLogger.rethrow.
				ExceptionLogger.rethrow(invocationTargetEx);
			}
			_dlg.open();
		} else {
			// Reached when there is no active project or the project has no model.
			MessageDialog.openInformation(netStatusEditor.getSite().getShell(), Messages.noProject_MSG_DIALOG_TITLE, Messages.noProject_MESSAGE_TEXT);
		}
	}

	public ImageDescriptor getImageDescriptor() {
		return ImageDescriptor.createFromImage(Activator.getDefault().getBundledImage("/icons/sync.gif"));
	}


	private class PopulateNaming implements IRunnableWithProgress {
		
		private ArrayList<OfflineDevice> _finalizedOfflineDevices;
		
		public PopulateNaming(ArrayList<OfflineDevice> offlineDevices) {
			_finalizedOfflineDevices = offlineDevices;
		}
		
		public void run(IProgressMonitor monitor) {
			monitor.beginTask(Messages.populatingDeviceTable_DIALOG+"....", IProgressMonitor.UNKNOWN);
			// Auto-matching must come first because it removes matched devices from
			// _finalizedOfflineDevices, so populate receives only the unmatched ones.
			ArrayList<DeviceSyncTableEntry> automaticMatches = autoMatchDevicesBySerialNumber();
			_dlg.populate(automaticMatches, _scannedDevices, _finalizedOfflineDevices);
			monitor.done();
		}
		
		/**
		 * For each scanned device, the first project device with equal serial and order numbers
		 * that differs in name, IP address, gateway or subnet mask becomes a sync entry. For
		 * example, if a project device named pump1 and a scanned device named pump2 share serial
		 * and order numbers, they give one entry and pump1 leaves the unmatched list. If all four
		 * values were equal, no entry would be made and the search would go on.
		 */
		private ArrayList<DeviceSyncTableEntry> autoMatchDevicesBySerialNumber() {
			ArrayList<DeviceSyncTableEntry> matchedDevices = new ArrayList<DeviceSyncTableEntry>();
			ArrayList<OfflineDevice> offlineDevicesWhichHaveBeenAutoMatched = new ArrayList<OfflineDevice>();
			
			for (NetworkOnlineDeviceEntry currOnlineDevice : _scannedDevices) {
				for (OfflineDevice currProjDevice : _finalizedOfflineDevices) {
					// equals is called on the project values, so those must be non-null; a null
					// scanned value simply fails to match.
					if ((currProjDevice.getSerialNo().equals(currOnlineDevice.getProductInformation().getSerialNumber())) &&
						(currProjDevice.getOrderNo().equals(currOnlineDevice.getDeviceOrderNumber()))) {
						
						// continue moves to the next project device, not the next scanned device,
						// so an in-sync pair does not end the search.
						if ((currProjDevice.getDeviceName().equals(currOnlineDevice.getDeviceName()) == true) && 
							(currProjDevice.getIpAddress().equals(currOnlineDevice.getDeviceIP()) == true) &&
							(currProjDevice.getGateway().equals(currOnlineDevice.getNetworkInformation().getIPV4Address().getStandardGateway()) == true) &&
							(currProjDevice.getSubnetMask().equals(currOnlineDevice.getNetworkInformation().getIPV4Address().getSubnetMask()) == true)) {
							// we don't want to auto match entries when, both the devices are already in sync.
							continue;
						}
						
						DeviceSyncTableEntry newSyncEntry = new DeviceSyncTableEntry();
						
						newSyncEntry.setOfflineDeviceName(currProjDevice.getDeviceName());
						newSyncEntry.setOfflineDeviceIP(currProjDevice.getIpAddress());
						newSyncEntry.setOfflineSerialNo(currProjDevice.getSerialNo());
						newSyncEntry.setOfflineOrderNo(currProjDevice.getOrderNo());
						newSyncEntry.setOfflineSubnetMask(currProjDevice.getSubnetMask());
						newSyncEntry.setOfflineGateway(currProjDevice.getGateway());
						
						newSyncEntry.setOnlineDeviceName(currOnlineDevice.getDeviceName());
						newSyncEntry.setOnlineDeviceIP(currOnlineDevice.getDeviceIP());
						newSyncEntry.setOnlineOrderNo(currOnlineDevice.getDeviceOrderNumber());
						newSyncEntry.setOnlineSerialNo(currOnlineDevice.getProductInformation().getSerialNumber());
						newSyncEntry.setOnlineSubnetMask(currOnlineDevice.getNetworkInformation().getIPV4Address().getSubnetMask());
						newSyncEntry.setOnlineGateway(currOnlineDevice.getNetworkInformation().getIPV4Address().getStandardGateway());
						
						// The DNS servers come only from the scanned device.
						newSyncEntry.setDnsFirst(currOnlineDevice.getNetworkInformation().getIPV4Address().getDnsServer1());
						newSyncEntry.setDnsSecond(currOnlineDevice.getNetworkInformation().getIPV4Address().getDnsServer2());

						matchedDevices.add(newSyncEntry);
						offlineDevicesWhichHaveBeenAutoMatched.add(currProjDevice);
						// break limits each scanned device to at most one automatic match.
						break;
					}
				}
			}
			// Removal happens after both loops, so the list is never modified while it is being
			// iterated.
			_finalizedOfflineDevices.removeAll(offlineDevicesWhichHaveBeenAutoMatched);
			return matchedDevices;
		}
	}
}
