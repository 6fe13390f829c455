/*
 * Stand-in for PAS's indirect download (com.dravera.pas.platform.online.indirectDownload): a device of
 * the project in a download to an SD card or a directory, with its naming data, its selection and the
 * state of its download.
 */
package com.dravera.pas.platform.online.indirectDownload;

import com.dravera.pas.device.model.device.Device;
import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;

/**
 * A project device of an indirect download.
 */
public class IndirectDownloadDevice {

	/**
	 * How the naming data on the SD card compare with the device's.
	 */
	public enum NameState {
		/** The SD card holds no naming data. */
		NoNamingData,
		/** The SD card holds the naming data of the device. */
		NamingMatch,
		/** The SD card holds naming data with the device's name but other data. */
		DeviceNameMatch,
		/** The SD card holds the naming data of another device. */
		NameMissmatch
	}

	/** The address that the naming data give when the project names no DNS server. */
	static final String NO_ADDRESS = "0.0.0.0";

	private final IndirectDownloadProject _project;
	private final Device _device;
	private final DeviceSyncTableEntry _synchTableEntry = new DeviceSyncTableEntry();
	private volatile boolean _selected;
	private volatile boolean _downloaded;
	private volatile IndirectDownloadError _errorState = IndirectDownloadError.NoError;
	private volatile IndirectDeviceResponse _latestResponse = IndirectDeviceResponse.NOT_SENT;
	private volatile NameState _nameState = NameState.NoNamingData;

	IndirectDownloadDevice(IndirectDownloadProject project, Device device) {
		_project = project;
		_device = device;
		_synchTableEntry.setOfflineDeviceName(device.getName());
		_synchTableEntry.setOfflineDeviceIP(device.getIpAddress());
		_synchTableEntry.setOfflineSerialNo(device.getSerialNumber());
		_synchTableEntry.setOfflineOrderNo(device.getOrderNumber());
		_synchTableEntry.setOfflineSubnetMask(device.getSubnetMask());
		_synchTableEntry.setOfflineGateway(device.getGateway());
		_synchTableEntry.setOfflineProductType(device.getDeviceType());
		_synchTableEntry.setDhcp(false);
		_synchTableEntry.setDnsFirst(NO_ADDRESS);
		_synchTableEntry.setDnsSecond(NO_ADDRESS);
	}

	/**
	 * @return the device's name
	 */
	public String getDeviceName() {
		return _device.getName();
	}

	Device device() {
		return _device;
	}

	/**
	 * @return the device's naming data (offline) and the naming data found on the SD card (online)
	 */
	public DeviceSyncTableEntry getSynchTableEntry() {
		return _synchTableEntry;
	}

	/**
	 * @return how the naming data on the SD card compare with the device's
	 */
	public NameState getNameState() {
		return _nameState;
	}

	void setNameState(NameState nameState) {
		_nameState = nameState;
	}

	/**
	 * @param selected true to download the device
	 */
	public void setIsSelected(boolean selected) {
		_selected = selected;
	}

	boolean isSelected() {
		return _selected;
	}

	/**
	 * @return true if the device's project has been written
	 */
	public boolean downloaded() {
		return _downloaded;
	}

	void setDownloaded(boolean downloaded) {
		_downloaded = downloaded;
	}

	/**
	 * @return the error of the device's download, NoError if none
	 */
	public IndirectDownloadError errorState() {
		return _errorState;
	}

	/**
	 * @return the answer to the last request about the device
	 */
	public IndirectDeviceResponse latestResponse() {
		return _latestResponse;
	}

	void setResult(IndirectDeviceResponse response, IndirectDownloadError errorState) {
		_latestResponse = response;
		_errorState = errorState;
	}

	/**
	 * @return true if the download goes to an SD card, false if to a directory
	 */
	public boolean isUsbDownload() {
		return _project.isUsbDownload();
	}
}
