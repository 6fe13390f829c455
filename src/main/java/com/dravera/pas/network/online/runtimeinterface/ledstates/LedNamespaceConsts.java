/*
 * Shared string and integer constants for reading device state, in two layers. The strings build
 * property paths: a device-area segment such as DEVICE_NETWORK, optionally an Ethernet link
 * segment, then a property name such as LINK. The int constants are the state codes compared
 * against values read from those paths. The nested WatchRequestOrder enums give each watched
 * property a number equal to its group base plus its ordinal, so reordering or inserting enum
 * constants renumbers every later entry in that group.
 */
package com.dravera.pas.network.online.runtimeinterface.ledstates;

/**
 * Every field here is implicitly public static final, so implementing classes can use the
 * constants without qualifying them.
 */
public interface LedNamespaceConsts {

	/**
	 * Equals NAMESPACE_PSS4000 + "." + NAMESPACE_NETWORK + ".", so "pss4000.net." must stay in
	 * step with those two constants.
	 */
	public static final String NAMESPACE_PREFIX = "pss4000.net.";
	public static final String NAMESPACE_PSS4000 = "pss4000";
	public static final String NAMESPACE_NETWORK = "net";
	public static final String NAMESPACE_DEVICE = "Device";
	/**
	 * State paths use dots as separators, while the project, network and product paths below use
	 * colons.
	 */
	public static final String DEVICE_STATUS = ".Device.State.";
	public static final String DEVICE_PROJECT = ".Device:DeviceProject:";
	public static final String DEVICE_NETWORK = ".Device:Network:";
	/**
	 * Resolves to ".Device:Network:EthernetLinkX" with no trailing colon; the X1 and X2 variants
	 * end in a colon, so a property name can be appended directly, for example X1 + LINK gives
	 * ".Device:Network:EthernetLinkX1:Link".
	 */
	public static final String DEVICE_NETWORK_ETHERNET_LINK_X = DEVICE_NETWORK+"EthernetLinkX";
	public static final String DEVICE_NETWORK_ETHERNET_LINK_X1 = DEVICE_NETWORK+"EthernetLinkX1:";
	public static final String DEVICE_NETWORK_ETHERNET_LINK_X2 = DEVICE_NETWORK+"EthernetLinkX2:";
	
	public static final String DEVICE_PRODUCT = ".Device:Product:";
	
	// State-Namespaces
	public static final String DEVICE_PROPERTYTYPE_PRODUCT = "Product";
	/**
	 * These type names match the middle segment of DEVICE_STATUS, DEVICE_PROJECT, DEVICE_NETWORK
	 * and DEVICE_PRODUCT.
	 */
	public static final String DEVICE_PROPERTYTYPE_STATUS = "State";
	public static final String DEVICE_PROPERTYTYPE_PROJECT = "DeviceProject";
	public static final String DEVICE_PROPERTYTYPE_NETWORK = "Network";

	public static final String DIAG_STATE_LED = "Diag";
	public static final String ST_RESOURCE_STATE_LED = "STRun";
	public static final String FS_RESOURCE_STATE_LED = "FSRun";
	public static final String FORCE_STATE_ST_LED = "STForce";
	public static final String FORCE_STATE_FS_LED = "FSForce";
	public static final String SAFETY_NET_STATE_FS_LED = "FSSafetyNETp";
	public static final String SAFETY_NET_STATE_ST_LED = "STSafetyNETp";
	public static final String MODULE_BUS_STATE_LED = "Modulebus";
	public static final String MEDIA= "Media";
	public static final String PROFIBUS_SYSTEM_FAILURE_LED = "SFProfibus";
	public static final String PROFIBUS_BUS_FAILURE_LED = "BFProfibus";
	/**
	 * Holds the same string as PROFIBUS_SYSTEM_FAILURE_LED, and BF_PROFIBUS matches
	 * PROFIBUS_BUS_FAILURE_LED, so either name selects the same LED.
	 */
	public static final String SF_PROFIBUS = "SFProfibus";
	public static final String BF_PROFIBUS = "BFProfibus";
	public static final String PROFISAFE_SO = "SOPROFIsafe";
	public static final String ETHERNET_IP_NS = "NSEtherNetIP";
	public static final String ETHERNET_IP_MS = "MSEtherNetIP";
	public static final String BF_PROFINET = "BFProfinet"; 
	
