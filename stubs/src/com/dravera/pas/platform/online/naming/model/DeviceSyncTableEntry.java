/*
 * Stand-in for PAS's device naming table entry (com.dravera.pas.platform.online.naming.model): a
 * project device ("offline") and the network device ("online") that gets its name and address.
 * Text fields start empty: an entry without a network device has empty online fields.
 */
package com.dravera.pas.platform.online.naming.model;

/**
 * One row of the device naming tables.
 */
public class DeviceSyncTableEntry implements Cloneable {

	private String _offlineDeviceName = "";
	private String _offlineDeviceIP = "";
	private String _offlineSerialNo = "";
	private String _offlineOrderNo = "";
	private String _offlineSubnetMask = "";
	private String _offlineGateway = "";
	private String _offlineProductType = "";
	private String _onlineDeviceName = "";
	private String _onlineDeviceIP = "";
	private String _onlineSerialNo = "";
	private String _onlineOrderNo = "";
	private String _onlineSubnetMask = "";
	private String _onlineGateway = "";
	private String _onlineProductType = "";
	private String _dnsFirst = "";
	private String _dnsSecond = "";
	private Boolean _dhcp;
	private boolean _serialNumberEnabled = true;

	/**
	 * @return true if the entry holds a project device and the network device it is matched with
	 */
	public boolean hasAllFieldsPopulated() {
		return isSet(_offlineDeviceName) && isSet(_offlineDeviceIP) && isSet(_offlineOrderNo) && isSet(_offlineSubnetMask)
				&& isSet(_onlineDeviceName) && isSet(_onlineDeviceIP) && isSet(_onlineOrderNo) && isSet(_onlineSubnetMask);
	}

	private static boolean isSet(String field) {
		return field != null && !field.isEmpty();
	}

