/*
 * Tracks the removable USB drives present and one selected drive, and tells a single listener
 * about changes. The constructor scans for drives already present, picks the first one found as
 * the selection, and then registers with a detector that polls every 1500 ms. Each CONNECTED or
 * REMOVED event becomes a UsbDrive and is applied to the set. The listener is called only when the
 * set actually changes. UsbDrive equality compares absolute root paths, so one drive reported
 * under different display names is still a single entry.
 */
package com.dravera.pas.network.onlineview.sdCard;

import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.samuelcampos.usbdrivedetector.USBDeviceDetectorManager;
import net.samuelcampos.usbdrivedetector.USBStorageDevice;
import net.samuelcampos.usbdrivedetector.events.DeviceEventType;
import net.samuelcampos.usbdrivedetector.events.IUSBDriveListener;
import net.samuelcampos.usbdrivedetector.events.USBStorageEvent;

import org.apache.log4j.Logger;

public class UsbDriveManager implements IUSBDriveListener
{

	/**
	 * Keeps insertion order, so the first drive found at startup becomes the default selection.
	 */
	protected Set<UsbDrive> _usbDrives = new LinkedHashSet<UsbDrive>();
	/**
	 * Null when no drive was present and none has connected yet; it is not cleared when its drive
	 * is removed.
	 */
	protected UsbDrive _selectedDrive;
	protected IUsbDriveManagerLisener _listener;
	protected USBDeviceDetectorManager _driveDetector;

	/* 
	 * In case you want to override this manager as the provider, for example
	 * in unit tests set this to return a mock manager, then call that.
	 */
	private static UsbDriveManager _managerOverride;
	public static void setOverride(UsbDriveManager managerOverride)
	{
		_managerOverride = managerOverride;
	}

	/**
	 * With an override set, every call returns the same instance and replaces its listener, so
	 * only the latest caller's listener gets events.
	 */
	public static UsbDriveManager newInstance(IUsbDriveManagerLisener listener)
	{
		if(_managerOverride != null)
		{
			_managerOverride.setListener(listener);
			return _managerOverride;
		}
		else
		{
			return new UsbDriveManager(listener);
		}
	}
	
	public void setListener(IUsbDriveManagerLisener listener)
	{
		_listener = listener;
	}

	protected UsbDriveManager(IUsbDriveManagerLisener listener)
	{
		_listener = listener;
		_driveDetector = new USBDeviceDetectorManager();
		long DEFAULT_POLL_TIME = 1500L;
		_driveDetector.setPollingInterval(DEFAULT_POLL_TIME);
		// Because the set is filled before registration, a later CONNECTED event for a drive
		// already found here adds nothing and does not call driveInserted.
		initUsbDrives();

		_driveDetector.addDriveListener(this);
	}

	// The drive listener only reports changes after it is installed, so drives
	// that are already present are collected here to initialize the list.
	private void initUsbDrives()
	{
		getLogger().info("getting all usb drives: ");
		List<UsbDrive> usbDrives = new ArrayList<UsbDrive>();
		// A separate detector is used just for this one scan.
		USBDeviceDetectorManager manager = new USBDeviceDetectorManager();
		List<USBStorageDevice> usbStorageDevices = manager.getRemovableDevices();

		for (USBStorageDevice usbStorageDevice : usbStorageDevices)
		{
			if (usbStorageDevice != null)
			{
				usbDrives.add(new UsbDrive(usbStorageDevice.getSystemDisplayName(), usbStorageDevice.getRootDirectory()));
			}
		}
		getLogger().info("finished getting all usb drives: ");
		
		_usbDrives.addAll(usbDrives);
		if (_usbDrives.size() > 0)
		{
			// With no drives the selection stays null.
			_selectedDrive = _usbDrives.iterator().next();
		}
	}

	static Logger getLogger()
	{
		return PlatformCorePlugin.getLogger(UsbDriveManager.class);
	}

	/**
	 * After this no events arrive, so the set and the selection stop changing.
	 */
	public void removeDriveListener()
	{
		_driveDetector.removeDriveListener(this);
	}

	public Set<UsbDrive> getUsbDrives()
	{
		// Returns the internal set itself, so changes made by the caller affect this manager.
		return _usbDrives;
	}

	public boolean hasAnyDrive()
	{
		return _usbDrives.size() > 0;
	}

