package com.dravera.pas.network.online.model;

/**
 * Network information of a device
 *
 */
public class NetworkInformation {
	/** The IPv4 addresses of the device */
	private IPV4Address _ipv4Address = new IPV4Address();
	/** MAC address of the device */
	private String _deviceMACAddress = "";
	/** Whether the device uses SNTP */
	private boolean _sntpUsage = false;
	/** SNTP server address (IPv4) of the device */
	private String _sntpV4 = "";
	/** Whether the device is an SNTP server */
	private boolean _sntpEnabled = false;
	/** Real time clock of the device */
	private String _realTimeClock = "";
	/** SNTP port of the device */
	private String _sntpPort = "";
	/** DHCP usage of the device */
	private String _dhcpUsage = "";

	/**
	 * The IPv4 addresses of a device
	 */
	public static class IPV4Address {
		/** IP address of the device */
		private String _deviceIP = "";
		/** Subnet mask of the device */
		private String _subnetMask = "";
		/** Standard gateway of the device */
		private String _standardGateway = "";
		/** First DNS server of the device */
		private String _dnsServer1 = "";
		/** Second DNS server of the device */
		private String _dnsServer2 = "";
		/** SNTP server of the device */
		private String _sntpServerIP = "";

		/**
		 * @return the _deviceIP
		 */
		public String getDeviceIP() {
			return _deviceIP;
		}
		/**
		 * @param deviceIP the _deviceIP to set
		 */
		public void setDeviceIP(String deviceIP) {
			_deviceIP = deviceIP;
		}
		/**
		 * @return the _subnetMask
		 */
		public String getSubnetMask() {
			return _subnetMask;
		}
		/**
		 * @param subnetMask the _subnetMask to set
		 */
		public void setSubnetMask(String subnetMask) {
			_subnetMask = subnetMask;
		}
		/**
		 * @return the _standardGateway
		 */
		public String getStandardGateway() {
			return _standardGateway;
		}
		/**
		 * @param standardGateway the _standardGateway to set
		 */
		public void setStandardGateway(String standardGateway) {
			_standardGateway = standardGateway;
		}
		/**
		 * @return the _dnsServer1
		 */
		public String getDnsServer1() {
			return _dnsServer1;
		}
		/**
		 * @param dnsServer1 the _dnsServer1 to set
		 */
		public void setDnsServer1(String dnsServer1) {
			_dnsServer1 = dnsServer1;
		}
		/**
		 * @return the _dnsServer2
		 */
		public String getDnsServer2() {
			return _dnsServer2;
		}
		/**
		 * @param dnsServer2 the _dnsServer2 to set
		 */
		public void setDnsServer2(String dnsServer2) {
			_dnsServer2 = dnsServer2;
		}
		/**
		 * @return the _sntpServerIP
		 */
		public String getSNTPServerIP() {
			return _sntpServerIP;
		}
		/**
		 * @param sntpServerIP the _sntpServerIP to set
		 */
		public void setSNTPServerIP(String sntpServerIP) {
			_sntpServerIP = sntpServerIP;
		}
	}

	/**
	 * @return the IPv4 addresses of the device
	 */
	public IPV4Address getIPV4Address() {
		return _ipv4Address;
	}
	/**
	 * @return the _deviceMACAddress
	 */
	public String getDeviceMACAddress() {
		return _deviceMACAddress;
	}
	/**
	 * @param deviceMACAddress the _deviceMACAddress to set
	 */
	public void setDeviceMACAddress(String deviceMACAddress) {
		_deviceMACAddress = deviceMACAddress;
	}
	/**
	 * @return the _sntpUsage
	 */
	public boolean getSNTPUsage() {
		return _sntpUsage;
	}
	/**
	 * @param sntpUsage the _sntpUsage to set
	 */
	public void setSNTPUsage(boolean sntpUsage) {
		_sntpUsage = sntpUsage;
	}
	/**
	 * @param sntpV4 the _sntpV4 to set
	 */
	public void setSNTPV4(String sntpV4) {
		_sntpV4 = sntpV4;
	}
	/**
	 * @return the _sntpEnabled
	 */
	public boolean getSNTPEnabled() {
		return _sntpEnabled;
	}
	/**
	 * @param sntpEnabled the _sntpEnabled to set
	 */
	public void setSNTPEnabled(boolean sntpEnabled) {
		_sntpEnabled = sntpEnabled;
	}
	/**
	 * @return the _realTimeClock
	 */
	public String getRealTimeClock() {
		return _realTimeClock;
	}
	/**
	 * @param realTimeClock the _realTimeClock to set
	 */
	public void setRealTimeClock(String realTimeClock) {
		_realTimeClock = realTimeClock;
	}
	/**
	 * @return the _sntpPort
	 */
	public String getSNTPPort() {
		return _sntpPort;
	}
	/**
	 * @param sntpPort the _sntpPort to set
	 */
	public void setSNTPPort(String sntpPort) {
		_sntpPort = sntpPort;
	}
	/**
	 * @param dhcpUsage the _dhcpUsage to set
	 */
	public void setDHCPUsage(String dhcpUsage) {
		_dhcpUsage = dhcpUsage;
	}
}
