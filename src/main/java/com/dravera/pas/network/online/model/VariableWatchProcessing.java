package com.dravera.pas.network.online.model;

import com.dravera.pas.platform.core.PlatformCorePlugin;

/**
 * Processing class for all variable watched changes. Stores the changed value
 * to the online device entry model.
 */
public class VariableWatchProcessing {

    /*
     * Indexes of all full qualified name components after parsing.
     */

	private final int NAMESPACE_PSS4000_INDEX = 0;
	private final int NAMESPACE_NETWORK_INDEX = 1;
	private final int DEVICE_NAME_INDEX = 2;
	/**
	 * Indexes 3 to 5 address the array built by parseFQName. For 4 part names the raw split has
	 * only index 3, which holds all three values joined by ':'.
	 */
	private final int NAMESPACE_DEVICE_PROPERTY_INDEX = 3;
	private final int DEVICE_PARAMETER_GROUP_INDEX = 4;
	private final int DEVICE_PARAMETER_INDEX = 5;

	// The separator of the full qualified name as regex
	private final String FQNAME_SEPARATOR = "\\.";
	// The separator for the sub index values of mixedindexed namespaces
	private final String FQNAME_SUBINDEX_SEPARATOR = "\\:";

	/*
	 * Blank default values; incoming values equal to these are ignored
	 */
	private static final String BLANK_GATEWAY_V4 = "0.0.0.0";
	private static final String BLANK_SUBNET_MASK_V4 = "0.0.0.0";
	private static final String BLANK_MAC_ADDRESS = "00:00:00:00:00:00";

	private NetworkOnlineDeviceEntry _onlineDevice;

	/**
	 * C'tor
	 * 
	 * @param onlineDevice
	 *            The online device entry to set the value for
	 */
	public VariableWatchProcessing(NetworkOnlineDeviceEntry onlineDevice) {
		_onlineDevice = onlineDevice;
	}

	/**
	 * Setter for string values for watched variables
	 * 
	 * @param fqName
	 *            The full qualified name of the variable which value changed.
	 * @param deviceProperty
	 *            The new value.
	 */
	public void setVariableWatch(String fqName, String deviceProperty) {
		if (containsNamespacePrefix(fqName) && isDeviceNamespace(fqName)) {
			String deviceParameterGroup = parseDeviceParameterGroup(fqName);
			String parameterName = parseDeviceParameter(fqName);

			// Unknown groups are ignored without notification. An unknown parameter inside a known
			// group still notifies listeners, although nothing was set.
			if (deviceParameterGroup.equals("Product")) {
				setProductProperty(parameterName, deviceProperty);
				_onlineDevice.notifyPropertyListeners(parameterName);
			} else if (deviceParameterGroup.equals("Network")) {
				setNetworkProperty(parameterName, deviceProperty);
				_onlineDevice.notifyPropertyListeners(parameterName);
			} else if (deviceParameterGroup.equals("DeviceProject")) {
				setProjectProperty(parameterName, deviceProperty);
				_onlineDevice.notifyPropertyListeners(parameterName);
			}
		}
	}

	/**
	 * Setter for integer values for watched variables
	 * 
	 * @param fqName
	 *            The full qualified name of the variable which value changed.
	 * @param deviceProperty
	 *            The new value.
	 */
	public void setVariableWatch(String fqName, int deviceProperty) {
		if (containsNamespacePrefix(fqName) && isDeviceNamespace(fqName)) {
			String deviceParameterGroup = parseDeviceParameterGroup(fqName);
			String parameterName = parseDeviceParameter(fqName);

			// "State" is checked outside the else-if chain below, but it can never equal any of
			// those groups, so at most one branch runs per update.
			if (deviceParameterGroup.equals("State")) {
				setLEDStatus(parameterName, deviceProperty);
				PlatformCorePlugin.getLogger(VariableWatchProcessing.class).debug(
						"Setting LED status of " + parameterName + " to: " + deviceProperty);
				_onlineDevice.notifyPropertyListeners(parameterName);
			}

			if (deviceParameterGroup.equals("Product")) {
				// Int values for the string groups are passed on as decimal text. The Product LED
				// parameters are parsed back to int in setProductProperty.
				setProductProperty(parameterName, Integer.toString(deviceProperty));
				_onlineDevice.notifyPropertyListeners(parameterName);
			} else if (deviceParameterGroup.equals("Network")) {
				setNetworkProperty(parameterName, Integer.toString(deviceProperty));
				_onlineDevice.notifyPropertyListeners(parameterName);
			} else if (deviceParameterGroup.equals("DeviceProject")) {
				setProjectProperty(parameterName, Integer.toString(deviceProperty));
				_onlineDevice.notifyPropertyListeners(parameterName);
			}
		}
	}

