/*
 * Handles clicks on per-row buttons in a table of DeviceSyncTableEntry rows, using the button's
 * icon as its only state. A forward icon opens BlinkDialog with eligible online devices for the
 * selected row and, if OK is pressed, switches to the delete icon. A delete icon blanks the row's
 * online values and switches back to forward. Both paths read the entry from the table's current
 * selection, so the clicked button's row must be selected when the event arrives.
 */
package com.dravera.pas.network.online.naming;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.INetworkAdapterService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class DeviceNamingButtonListener  implements Listener{

	private static final int WIDTH = 600;
	private TableViewer _tableViewer;
	private ArrayList<NetworkOnlineDeviceEntry> _onlineDevices;
	/**
	 * Entries already matched to an online device; a device that matches one of them by IP and
	 * name is not offered again.
	 */
	private List<DeviceSyncTableEntry> _synchedDevices;
	private Button _eventSourceButton;
	
	public DeviceNamingButtonListener(TableViewer tableViewer, ArrayList<NetworkOnlineDeviceEntry> onlineDevices, List<DeviceSyncTableEntry> synchedDevices) {
		_tableViewer = tableViewer;
		_onlineDevices = onlineDevices;
		_synchedDevices = synchedDevices;
	}
	
	@Override
	public void handleEvent(Event event) {
		_eventSourceButton =(Button) event.widget;
		
		// The icon is compared with the workbench's shared images; a button with any other image
		// makes this handler do nothing.
		if(_eventSourceButton.getImage().equals(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_FORWARD))){
	
			BlinkDialog dialog= new BlinkDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), getMatchingOnlineDevices(), getOfflineDevice());
			dialog.open();
			// Only OK switches the icon; Cancel leaves the row unassigned.
			if(dialog.getReturnCode()== Window.OK) {
				_eventSourceButton.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_DELETE));
				_tableViewer.refresh();
			}

		}else if(_eventSourceButton.getImage().equals(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_DELETE))) {
			//clear table entry so that it can be selected again
			DeviceSyncTableEntry syncTableEntry = getOfflineDevice();
	            syncTableEntry.setOnlineDeviceName("");
	            syncTableEntry.setOnlineDeviceIP("");
	            syncTableEntry.setOnlineOrderNo("");
	            syncTableEntry.setOnlineSerialNo("");
	            syncTableEntry.setOnlineSubnetMask("");
	            syncTableEntry.setOnlineGateway("");
	            syncTableEntry.setDnsFirst("");
	            syncTableEntry.setDnsSecond("");

			_eventSourceButton.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_FORWARD));
			_tableViewer.refresh();

		}
		
	}

	private ArrayList<NetworkOnlineDeviceEntry> getMatchingOnlineDevices() {
		
		INetworkAdapterService networkAdapterService =(INetworkAdapterService) PASServicePlugin.getPASService(INetworkAdapterService.class.getName());
		String pasPCIpAddress = networkAdapterService.getPASPCIPAddress();

		
		ArrayList<NetworkOnlineDeviceEntry> matchingDevices = new ArrayList<NetworkOnlineDeviceEntry>();
		DeviceSyncTableEntry offlineDevice = getOfflineDevice();

		//sort online Devices alphabetically
		_onlineDevices.sort((o1, o2) ->o1.getDeviceName().compareTo(o2.getDeviceName()));

		for (int i = 0; i < _onlineDevices.size(); i++) {
			//dont add pc entry
			if (!_onlineDevices.get(i).getDeviceIP().equals(pasPCIpAddress))
				if (offlineDevice.getOfflineOrderNo().equals(_onlineDevices.get(i).getDeviceOrderNumber())) {
					if(!isInSynchedList(_onlineDevices.get(i))) {
						matchingDevices.add(_onlineDevices.get(i));
					}
				}

		}
		return matchingDevices;
		
	}

	/**
	 * With no selection, getSelectionIndex returns -1 and getItem throws. The exception is logged
	 * twice and null is returned.
	 */
	private DeviceSyncTableEntry getOfflineDevice() {
		try {
			return (DeviceSyncTableEntry)_tableViewer.getTable().
					getItem(_tableViewer.getTable().getSelectionIndex()).getData();
		} catch (Exception ex) {

			ExceptionLogger.logException(ex);
			PlatformCorePlugin.getLogger(DeviceNamingButtonListener.class).error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Searches for a certain networkOnlineDeviceEntry in listof synchedDevices
	 * @param networkOnlineDeviceEntry
	 * @return true if device is in List, else return false
	 */
	private boolean isInSynchedList(NetworkOnlineDeviceEntry networkOnlineDeviceEntry) {

		for (DeviceSyncTableEntry entry: _synchedDevices) {
			// A synced entry counts only if both the IP and the name are equal.
			if(entry.getOnlineDeviceIP().equals(networkOnlineDeviceEntry.getDeviceIP()) && entry.getOnlineDeviceName().equals(networkOnlineDeviceEntry.getDeviceName() ))
				return true;
		}
		return false;
	}
}
