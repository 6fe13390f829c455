/*
 * Stand-in for PAS's syslog services (com.dravera.pas.platform.online.logic.rts.services.syslog):
 * a file found on a device.
 */
package com.dravera.pas.platform.online.logic.rts.services.syslog;

/**
 * A file on a device: its name and the path of its directory ('/' separators, no leading '/').
 */
public class DeviceFileItem {

	private final String _name;
	private final String _parentPath;

	/**
	 * @param name the file's name
	 * @param parentPath the path of the file's directory on the device, "" for the root
	 */
	public DeviceFileItem(String name, String parentPath) {
		_name = name;
		_parentPath = parentPath;
	}

	/**
	 * @return the file's name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * @return the path of the file's directory on the device, "" for the root
	 */
	public String getParentPath() {
		return _parentPath;
	}

	@Override
	public String toString() {
		return _parentPath.isEmpty() ? _name : _parentPath + "/" + _name; //$NON-NLS-1$
	}
}
