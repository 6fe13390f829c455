/*
 * Caches device status values that other code pushes in, and lets callers read them back per
 * device. Integer LED states and string project, product and network details sit in two separate
 * maps. Both maps are keyed by a fully qualified name built as "pss4000.net." plus the device name
 * plus a fixed suffix. Each put stores a value and then queues a background task that calls
 * ledsUpdated on every registered listener, which reads the data back through the getters. Integer
 * getters answer -1 or a named default for an absent key, and string getters answer an empty
 * string.
 */
package com.dravera.pas.network.online.runtimeinterface.ledstates.util;

import com.dravera.pas.network.online.networkmanager.LedListener;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LedStatesManager {
	/**
	 * Registered listeners. The copy-on-write list lets the notification task iterate a snapshot
	 * while other threads add or remove listeners, without a ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<LedListener> _listeners;
	/**
	 * Integer states keyed by names of the form "pss4000.net.<device>.Device.State.<item>", filled
	 * by put(String, Integer) and read by the int getters.
	 */
	private Map<String, Integer> _deviceLEDStates;
	/**
	 * String details keyed by names of the form "pss4000.net.<device>.Device:<group>:<item>",
	 * filled by put(String, String) and read by the string getters.
	 */
	private Map<String, String> _projectInformation;
	/**
	 * Single shared instance, created lazily in instance().
	 */
	private static LedStatesManager _instance;
	/**
	 * Runs listener notifications off the caller's thread. A cached pool starts a new thread
	 * whenever no idle one is free, so nothing here bounds the number of notification threads.
	 */
	private ExecutorService _threadPool;
	
	private LedStatesManager() {
		// Both maps are wrapped so that each single get, put, remove or clear is atomic, including
		// calls from getters that are not declared synchronized.
		this._deviceLEDStates = Collections.synchronizedMap(new HashMap<String, Integer>());
		this._projectInformation = Collections.synchronizedMap(new HashMap<String, String>());
		this._listeners = new CopyOnWriteArrayList<LedListener>();
		this._threadPool = Executors.newCachedThreadPool();
	}
	
	/**
	 * Synchronized so that two threads calling this at the same moment cannot each create their
	 * own instance.
	 */
	public static synchronized LedStatesManager instance() {
		if (_instance == null) {
			_instance = new LedStatesManager();
		}
		
		return _instance;
	}
	
	/**
	 * The list accepts duplicates and null: a listener added twice is notified twice per update,
	 * and a null entry is kept but skipped during notification.
	 */
	public void addListener(LedListener listener) {
		this._listeners.add(listener);
	}
	
	/**
	 * Removes one occurrence only. A notification task that already took its snapshot may still
	 * deliver one more ledsUpdated call to this listener.
	 */
	public void removeListener(LedListener listener) {
		this._listeners.remove(listener);
	}
	
	/**
	 * Empties both maps but queues no notification, so listeners see the change only when
	 * updateListeners is next called, as each put does.
	 */
	public void clearAll() {
		this._deviceLEDStates.clear();
		this._projectInformation.clear();
	}

	// Notifies all listeners asynchronously on the thread pool.
	public void updateListeners() {
		// Each call queues its own task, so several quick puts produce several notifications that
		// may run at the same time on different pool threads. Listeners get no hint of which key
		// changed.
		this._threadPool.submit(new Runnable() {
			@Override
			public void run() {
				// Iterates the snapshot the copy-on-write list hands out when the loop starts, so
				// listeners added meanwhile wait for the next notification.
				for (LedListener currListener : LedStatesManager.this._listeners) {
					// Skips null entries that addListener let into the list, so one null does not
					// end the pass with a NullPointerException.
					if (currListener != null) {
						currListener.ledsUpdated();
					}
				}
			}
		});
	}
	
	/**
	 * Stores or replaces the state for fqName, then queues a notification. The map write completes
	 * before the task is submitted, but the task may run after further puts and then observe later
	 * values.
	 */
	public synchronized void put(String fqName, Integer ledEnumVal) {
		this._deviceLEDStates.put(fqName, ledEnumVal);
		this.updateListeners();
	}
	
	/**
	 * Same as the Integer overload but writes the string map. The two maps are independent, so a
	 * name stored here is never found by an int getter.
	 */
	public synchronized void put(String fqName, String projectInfo) {
		this._projectInformation.put(fqName, projectInfo);
		this.updateListeners();
	}
	
	/**
	 * For device "PLC1" the key is "pss4000.net.PLC1.Device.State.FSForce". If nothing was put
	 * under it the result is -1, otherwise the stored value unboxed. A null deviceName becomes the
	 * text "null" through string concatenation, so the lookup uses a key containing "null".
	 */
	public synchronized int getForceStateFS(String deviceName) {
		int retVal = -1;
		String queryString = "pss4000.net." + deviceName + ".Device.State.FSForce";
		Integer result = this._deviceLEDStates.get(queryString);
		
		// The null check covers both an absent key and a null stored through put, and avoids the
		// NullPointerException that unboxing null would throw.
		if (result == null) {
			retVal = -1;
		}
		else {
			retVal = result.intValue();		
		}
		
		queryString = null;
		result = null;
		
		return retVal;
	}
	
	/**
	 * Same lookup as getForceStateFS with suffix STForce; -1 when absent.
	 */
	public synchronized int getForceStateST(String deviceName) {
		int retVal = -1;
		String queryString = "pss4000.net." + deviceName + ".Device.State.STForce";
		Integer result = this._deviceLEDStates.get(queryString);
		
		if (result == null) {
			retVal = -1;
		}
		else {
			retVal = result.intValue();		
		}
		
		queryString = null;
		result = null;
		
		return retVal;
	}
	
	/**
	 * Same pattern with suffix STRun; -1 when absent.
	 */
	public synchronized int getSTResourceState(String deviceName) {
		int retVal = -1;
		String queryString = "pss4000.net." + deviceName + ".Device.State.STRun";
		Integer result = this._deviceLEDStates.get(queryString);
		
		if (result == null) {
			retVal = -1;
		}
		else {
			retVal = result.intValue();		
		}
		
		queryString = null;
		result = null;
		
		return retVal;
	}
	
	/**
	 * Same pattern with suffix FSRun; -1 when absent.
	 */
	public synchronized int getFSResourceState(String deviceName) {
		int retVal = -1;
		String queryString = "pss4000.net." + deviceName + ".Device.State.FSRun";
		Integer result = this._deviceLEDStates.get(queryString);
		
		if (result == null) {
			retVal = -1;
		}
		else {
			retVal = result.intValue();		
		}
		
		queryString = null;
		result = null;
		
		return retVal;
	}
	
	/**
	 * Same pattern with suffix Diag; -1 when absent.
	 */
	public synchronized int getDiagnosticState(String deviceName) {
		int retVal = -1;
		String queryString = "pss4000.net." + deviceName + ".Device.State.Diag";
		Integer result = this._deviceLEDStates.get(queryString);
		
		if (result == null) {
			retVal = -1;
		}
		else {
			retVal = result.intValue();		
		}
		
		queryString = null;
		result = null;
		
		return retVal;
	}
	
	/**
	 * Same pattern with suffix FSSafetyNETp; -1 when absent.
	 */
	public synchronized int getSafetyNetpFSState(String deviceName) {
		int retVal = -1;
		String queryString = "pss4000.net." + deviceName + ".Device.State.FSSafetyNETp";
		Integer result = this._deviceLEDStates.get(queryString);
		
		if (result == null) {
			retVal = -1;
		}
		else {
			retVal = result.intValue();		
		}
		
		queryString = null;
		result = null;
		
		return retVal;
	}
	
	/**
	 * Same pattern with suffix STSafetyNETp; -1 when absent.
	 */
	public synchronized int getSafetyNetpSTState(String deviceName) {
		int retVal = -1;
		String queryString = "pss4000.net." + deviceName + ".Device.State.STSafetyNETp";
		Integer result = this._deviceLEDStates.get(queryString);
		
		if (result == null) {
			retVal = -1;
		}
		else {
			retVal = result.intValue();		
		}
		
		queryString = null;
		result = null;
		
		return retVal;
	}
	
	/**
	 * Same pattern with suffix Modulebus; -1 when absent.
	 */
	public synchronized int getModulebusState(String deviceName) {
		int retVal = -1;
		String queryString = "pss4000.net." + deviceName + ".Device.State.Modulebus";
		Integer result = this._deviceLEDStates.get(queryString);
		
		if (result == null) {
			retVal = -1;
		}
		else {
			retVal = result.intValue();		
		}
		
		queryString = null;
		result = null;
		
		return retVal;
	}
	
	/**
	 * Same pattern with suffix Media; -1 when absent.
	 */
	public synchronized int getMediaState(String deviceName) {
		int retVal = -1;
		String queryString = "pss4000.net." + deviceName + ".Device.State.Media";
		Integer result = this._deviceLEDStates.get(queryString);
		
		if (result == null) {
			retVal = -1;
		}
		else {
			retVal = result.intValue();		
		}
		
		queryString = null;
		result = null;
		
		return retVal;
	}
	
	/**
	 * Reads "pss4000.net.<device>.Device:DeviceProject:Name" from the string map, which uses
	 * colons, not dots, after "Device". An absent key and a stored null both come back as "", so
	 * callers cannot tell an unset name from an empty one.
	 */
	public synchronized String getProjectName(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:DeviceProject:Name";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}		
		
		queryString = null;		
		return retVal;
	}

	public synchronized String getProjectBuildTime(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:DeviceProject:BuildTime";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}
	
	public synchronized String getProjectVersion(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:DeviceProject:Version";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}

	public synchronized String getChecksumFS(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:DeviceProject:ChecksumFS";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}
	
	public synchronized String getSNTPUsage(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Network:SNTP";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}
	
	/**
	 * Reads the same SNTPV4 key as getSntpV4, so the two always return the same text.
	 */
	public synchronized String getSNTPServerIP(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Network:SNTPV4";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}
	
	public synchronized String getSNTPServerEnabled(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Network:SNTPServerEN";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}
	
	public synchronized String getSNTPport(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Network:SNTPPort";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}
	
	public synchronized String getRealTimeClock(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Network:RealTimeClock";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}
	
	
	/**
	 * Product entries use the group "Product" in the key, for example
	 * "pss4000.net.PLC1.Device:Product:FirmwareVersion".
	 */
	public synchronized String getFirmwareVersion(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Product:FirmwareVersion";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}
	
	public synchronized String getFirmwareRevision(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Product:FirmwareRevision";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}
	
	public synchronized String getHardwareVersion(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Product:HardwareVersion";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}
	
	/**
	 * This and several later getters are not synchronized on the manager; they rely only on the
	 * wrapped map to make their single get atomic.
	 */
	public String getFirmwareUpdate(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Product:FirmwareUpdate";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}

	public String getBuildOption(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Product:BuildOption";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}

	public String getBuildHost(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Product:BuildHost";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}

	public String getDHCP(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Network:DHCP";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}

	public String getMacAddress(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Network:MACAddress";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}

	public String getIPV4Address(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Network:IPAddressV4";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}

	public String getSubnetMaskV4(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Network:SubnetMaskV4";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}
	
	public String getGatewayV4(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Network:GatewayV4";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}
	
	public String getDNS1V4(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Network:DNS1V4";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}
	
	public String getDNS2V4(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Network:DNS2V4";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}
	
	/**
	 * Same key as getSNTPServerIP.
	 */
	public String getSntpV4(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Network:SNTPV4";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}

	public String getSerialNo(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Product:SerialNo";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}

	public String getOrderNo(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Product:OrderNo";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}

	public String getProductType(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Product:ProductType";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}

	
	/**
	 * Removes a fixed set of keys for one device from both maps, without notifying listeners. Keys
	 * not named below keep their values, for example Product:SerialNo, Product:FirmwareRevision
	 * and the EtherNetIP and Profinet states. The method is not synchronized, so a put for the
	 * same device from another thread can land between these removes.
	 */
	public void removeAllInformationForDevice(String deviceName) {
		String queryString = "pss4000.net." + deviceName + ".Device:Network:RealTimeClock";
		
		_projectInformation.remove(queryString);
		
		queryString = "pss4000.net." + deviceName + ".Device:Network:SNTPServerEN";
		
		_projectInformation.remove(queryString);
		
		queryString = "pss4000.net." + deviceName + ".Device:Network:SNTPV4";
		
		_projectInformation.remove(queryString);
		
		queryString = "pss4000.net." + deviceName + ".Device:Network:SNTP";
		
		_projectInformation.remove(queryString);
		
		queryString = "pss4000.net." + deviceName + ".Device:DeviceProject:ChecksumFS";

		_projectInformation.remove(queryString);

		queryString = "pss4000.net." + deviceName + ".Device:DeviceProject:Version";
		
		_projectInformation.remove(queryString);
		
		queryString = "pss4000.net." + deviceName + ".Device:DeviceProject:BuildTime";
		
		_projectInformation.remove(queryString);
		
		queryString = "pss4000.net." + deviceName + ".Device:DeviceProject:Name";
		
		_projectInformation.remove(queryString);
		
		queryString = "pss4000.net." + deviceName + ".Device:DeviceProject:LicenceState";

		_projectInformation.remove(queryString);
		
		

		// From here most keys go to the integer map, which uses "." after "Device". Removing an
		// absent key does nothing.
		queryString = "pss4000.net." + deviceName + ".Device.State.Media";
		
		_deviceLEDStates.remove(queryString);
		
		queryString = "pss4000.net." + deviceName + ".Device.State.Modulebus";
		
		_deviceLEDStates.remove(queryString);
		
		queryString = "pss4000.net." + deviceName + ".Device.State.FSSafetyNETp";
		
		_deviceLEDStates.remove(queryString);
		
		queryString = "pss4000.net." + deviceName + ".Device.State.STSafetyNETp";
		
		_deviceLEDStates.remove(queryString);
		
		queryString = "pss4000.net." + deviceName + ".Device.State.Diag";
		
		_deviceLEDStates.remove(queryString);
		
		queryString = "pss4000.net." + deviceName + ".Device.State.FSRun";
		
		_deviceLEDStates.remove(queryString);
		
		queryString = "pss4000.net." + deviceName + ".Device.State.STRun";
		
		_deviceLEDStates.remove(queryString);
		
		queryString = "pss4000.net." + deviceName + ".Device.State.FSForce";
		
		_deviceLEDStates.remove(queryString);
		
		queryString = "pss4000.net." + deviceName + ".Device.State.STForce";
		
		_deviceLEDStates.remove(queryString);
		
		// Back to the string map for two product entries, then the integer map again for the two
		// Profibus states.
		queryString = "pss4000.net." + deviceName + ".Device:Product:FirmwareVersion";
		
		_projectInformation.remove(queryString);
		
		queryString = "pss4000.net." + deviceName + ".Device:Product:HardwareVersion";
		
		_projectInformation.remove(queryString);

		queryString = "pss4000.net." + deviceName + ".Device.State.SFProfibus";
		
		_deviceLEDStates.remove(queryString);
		
		queryString = "pss4000.net." + deviceName + ".Device.State.BFProfibus";
		
		_deviceLEDStates.remove(queryString);
	}
	
	/**
	 * Profibus SF state; -1 when absent, like the earlier integer getters.
	 */
	public int getProfibusSystemFailure(String deviceName) {
		int retVal = -1;
		String queryString = "pss4000.net." + deviceName + ".Device.State.SFProfibus";
		Integer result = this._deviceLEDStates.get(queryString);
		
		if (result == null) {
			retVal = -1;
		}
		else {
			retVal = result.intValue();		
		}
		
		queryString = null;
		result = null;
		
		return retVal;
	}
	
	public int getProfibusBusFailure(String deviceName) {
		int retVal = -1;
		String queryString = "pss4000.net." + deviceName + ".Device.State.BFProfibus";
		Integer result = this._deviceLEDStates.get(queryString);
		
		if (result == null) {
			retVal = -1;
		}
		else {
			retVal = result.intValue();		
		}
		
		queryString = null;
		result = null;
		
		return retVal;
	}
	
	public int getProfisafeSOState(String deviceName) {
		int retVal = -1;
		String queryString = "pss4000.net." + deviceName + ".Device.State.SOPROFIsafe";
		Integer result = this._deviceLEDStates.get(queryString);
		
		if (result == null) {
			retVal = -1;
		}
		else {
			retVal = result.intValue();		
		}
		
		queryString = null;
		result = null;
		
		return retVal;
	}
	
	/**
	 * Unlike the getters above, an absent key falls back to a LedNamespaceConsts constant rather
	 * than -1. A device that never reported this state therefore reads as that constant.
	 */
	public int getMSEthernetIPState(String deviceName) {
		int retVal = -1;
		String queryString = "pss4000.net." + deviceName + ".Device.State.MSEtherNetIP";
		Integer result = this._deviceLEDStates.get(queryString);
		
		if (result == null) {
			retVal = LedNamespaceConsts.ETHERNET_IP_MS_NO_POWER_NOT_ACTIVE_NOT_CONFIGURED;
		}
		else {
			retVal = result.intValue();		
		}
		
		queryString = null;
		result = null;
		
		return retVal;
	}
	
	/**
	 * Same as getMSEthernetIPState, with the NS key and its own fallback constant.
	 */
	public int getNSEthernetIPState(String deviceName) {
		int retVal = -1;
		String queryString = "pss4000.net." + deviceName + ".Device.State.NSEtherNetIP";
		Integer result = this._deviceLEDStates.get(queryString);
		
		if (result == null) {
			retVal = LedNamespaceConsts.ETHERNET_IP_NS_NO_POWER_NOT_ACTIVE_NOT_CONFIGURED;
		}
		else {
			retVal = result.intValue();		
		}
		
		queryString = null;
		result = null;
		
		return retVal;
	}
	
	/**
	 * Same pattern for the Profinet BF key, with a Profinet fallback constant.
	 */
	public int getProfinetBFState(String deviceName) {
		int retVal = -1;
		String queryString = "pss4000.net." + deviceName + ".Device.State.BFProfinet";
		Integer result = this._deviceLEDStates.get(queryString);
		
		if (result == null) {
			retVal = LedNamespaceConsts.PROFINET_IP_BF_NO_POWER_NOT_ACTIVE_NOT_CONFIGURED;
		}
		else {
			retVal = result.intValue();		
		}
		
		queryString = null;
		result = null;
		
		return retVal;
	}

	
	/**
	 * LicenceState is one of the keys that removeAllInformationForDevice clears.
	 */
	public String getLicenceState(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:DeviceProject:LicenceState";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}
	
	public String getSubversionPath(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Product:SubversionPath";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}
	
	/**
	 * Synchronized like the earlier getters; an unset key returns "".
	 */
	public synchronized String getDeviceKey(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Product:DeviceKey";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}
	
	/**
	 * Returns the DeviceKeyRestrictsProjects entry as raw text. Nothing here parses it into a
	 * boolean, and an unset entry is "".
	 */
	public synchronized String getDeviceKeyMandatory(String deviceName) {
		String retVal = null;
		String queryString = "pss4000.net." + deviceName + ".Device:Product:DeviceKeyRestrictsProjects";
		retVal = this._projectInformation.get(queryString);
		
		if (retVal == null) {
			retVal = "";
		}
		
		queryString = null;		
		return retVal;
	}
	
	
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		
		this._threadPool.shutdownNow();
	}
	
	/**
	 * Checks only the integer map, so the string map may still hold entries when this returns
	 * true.
	 */
	public boolean isDeviceLedStatesEmpty() {
		return this._deviceLEDStates.isEmpty();
	}

}
