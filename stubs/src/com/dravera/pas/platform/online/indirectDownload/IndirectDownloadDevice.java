/*
 * Stand-in for PAS's indirect download (com.dravera.pas.platform.online.indirectDownload): a
 * device of the project in a download to an SD card, USB drive or directory.
 */
package com.dravera.pas.platform.online.indirectDownload;

import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;

/**
 * A device of an indirect download with its naming data and the answer to its last request.
 */
public class IndirectDownloadDevice {

	/**
	 * How the naming data on the medium fits the device.
	 */
	public enum NameState {
		/** The naming data belongs to another device. */
		NameMissmatch,
		/** The device name fits, the rest of the naming data does not. */
		DeviceNameMatch,
		/** The naming data fits. */
		NamingMatch
	}

	private final DeviceSyncTableEntry _synchTableEntry;
	private final NameState _nameState;
	private final IndirectDownloadResponse _latestResponse;
	private final IndirectDownloadError _errorState;

	/**
	 * @param synchTableEntry the device's naming data
	 * @param nameState how the naming data on the medium fits the device
	 * @param latestResponse the answer to the device's last request
	 * @param errorState the device's error state
	 */
	public IndirectDownloadDevice(DeviceSyncTableEntry synchTableEntry, NameState nameState, IndirectDownloadResponse latestResponse,
			IndirectDownloadError errorState) {
		_synchTableEntry = synchTableEntry;
		_nameState = nameState;
		_latestResponse = latestResponse;
		_errorState = errorState;
	}

	/**
	 * @return the device's name in the project
	 */
	public String getDeviceName() {
		return _synchTableEntry.getOfflineDeviceName();
	}

	/**
	 * @return the device's naming data
	 */
	public DeviceSyncTableEntry getSynchTableEntry() {
		return _synchTableEntry;
	}

	/**
	 * @return how the naming data on the medium fits the device
	 */
	public NameState getNameState() {
		return _nameState;
	}

	/**
	 * @return the answer to the device's last request
	 */
	public IndirectDownloadResponse latestResponse() {
		return _latestResponse;
	}

	/**
	 * @return the device's error state
	 */
	public IndirectDownloadError errorState() {
		return _errorState;
	}
}