	/**
	 * Sets all product properties
	 * 
	 * @param parameterName
	 *            The name of the property to be set.
	 * @param deviceProperty
	 *            value to be set.
	 */
	private void setProductProperty(String parameterName, String deviceProperty) {
		if (parameterName.equals("HardwareVersion")) {
			_onlineDevice.getProductInformation().setHardwareVersion(deviceProperty);
		} else if (parameterName.equals("FirmwareVersion")) {
			_onlineDevice.getProductInformation().setFirmwareVersion(deviceProperty);
			
			/*
			 * The release cycle number is updated because its depending on the 
			 * firmware version. 
			 */  
			String versionNums [] = deviceProperty.split("\\.");
			// Only a three part version such as "1.5.2" updates the release cycle number, here to
			// 5. Any other form leaves the previous number in place.
			if(versionNums.length==3)
			{
				// A non-numeric middle part throws NumberFormatException after the firmware
				// version has already been stored.
				int releaseNum = Integer.parseInt(versionNums[1]);
				_onlineDevice.setReleaseCycleNumber(releaseNum);
			}
			
		} else if (parameterName.equals("FirmwareRevision")) {
			_onlineDevice.getProductInformation().setFirmwareRevision(deviceProperty);
		} else if (parameterName.equals("SerialNo")) {
			_onlineDevice.getProductInformation().setSerialNumber(deviceProperty);
		} else if (parameterName.equals("OrderNo")) {
			_onlineDevice.setDeviceOrderNumber(deviceProperty);
		} else if (parameterName.equals("FirmwareUpdate")) {
			_onlineDevice.getProductInformation().setFirmwareUpdate(deviceProperty);
		} else if (parameterName.equals("SubversionPath")) {
			_onlineDevice.getProductInformation().setSubVersionPath(deviceProperty);
		} else if (parameterName.equals("BuildHost")) {
			_onlineDevice.getProductInformation().setBuildHost(deviceProperty);
		} else if (parameterName.equals("BuildOption")) {
			_onlineDevice.getProductInformation().setBuildOption(deviceProperty);
		} else if (parameterName.equals("ProductType")) {
			_onlineDevice.getProductInformation().setProductType(deviceProperty);
		} else if (parameterName.equals("BFProfibus")) {
			// Integer.valueOf throws NumberFormatException on non-numeric text; the Integer result
			// is unboxed to int.
			int ledValue = Integer.valueOf(deviceProperty);
			setLEDStatus(parameterName, ledValue);
		} else if (parameterName.equals("SFProfibus")) {
			int ledValue = Integer.valueOf(deviceProperty);
			setLEDStatus(parameterName, ledValue);
		} else if (parameterName.equals("MSEtherNetIP")) {
			int ledValue = Integer.valueOf(deviceProperty);
			setLEDStatus(parameterName, ledValue);
		} else if (parameterName.equals("NSEtherNetIP")) {
			int ledValue = Integer.valueOf(deviceProperty);
			setLEDStatus(parameterName, ledValue);
		} else if (parameterName.equals("LicenceState")) {
			// LicenceState is accepted in both the Product and DeviceProject groups, and either
			// way it writes the same project license state.
			_onlineDevice.getProjectInformation().setLicenseState(deviceProperty);
		} else if (parameterName.equals("DeviceKey")) {
			_onlineDevice.getProductInformation().setDeviceKey(deviceProperty);
		} else if (parameterName.equals("DeviceKeyRestrictsProjects")) {
			// Boolean.valueOf gives true only for "true", ignoring case. Any other text, including
			// null, gives false.
			_onlineDevice.getProductInformation().setDeviceKeyMandatory(Boolean.valueOf(deviceProperty));
		}
        else if(parameterName.equals("PilzSecSDcardSerialNumber"))
        {
            _onlineDevice.getProductInformation().setPilzSDSerialNumber(deviceProperty);
        }
	}