	// Project-namespaces
	public static final String PROJECT_NAME = "Name";
	public static final String PROJECT_BUILD_TIME = "BuildTime";
	public static final String PROJECT_VERSION = "Version";
	public static final String LICENCE_STATE = "LicenceState";
	public static final String CHECKSUM_FS = "ChecksumFS";
	public static final String CHECKSUM_FS_APP_PARAMS = "ChecksumFSAppParams";
	public static final String CHECKSUM_FS_WITHOUT_APP_PARAMS = "ChecksumFSWithoutAppParams";
	
	// Network-Namespaces
	public static final String SNTP_USAGE = "SNTP";
	/**
	 * SNTP_SERVER_IP and SNTPV4 hold the same value.
	 */
	public static final String SNTP_SERVER_IP = "SNTPV4";
	public static final String SNTPV4 = "SNTPV4";
	public static final String SNTP_PORT = "SNTPPort";
	public static final String SNTP_SERVER_ENABLED = "SNTPServerEN";
	public static final String REAL_TIME_CLOCK = "RealTimeClock";
	public static final String ETHERNET_LINK_X = "EthernetLinkX";
	public static final String PHYSICS_PRESENT = "PhysicsPresent";
	public static final String LINK = "Link";
	public static final String AUTO_NEGOTIATION = "AutoNegotiation";
	public static final String DUPLEX = "Duplex";
	
	public static final String DATA_TRANSFER_RATE = "DataTransferRate";
	public static final String IP_ADDRESS_V4 = "IPAddressV4";
	public static final String SUBNETMASK_V4 = "SubnetMaskV4";
	public static final String GATEWAY_V4 = "GatewayV4";
	public static final String DHCP = "DHCP";
	public static final String DNS1V4 = "DNS1V4";
	public static final String DNS2V4 = "DNS2V4";
	public static final String MAC_ADDRESS = "MACAddress";
	
	// Product-namespaces
	public static final String FIRMWARE_VERSION = "FirmwareVersion";
	public static final String FIRMWARE_REVISION = "FirmwareRevision";
	public static final String FIRMWARE_UPDATE = "FirmwareUpdate";
	public static final String SERIAL_NO = "SerialNo";
	public static final String ORDER_NO = "OrderNo";
	public static final String PRODUCT_TYPE = "ProductType";
	public static final String HARDWARE_VERSION = "HardwareVersion";
	public static final String MAJOR_HARDWARE_VERSION = "MajorHardwareVersion";
	public static final String MINOR_HARDWARE_VERSION = "MinorHardwareVersion";
	public static final String SUBVERSION_PATH = "SubversionPath";
	public static final String BUILD_HOST = "BuildHost";
	public static final String BUILD_OPTION = "BuildOption";
	
	public static final String DEVICE_KEY = "DeviceKey";
	public static final String DEVICE_KEY_MANDATORY ="DeviceKeyRestrictsProjects";
	
	public static final String SECURITY_SD_SERIAL_NUMBER = "PilzSecSDcardSerialNumber";
	
	/**
	 * 5000 ms, so a poll loop using this value reads state every 5 seconds.
	 */
	public static final int POLL_PERIOD_MS = 5000;
	
	public static final int VW_WAIT_TIME_MS = 5000;
	
	// MODBUS, Ethernet/IP -Scanner
	public static final int MODBUS_ERROR_STATE = 0;
	public static final int MODBUS_INACTIVE_STATE = 1;
	public static final int MODBUS_RUN_STATE = 2;
	public static final int MODBUS_NEW_STATE = 3;
	
	// SafetyNETp
	// FS - Sicherheitstechnik
	public static final int SAFETY_NET_FS_CONFIG_INVALID_STATE = 0;
	/**
	 * Listed before the stop state, but the values match the ST group: 0 invalid, 1 stop, 2
	 * partial run, 3 run, 4 new.
	 */
	public static final int SAFETY_NET_FS_PARTIAL_RUN_STATE = 2;
	public static final int SAFETY_NET_FS_STOP_STATE = 1;
	public static final int SAFETY_NET_FS_RUN_STATE = 3;
	public static final int SAFETY_NET_FS_NEW_STATE = 4;
	
	// ST - Standardtechnik
	public static final int SAFETY_NET_ST_CONFIG_INVALID_STATE = 0;
	public static final int SAFETY_NET_ST_STOP_STATE = 1;
	public static final int SAFETY_NET_ST_PARTIAL_RUN_STATE = 2;
	public static final int SAFETY_NET_ST_RUN_STATE = 3;
	public static final int SAFETY_NET_ST_NEW_STATE = 4;
	