	/**
	 * @return a copy of the entry
	 */
	@Override
	public DeviceSyncTableEntry clone() {
		try {
			return (DeviceSyncTableEntry) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the project device's name
	 */
	public String getOfflineDeviceName() {
		return _offlineDeviceName;
	}

	/**
	 * @param offlineDeviceName the project device's name
	 */
	public void setOfflineDeviceName(String offlineDeviceName) {
		_offlineDeviceName = offlineDeviceName;
	}

	/**
	 * @return the project device's IP address
	 */
	public String getOfflineDeviceIP() {
		return _offlineDeviceIP;
	}

	/**
	 * @param offlineDeviceIP the project device's IP address
	 */
	public void setOfflineDeviceIP(String offlineDeviceIP) {
		_offlineDeviceIP = offlineDeviceIP;
	}

	/**
	 * @return the project device's serial number
	 */
	public String getOfflineSerialNo() {
		return _offlineSerialNo;
	}

	/**
	 * @param offlineSerialNo the project device's serial number
	 */
	public void setOfflineSerialNo(String offlineSerialNo) {
		_offlineSerialNo = offlineSerialNo;
	}

	/**
	 * @return the project device's order number
	 */
	public String getOfflineOrderNo() {
		return _offlineOrderNo;
	}

	/**
	 * @param offlineOrderNo the project device's order number
	 */
	public void setOfflineOrderNo(String offlineOrderNo) {
		_offlineOrderNo = offlineOrderNo;
	}

	/**
	 * @return the project device's subnet mask
	 */
	public String getOfflineSubnetMask() {
		return _offlineSubnetMask;
	}

	/**
	 * @param offlineSubnetMask the project device's subnet mask
	 */
	public void setOfflineSubnetMask(String offlineSubnetMask) {
		_offlineSubnetMask = offlineSubnetMask;
	}

	/**
	 * @return the project device's standard gateway
	 */
	public String getOfflineGateway() {
		return _offlineGateway;
	}

	/**
	 * @param offlineGateway the project device's standard gateway
	 */
	public void setOfflineGateway(String offlineGateway) {
		_offlineGateway = offlineGateway;
	}

	/**
	 * @return the project device's type
	 */
	public String getOfflineProductType() {
		return _offlineProductType;
	}

	/**
	 * @param offlineProductType the project device's type
	 */
	public void setOfflineProductType(String offlineProductType) {
		_offlineProductType = offlineProductType;
	}

	/**
	 * @return the network device's name
	 */
	public String getOnlineDeviceName() {
		return _onlineDeviceName;
	}

	/**
	 * @param onlineDeviceName the network device's name
	 */
	public void setOnlineDeviceName(String onlineDeviceName) {
		_onlineDeviceName = onlineDeviceName;
	}

	/**
	 * @return the network device's IP address
	 */
	public String getOnlineDeviceIP() {
		return _onlineDeviceIP;
	}

	/**
	 * @param onlineDeviceIP the network device's IP address
	 */
	public void setOnlineDeviceIP(String onlineDeviceIP) {
		_onlineDeviceIP = onlineDeviceIP;
	}

	/**
	 * @return the network device's serial number
	 */
	public String getOnlineSerialNo() {
		return _onlineSerialNo;
	}

	/**
	 * @param onlineSerialNo the network device's serial number
	 */
	public void setOnlineSerialNo(String onlineSerialNo) {
		_onlineSerialNo = onlineSerialNo;
	}

	/**
	 * @return the network device's order number
	 */
	public String getOnlineOrderNo() {
		return _onlineOrderNo;
	}

	/**
	 * @param onlineOrderNo the network device's order number
	 */
	public void setOnlineOrderNo(String onlineOrderNo) {
		_onlineOrderNo = onlineOrderNo;
	}

	/**
	 * @return the network device's subnet mask
	 */
	public String getOnlineSubnetMask() {
		return _onlineSubnetMask;
	}

	/**
	 * @param onlineSubnetMask the network device's subnet mask
	 */
	public void setOnlineSubnetMask(String onlineSubnetMask) {
		_onlineSubnetMask = onlineSubnetMask;
	}

	/**
	 * @return the network device's standard gateway
	 */
	public String getOnlineGateway() {
		return _onlineGateway;
	}

	/**
	 * @param onlineGateway the network device's standard gateway
	 */
	public void setOnlineGateway(String onlineGateway) {
		_onlineGateway = onlineGateway;
	}

	/**
	 * @return the network device's type
	 */
	public String getOnlineProductType() {
		return _onlineProductType;
	}

	/**
	 * @param onlineProductType the network device's type
	 */
	public void setOnlineProductType(String onlineProductType) {
		_onlineProductType = onlineProductType;
	}

	/**
	 * @return the first DNS server the device gets
	 */
	public String getDnsFirst() {
		return _dnsFirst;
	}

	/**
	 * @param dnsFirst the first DNS server the device gets
	 */
	public void setDnsFirst(String dnsFirst) {
		_dnsFirst = dnsFirst;
	}

	/**
	 * @return the second DNS server the device gets
	 */
	public String getDnsSecond() {
		return _dnsSecond;
	}

	/**
	 * @param dnsSecond the second DNS server the device gets
	 */
	public void setDnsSecond(String dnsSecond) {
		_dnsSecond = dnsSecond;
	}

	/**
	 * @return whether the device takes its address from DHCP (null if unknown)
	 */
	public Boolean getDhcp() {
		return _dhcp;
	}

	/**
	 * @param dhcp whether the device takes its address from DHCP (null if unknown)
	 */
	public void setDhcp(Boolean dhcp) {
		_dhcp = dhcp;
	}

	/**
	 * @return whether the serial number is shown and used
	 */
	public boolean isSerialNumberEnabled() {
		return _serialNumberEnabled;
	}

	/**
	 * @param serialNumberEnabled whether the serial number is shown and used
	 */
	public void setSerialNumberEnabled(boolean serialNumberEnabled) {
		_serialNumberEnabled = serialNumberEnabled;
	}
}