	/**
	 * Sets all network properties
	 * 
	 * @param parameterName
	 *            The name of the property to be set.
	 * @param deviceProperty
	 *            value to be set.
	 */
	private void setNetworkProperty(String parameterName, String deviceProperty) {
		if (parameterName.equals("SNTP")) {
			// Any value other than "true", ignoring case, switches SNTP usage off.
			_onlineDevice.getNetworkInformation().setSNTPUsage(Boolean.valueOf(deviceProperty));
		} else if (parameterName.equals("SNTPV4")) {
			// The value goes to two places, the network SNTP setting and the IPv4 address's SNTP
			// server IP. Readers of either one see the update.
			_onlineDevice.getNetworkInformation().setSNTPV4(deviceProperty);
			/*
			 * Set the SNTP-Server IP, too.
			 */
			_onlineDevice.getNetworkInformation().getIPV4Address().setSNTPServerIP(deviceProperty);
		} else if (parameterName.equals("SNTPServerEN")) {
			_onlineDevice.getNetworkInformation().setSNTPEnabled(Boolean.valueOf(deviceProperty));
		} else if (parameterName.equals("RealTimeClock")) {
			_onlineDevice.getNetworkInformation().setRealTimeClock(deviceProperty);
		} else if (parameterName.equals("SNTPPort")) {
			_onlineDevice.getNetworkInformation().setSNTPPort(deviceProperty);
		} else if (parameterName.equals("DHCP")) {
			_onlineDevice.getNetworkInformation().setDHCPUsage(deviceProperty);
		} else if (parameterName.equals("MACAddress")) {
			/*
			 * Only set the mac address if the new incoming deviceProperty is
			 * different from the default BLANK_MAC_ADDRESS ("00:00:00:00:00:00")
			 */
			if (!deviceProperty.equals(BLANK_MAC_ADDRESS)) {
				// A blank incoming value leaves the previously stored value in place, so these
				// three fields are never cleared through a watch update.
				_onlineDevice.getNetworkInformation().setDeviceMACAddress(deviceProperty);
			}
		} else if (parameterName.equals("GatewayV4")) {
			/*
			 * Only set the standard gateway if the new incoming deviceProperty
			 * is different from the default BLANK_GATEWAY_V4 ("0.0.0.0")
			 */
			if (!deviceProperty.equals(BLANK_GATEWAY_V4)) {
				_onlineDevice.getNetworkInformation().getIPV4Address().setStandardGateway(deviceProperty);
			}
		} else if (parameterName.equals("SubnetMaskV4")) {
			/*
			 * Only set the subnetmask v4 if the new incoming deviceProperty is
			 * different from the default BLANK_SUBNET_MASK_V4 ("0.0.0.0")
			 */
			if (!deviceProperty.equals(BLANK_SUBNET_MASK_V4)) {
				_onlineDevice.getNetworkInformation().getIPV4Address().setSubnetMask(deviceProperty);
			}
		}
	}

	/**
	 * Sets all project properties
	 * 
	 * @param parameterName
	 *            The name of the property to be set.
	 * @param deviceProperty
	 *            value to be set.
	 */
	private void setProjectProperty(String parameterName, String deviceProperty) {
		if (parameterName.equals("Name")) {
			_onlineDevice.getProjectInformation().setProjectName(deviceProperty);
		} else if (parameterName.equals("ChecksumFS")) {
			_onlineDevice.getProjectInformation().setChecksum(deviceProperty);
		} else if (parameterName.equals("ChecksumFSAppParams")) {
			_onlineDevice.getProjectInformation().setChecksumAppParams(deviceProperty);
		} else if (parameterName.equals("ChecksumFSWithoutAppParams")) {
			_onlineDevice.getProjectInformation().setChecksumWithoutAppParams(deviceProperty);
		} else if (parameterName.equals("BuildTime")) {
			_onlineDevice.getProjectInformation().setBuildTime(deviceProperty);
		} else if (parameterName.equals("Version")) {
			_onlineDevice.getProjectInformation().setProjectVersion(deviceProperty);
		} else if (parameterName.equals("LicenceState")) {
			_onlineDevice.getProjectInformation().setLicenseState(deviceProperty);
		}

	}

	/**
	 * Adds the set operation for all LED parameters to the onlineDevice LED Map
	 * 
	 * @param parameterName
	 *            The name of the LED property to be set.
	 * @param deviceProperty
	 *            value addressed property to be set.
	 */
	private void setLEDStatus(String parameterName, int deviceProperty) {
		// The map key is the bare parameter name without its group. A later status for the same
		// LED replaces the earlier one.
		_onlineDevice.getAllLEDStatus().put(parameterName, deviceProperty);
	}