	// Force
	public static final int FS_FORCING_INACTIVE_STATE = 0;
	public static final int FS_FORCING_ACTIVE_STATE = 1;
	public static final int FS_FORCING_PROJECT_UNLICENSED_STATE = 2;
	
	public static final int ST_FORCING_INACTIVE_STATE = 0;
	public static final int ST_FORCING_ACTIVE_STATE = 1;
	public static final int ST_FORCING_UNLICENSED_STATE = 2;
	
	// Ressource
	public static final int RESOURCE_STOP_STATE = 0;
	public static final int RESOURCE_PARTIAL_RUN_STATE = 1;
	public static final int RESOURCE_RUN_STATE = 2;
	public static final int RESOURCE_PARTIAL_RUN_UNLICENSED_STATE = 3;
	public static final int RESOURCE_UNLICENSED_STATE = 4;
	
	// Diagnostic
	public static final int DIAGNOSTIC_BOOTUP_STATE = 0;
	/**
	 * No diagnostic constant has the value 1, so a reported 1 matches none of these names.
	 */
	public static final int DIAGNOSTIC_INTERNAL_ERROR_STATE = 2;
	public static final int DIAGNOSTIC_ALARM_STATE = 3;
	public static final int DIAGNOSTIC_WARNING_STATE = 4;
	public static final int DIAGNOSTIC_OK_STATE = 5;
	
	// Blink
	public static final int BLINK_TEST_ACTIVE = 0;
	
	// KeySwitch
	public static final int CARD_NOT_READABLE = 1;
	public static final int NO_DATA_ON_CARD = 2;
	public static final int DATA_ON_CARD_AND_DEVICE_DONT_MATCH = 3;
	public static final int DATA_ON_CARD_AND_DEVICE_DO_MATCH = 4;
	/**
	 * Jumps from 4 to 6, so no key-switch constant has the value 5.
	 */
	public static final int DATA_ON_SD_CARD_DONT_MATCH = 6;
	
	//BF Profibus
	public static final int DPSLAVE_SF_FAULT = 0;
	public static final int DPSLAVE_SF_OK = 1;

	/**
	 * Bus-failure codes form their own 0 to 3 range and overlap numerically with the SF codes, so
	 * a value must be compared only against the set for the LED it was read from.
	 */
	public static final int DPSLAVE_BF_NO_CONNECTION = 0;
	public static final int DPSLAVE_BF_PARAMETERISATION_FAULT = 1;
	public static final int DPSLAVE_BF_OK = 2;
	public static final int DPSLAVE_BF_NOPOWER_OR_SLAVE_NOT_CONFIGURED = 3;

	// SO Profisafe
	public static final int  PROFISAFE_SO_CONFIGURED = 0;
	public static final int  PROFISAFE_SO_ACKNOWLEDGE_REQUESTED = 1;
	public static final int  PROFISAFE_SO_TEST_PHASE = 2;
	public static final int  PROFISAFE_SO_SAFE_OPERATION = 3;

	// MS Ethernet IP
	public static final int ETHERNET_IP_MS_MAJOR_FAULT = 0;
	public static final int ETHERNET_IP_MS_MINOR_FAULT = 1;
	public static final int ETHERNET_IP_MS_OPERATIONAL = 2;
	public static final int ETHERNET_IP_MS_NO_POWER_NOT_ACTIVE_NOT_CONFIGURED = 3;

	//NS Ethernet IP
	public static final int ETHERNET_IP_NS_CONNECTION_TIMEOUT = 0;
	public static final int ETHERNET_IP_NS_NO_CONNECTIONS = 1;
	public static final int ETHERNET_IP_NS_CONNECTED = 2;
	public static final int ETHERNET_IP_NS_NO_POWER_NOT_ACTIVE_NOT_CONFIGURED = 3;

	//BF Profinet
	public static final int PROFINET_IP_BF_NO_CONNECTION = 0;
	public static final int PROFINET_IP_BF_NO_DATA_EXCHANGE  = 1;
	public static final int PROFINET_IP_BF_CONNECTED = 2;
	public static final int PROFINET_IP_BF_NO_POWER_NOT_ACTIVE_NOT_CONFIGURED = 3;