	public void setSelectedDrive(UsbDrive selectedDrive)
	{
		this._selectedDrive = selectedDrive;
	}

	public UsbDrive getSelectedDrive()
	{
		return this._selectedDrive;
	}

	public File getSelectedRoot()
	{
		return this._selectedDrive == null ? null : this._selectedDrive.getRootDirectory();
	}

	public String getSelectedRootPath()
	{
		return this._selectedDrive == null ? null : this._selectedDrive.getRootDirectory().getAbsolutePath();
	}

	public boolean isSelectedConnected()
	{
		// False for a null selection; a different drive later mounted at the same root path also
		// counts as connected.
		return _usbDrives.contains(this._selectedDrive);
	}

	protected void usbDriveConnected(UsbDrive driveForEvent)
	{
		// A repeated CONNECTED event for a root already in the set makes add return false, so
		// nothing happens.
		boolean isNew = _usbDrives.add(driveForEvent);

		if (isNew)
		{
			boolean chooseAsDefault = _selectedDrive == null;
			// A selection left over from a removed drive is replaced when a drive reconnects at
			// the same root, which picks up its current display name.
			boolean refreshDisplayName = _selectedDrive != null && _selectedDrive.getRootDirectory().equals(driveForEvent.getRootDirectory());
			if (chooseAsDefault || refreshDisplayName)
			{
				_selectedDrive = driveForEvent;
			}

			if (_listener != null)
			{
				_listener.driveInserted(driveForEvent);
			}
		}
	}

	protected void usbDriveRemoved(UsbDrive driveForEvent)
	{
		// An unknown drive, or a repeated REMOVED event, leaves the set unchanged and the listener
		// is not called.
		boolean isAlreadyRemoved = !_usbDrives.remove(driveForEvent);

		if (!isAlreadyRemoved)
		{
			if (_listener != null)
			{
				_listener.driveRemoved(driveForEvent);
			}
		}
	}

	// this maps out the events to our methods above.
	public void usbDriveEvent(USBStorageEvent event)
	{
		USBStorageDevice usbStorageDevice = event.getStorageDevice();
		UsbDrive driveForEvent = new UsbDrive(usbStorageDevice.getSystemDisplayName(), usbStorageDevice.getRootDirectory());

		switch (event.getEventType())
		{
			case REMOVED:
				usbDriveRemoved(driveForEvent);
				break;
			case CONNECTED:
				usbDriveConnected(driveForEvent);
				break;
			// Event types other than REMOVED and CONNECTED are ignored.
			default:
				break;
		}
	}
	
	/**
	 * Throws IllegalStateException if the selection is not connected; the call returns quietly if
	 * no live device matches. An IOException from the unmount is logged rather than rethrown.
	 */
	public void unmountSelectedDrive() throws IOException
	{
		if(!isSelectedConnected())
		{
			// you have to make sure the selected drive is connected, otherwise we dont know the underlying
			// usbStorageDevice which is required to unmount the drive.
			throw new IllegalStateException(
					"The selected drive maintained by this UsbDriveManager instance was not in fact connected, "
					+ "so unmount is not possible.");
		}
		
		// The detector is queried again because the set holds only name and root, not device
		// handles. A match needs both to be equal, so a renamed drive is not found.
		Optional<USBStorageDevice> usbStorageDeviceOpt =
				_driveDetector.getRemovableDevices().stream().filter(new USBStorageDeviceMatcher(_selectedDrive)).findFirst();
		
		if(usbStorageDeviceOpt.isPresent())
		{
			USBStorageDevice usbStorageDevice = usbStorageDeviceOpt.get();
			try
			{
				_driveDetector.unmountStorageDevice(usbStorageDevice);
			}
			catch (IOException e)
			{
				ExceptionLogger.logCustomException("Could not eject USB Device:", e);
			}
		}
	}
	
	/**
	 * Matches live devices against a recorded drive.
	 */
	private class USBStorageDeviceMatcher implements Predicate<USBStorageDevice>
	{
		
		private UsbDrive usbDrive;

		public USBStorageDeviceMatcher(UsbDrive drive)
		{
			usbDrive = drive;
		}

		@Override
		public boolean test(USBStorageDevice storageDevice)
		{
			// The name and the directory are the only properties we have
			if(storageDevice.getSystemDisplayName().equals(usbDrive.getDisplayName())
					&& storageDevice.getRootDirectory().equals(usbDrive.getRootDirectory()))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

}