	/**
	 * Checks if the given fullqualified name contains a namespace prefix of the
	 * namespaces pss4000 or net.
	 * 
	 * @param fqName
	 *            The fullqualified name that should be checked.
	 * @return True if the fullqualfied name contains the namespace prefix,
	 *         else false.
	 */
	private boolean containsNamespacePrefix(String fqName) {
		// Both prefixes must match exactly and case-sensitively. Each helper re-parses the name,
		// so one update splits it four times.
		String[] parsedFQName = parseFQName(fqName);
		boolean isPSS4000Namespace = parsedFQName[NAMESPACE_PSS4000_INDEX].equals("pss4000");
		boolean isNetworkNamespace = parsedFQName[NAMESPACE_NETWORK_INDEX].equals("net");
		if (isPSS4000Namespace && isNetworkNamespace) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if the given fullqualified name points to a device ("Device.*")
	 * property
	 * 
	 * @param fqName
	 *            The fullqualified name that should be checked.
	 * @return True if the given fullqualified name points to a device
	 *         ("Device.*") property
	 */
	private boolean isDeviceNamespace(String fqName) {
		String[] parsedFQName = parseFQName(fqName);
		return parsedFQName[NAMESPACE_DEVICE_PROPERTY_INDEX].equals("Device");
	}

	/**
	 * Parses the device parameter group from a given fullqualified name.
	 * 
	 * @param fqName
	 *            The fullqualified name to parse from.
	 * @return The device parameter group (e.g. "Product") represented by the
	 *         fullqualified name.
	 */
	private String parseDeviceParameterGroup(String fqName) {
		return parseFQName(fqName)[DEVICE_PARAMETER_GROUP_INDEX];
	}

	/**
	 * Parses the device property from a given fullqualified name.
	 * 
	 * @param fqName
	 *            The fullqualified name to parse from.
	 * @return The device property (e.g. "HardwareVersion") represented by the
	 *         fullqualified name.
	 */
	private String parseDeviceParameter(String fqName) {
		return parseFQName(fqName)[DEVICE_PARAMETER_INDEX];
	}

	/**
	 * Splits a fullqualified name into it's components and returns the
	 * components as a string array of 6 entries. A name with 4 dot separated
	 * parts has its last part split by ':' into the device property namespace,
	 * the parameter group and the parameter; a name with 6 parts is copied
	 * as is.
	 * 
	 * @param fqName
	 *            The fullqualified name that should be parsed.
	 * @return An String array with the fullqualified name components.
	 */
	private String[] parseFQName(String fqName) {

		String[] fqNameComponents = new String[6];
		// The regex splits on literal dots, so a dot inside the device name changes the part
		// count. A name with fewer than 3 parts makes the copies below throw
		// ArrayIndexOutOfBoundsException.
		String[] fqNameSplit = fqName.split(FQNAME_SEPARATOR);

		// Copy the first three components of the fqName
		fqNameComponents[NAMESPACE_PSS4000_INDEX] = fqNameSplit[NAMESPACE_PSS4000_INDEX];
		fqNameComponents[NAMESPACE_NETWORK_INDEX] = fqNameSplit[NAMESPACE_NETWORK_INDEX];
		fqNameComponents[DEVICE_NAME_INDEX] = fqNameSplit[DEVICE_NAME_INDEX];

		// Only names with 4 or 6 dot separated parts fill entries 3 to 5. For any other part count
		// those entries stay null.
		if (fqNameSplit.length == 4)
		{
			// For a 4 part name such as "pss4000.net.Dev1.Device:Product:SerialNo", the last part
			// yields "Device", "Product" and "SerialNo". It must hold at least two ':' separators,
			// or split[1] or split[2] throws ArrayIndexOutOfBoundsException.
			String mixedIndexNamespace = fqNameSplit[NAMESPACE_DEVICE_PROPERTY_INDEX];
			String split[] = mixedIndexNamespace.split(FQNAME_SUBINDEX_SEPARATOR);
			fqNameComponents[NAMESPACE_DEVICE_PROPERTY_INDEX] = split[0];
			fqNameComponents[DEVICE_PARAMETER_GROUP_INDEX] = split[1];
			fqNameComponents[DEVICE_PARAMETER_INDEX] = split[2];

		} else if (fqNameSplit.length == 6) {
			fqNameComponents[NAMESPACE_DEVICE_PROPERTY_INDEX] = fqNameSplit[NAMESPACE_DEVICE_PROPERTY_INDEX];
			fqNameComponents[DEVICE_PARAMETER_GROUP_INDEX] = fqNameSplit[DEVICE_PARAMETER_GROUP_INDEX];
			fqNameComponents[DEVICE_PARAMETER_INDEX] = fqNameSplit[DEVICE_PARAMETER_INDEX];
		}
		return fqNameComponents;
	}

}