	/**
	 * Order of the properties requested with a watch variables initial request.
	 */
	public interface WatchRequestOrder {
		/**
		 * Group bases are 100 apart, so the value ranges stay disjoint as long as each enum has
		 * fewer than 100 constants.
		 */
		public static final int STATE_MOD = 0;
		public static final int DEVICE_PROJECT_MOD = 100;
		public static final int DEVICE_PRODUCT_MOD = 200;
		public static final int NETWORK_MOD = 300;
		
		/**
		 * Returns the enum's simple class name, such as "NETWORK", so the group can be identified
		 * without instanceof checks.
		 */
		public String getType();

		/**
		 * Group base plus ordinal; this is the number used to order and identify a property in the
		 * watch request.
		 */
		public Integer getValue();

		/**
		 * Returns the base of the group this enum belongs to.
		 */
		public int getMod();
		
		/**
		 * Fifteen constants numbered 200 to 214; for example, DEV_KEY has ordinal 10 and so value
		 * 210.
		 */
		public enum DEVICE_PRODUCT implements WatchRequestOrder {
			DEV_SERIAL_NO, DEV_ORDER_NO, DEV_PRODUCT_TYPE, DEV_FIRMWARE_VERSION, DEV_FIRMWARE_REVISION, DEV_FIRMWARE_UPDATE, 
			DEV_HARDWARE_VERSION, DEV_SUBVERSION_PATH, DEV_BUILD_HOST, DEV_BUILD_OPTION, DEV_KEY, DEV_KEY_MANDATORY, DEV_SD_SERIAL_NUMBER,
			DEV_MAJOR_HARDWARE_VERSION, DEV_MINOR_HARDWARE_VERSION;
			
			@Override
			public String getType() {
				// Constants must not get their own bodies, because getClass() would then return an
				// anonymous subclass and the type name would change.
				return this.getClass().getSimpleName();
			}

			@Override
			public int getMod() {
				return DEVICE_PRODUCT_MOD;
			}

			@Override
			public Integer getValue() {
				// A new Integer object is created on every call, so callers must compare values
				// with equals rather than ==.
				return new Integer(this.ordinal() + getMod());
			}
		}

		/**
		 * Seven constants numbered 100 to 106; for example, BUILD_TIME has ordinal 4 and so value
		 * 104.
		 */
		public enum DEVICE_PROJECT implements WatchRequestOrder {
			NAME, PRJ_CHECKSUM_FS, PRJ_CHECKSUM_FS_APP_PARAMS, PRJ_CHECKSUM_FS_WITHOUT_APP_PARAMS, BUILD_TIME, VERSION, PRJ_LICENCE_STATE;

			@Override
			public String getType() {
				return this.getClass().getSimpleName();
			}

			@Override
			public int getMod() {
				return DEVICE_PROJECT_MOD;
			}

			@Override
			public Integer getValue() {
				return new Integer(this.ordinal() + getMod());
			}
		}

		/**
		 * Twelve constants numbered 300 to 311; SNTP_PORT is last, with ordinal 11 and value 311.
		 */
		public enum NETWORK implements WatchRequestOrder {
			NET_IP_ADDRESS_V4, SUBNET_MASK_V4, NET_GATEWAY_V4, NET_DHCP, DNS1_V4, DNS2_V4, NET_MAC_ADDRESS, SNTP, SNTP_V4, NET_REAL_TIME_CLOCK, NET_SNTP_SERVER_ENABLED, SNTP_PORT;

			@Override
			public String getType() {
				return this.getClass().getSimpleName();
			}

			@Override
			public int getMod() {
				return NETWORK_MOD;
			}

			@Override
			public Integer getValue() {
				return new Integer(this.ordinal() + getMod());
			}
		}

		/**
		 * Fifteen constants numbered 0 to 14, which stays below DEVICE_PROJECT_MOD, so state
		 * values never collide with project values.
		 */
		public enum STATE implements WatchRequestOrder {
			DIAG, ST_RUN, FS_RUN, ST_FORCE, FS_FORCE, ST_SAFETYNET_P, FS_SAFETYNET_P, MODULEBUS, MEDIA_LED, 
			SF_PROFIBUS_LED, BF_PROFIBUS_LED, PROFISAFE_SO_LED, NS_ETHERNET_IP, MS_ETHERNET_IP, BF_PROFINET_LED;

			@Override
			public String getType() {
				return this.getClass().getSimpleName();
			}

			@Override
			public int getMod() {
				return STATE_MOD;
			}

			@Override
			public Integer getValue() {
				return new Integer(this.ordinal() + getMod());
			}
		}
	}
}
