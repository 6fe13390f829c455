/*
 * Builds the dialog that pairs scanned network devices with offline project devices and then
 * starts the rename. The caller fills it with populate before it opens. createDialogArea then
 * shows the _synchedDevices list in a table and hands that list and the scanned devices to the
 * mapping button listener. Pressing OK lists the pairs that will be renamed and asks for
 * confirmation. On approval it runs DeviceNamingManager over every row and then closes.
 */
package com.dravera.pas.network.online.naming;

import com.dravera.pas.network.online.common.RowNumberColumnLabelProvider;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.scan.ScanNetwork;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;
import com.dravera.pas.platform.online.naming.model.OfflineDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DeviceSyncDialog extends NamingDialogBase
{
	/**
	 * populate replaces this list. createDialogArea passes whichever list is current at that
	 * moment to the button listener, so populate must run before the dialog area is created.
	 */
	private ArrayList<NetworkOnlineDeviceEntry> 					_onlineDevices = new ArrayList<NetworkOnlineDeviceEntry>(1);
	
	public DeviceSyncDialog(Shell parent)
	{	
		super(parent);
		MAPPING_BUTTON = 7;
	}
	
	@Override
	protected Control createDialogArea(Composite container) 
	{
		createDialogAreaCommon(container, Messages.online);
		getShell().setText(Messages.nameDevice_MSG_DIALOG_TITLE);
		setTitle(Messages.nameDevice_MSG_DIALOG_TITLE);
		setMessage(Messages.nameDeviceMessage_MESSAGE_TEXT, IMessageProvider.INFORMATION);
		Label titleImageLabel = getTitleImageLabel();
		FormData titleImageFormData = (FormData)titleImageLabel.getLayoutData();
		// Keeps the attachment's numerator and moves its offset 10 pixels further left, which
		// shifts the title image inward.
		titleImageFormData.right = new FormAttachment(titleImageFormData.right.numerator, titleImageFormData.right.offset-10);			
		setTitleImage(_largeDeviceIcon);
		_tableViewer = new TableViewer(_table);
		_tableViewer.getTable().setSortDirection(SWT.DOWN);
		// Created before addColumns, so the row-number column comes first in the table.
		TableViewerColumn indexColumn = new TableViewerColumn(_tableViewer, SWT.CENTER);
		indexColumn.getColumn().setAlignment(SWT.LEFT);
		addColumns();
		_tableViewer.setContentProvider(new DeviceSyncTableContentProvider());
		_tableViewer.setLabelProvider(new DeviceSyncTableLabelProvider());
		indexColumn.setLabelProvider(new RowNumberColumnLabelProvider());
		// The viewer is given the list itself. On each refresh the content provider turns it into
		// an array.
		_tableViewer.setInput(_synchedDevices);
		_mappingButtonListener = new DeviceNamingButtonListener(_tableViewer,_onlineDevices,_synchedDevices);
		setupMappingButtons();
		return container;
	}

	public void populate(ArrayList<DeviceSyncTableEntry> automaticMatches, ArrayList<NetworkOnlineDeviceEntry> scannedDevices, ArrayList<OfflineDevice> offlineDevices)
	{
		// The latch is counted down before await is called, so await returns at once instead of
		// waiting up to ten seconds.
		CountDownLatch threadLatch = new CountDownLatch(1);
		try
		{
			_onlineDevices = scannedDevices;
			threadLatch.countDown();
			threadLatch.await(10, TimeUnit.SECONDS);
			// The scan results are already held in _onlineDevices, so the scan service is released
			// here.
			ScanNetwork.instance().releaseService();
			// Automatic matches come first. They are followed by one row per offline device that
			// carries only that device's data; none of its online fields are set here.
			_synchedDevices.addAll(automaticMatches);
			for (int i=0; i<offlineDevices.size(); i++)
			{
				DeviceSyncTableEntry newSyncEntry = new DeviceSyncTableEntry();
				newSyncEntry.setOfflineDeviceName(offlineDevices.get(i).getDeviceName());
				newSyncEntry.setOfflineDeviceIP(offlineDevices.get(i).getIpAddress());
				newSyncEntry.setOfflineSerialNo(offlineDevices.get(i).getSerialNo());
				newSyncEntry.setOfflineOrderNo(offlineDevices.get(i).getOrderNo());
				newSyncEntry.setOfflineSubnetMask(offlineDevices.get(i).getSubnetMask());
				newSyncEntry.setOfflineGateway(offlineDevices.get(i).getGateway());
				_synchedDevices.add(newSyncEntry);
			}
		}
		catch (InterruptedException inex)
		{
			// If the thread is interrupted, the remaining rows are not added and the error is only
			// logged.
			ExceptionLogger.logException(inex);
			PlatformCorePlugin.getLogger(DeviceSyncDialog.class).error(inex.getMessage(), inex);
		}
	} 
	
	
	 @Override
	   protected void okPressed()
	   {
		   // A return of 0 counts as confirmation. Any other value leaves this dialog open.
		   if(confirmNamingOperation()==0)
		   {
				// renameDevices returns only after the progress dialog finishes. Only then does
				// super.okPressed close this dialog.
				DeviceNamingManager namingMgr = new DeviceNamingManager(_synchedDevices);
				namingMgr.renameDevices();
				super.okPressed();  
			}
		   
	   }
	   
	   private int confirmNamingOperation()
	   {
		   List<String> onlineDevicesToBeRenamed = new ArrayList<String>();
		   //fetch list of online devices to be renamed.
			for(DeviceSyncTableEntry entry : _synchedDevices)
			{
				// This is the same non-empty test DeviceNamingManager applies, so the names listed
				// here are the devices it will try to rename.
				if(!entry.getOfflineDeviceName().isEmpty() && !entry.getOnlineDeviceName().isEmpty())
				{
					onlineDevicesToBeRenamed.add(entry.getOnlineDeviceName());
				}
			}
			if (onlineDevicesToBeRenamed.isEmpty())
			{
				// When nothing will be renamed, no confirmation is asked and OK proceeds directly.
				// The manager still copies serial numbers for each row.
				return 0;
			}
			return new DeviceNamingConfirmationDialog(onlineDevicesToBeRenamed).open();
	   }
}
