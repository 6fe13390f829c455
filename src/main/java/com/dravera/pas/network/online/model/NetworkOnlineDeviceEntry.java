package com.dravera.pas.network.online.model;

import com.dravera.pas.network.online.networkmanager.INetworkDeviceStatusListener;
import com.dravera.pas.services.core.model.services.BasePasDevice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Object that represents information that is needed to display a particular device in 
 * the network browser.
 * 
 * A device consists of 3 striped sub states to make it easier to read. 
 * 
 *
 */
public class NetworkOnlineDeviceEntry extends BasePasDevice {
	/**
	 * Holds every listener registered under any parameter ID. Because it is a set, the same
	 * listener added for two IDs appears once.
	 */
	private CopyOnWriteArraySet<INetworkDeviceStatusListener> _listeners = new CopyOnWriteArraySet<INetworkDeviceStatusListener>();

	public static final int PC_SERIAL_NO = 0;
	private ConcurrentMap<String, CopyOnWriteArraySet<INetworkDeviceStatusListener>> _specificListeners = new ConcurrentHashMap<String, CopyOnWriteArraySet<INetworkDeviceStatusListener>>();  

	private Map<String, Integer> _ledStatus = new HashMap<String, Integer>();

	private boolean _isBlinking = false;   
	private boolean _communicationConfigured = false;
	private ProductInformation _productInformation= new ProductInformation();
	private ProjectInformation _projectInformation = new ProjectInformation();
	private NetworkInformation _networkInformation = new NetworkInformation();
	private VariableWatchProcessing _variableWatchProcessing = new VariableWatchProcessing(this);
	
	// Flag to indicate if the device is located on same subnet as PC or not
	private boolean _isOnDifferentSubnet = false;
	
	/**
	 * Add property listener
	 * @param parameterID
	 * @param listener
	 */
	public void addListener(String parameterID, INetworkDeviceStatusListener listener){
		if (_specificListeners.containsKey(parameterID)){
			// Another thread may remove the entry between containsKey and get. The result is then
			// null, and the listener ends up only in _listeners.
			CopyOnWriteArraySet<INetworkDeviceStatusListener> listenerList = _specificListeners.get(parameterID);
			
			if (listenerList != null){
				listenerList.add(listener);
			}
		} else {
			CopyOnWriteArraySet<INetworkDeviceStatusListener> listenerList = new CopyOnWriteArraySet<INetworkDeviceStatusListener>();
			listenerList.add(listener);
			
			// putIfAbsent returns the set another thread registered first, so the listener is
			// added to that set instead of being lost.
			CopyOnWriteArraySet<INetworkDeviceStatusListener> registered = _specificListeners.putIfAbsent(parameterID, listenerList);
			if (registered != null){
				registered.add(listener); // another thread registered the parameter's first listener meanwhile
			}
		}	
		
		_listeners.add(listener);
	}
	
	/**
	 * remove property listeners
	 * @param parameterID
	 * @param listener
	 */
	public void removeListener(String parameterID,INetworkDeviceStatusListener listener){
		// An emptied set is dropped, so the next addListener for this ID creates a fresh set.
		if (_specificListeners.containsKey(parameterID)){
			CopyOnWriteArraySet<INetworkDeviceStatusListener> listenerList = _specificListeners.get(parameterID);
			
			if (listenerList != null){
				listenerList.remove(listener);
			} 
			
			if (listenerList == null || listenerList.isEmpty()){
				_specificListeners.remove(parameterID); // remove the entry, as we have no listeners 
			}
		}
		
		// This removes the listener from _listeners even if it is still registered under other
		// parameter IDs.
		_listeners.remove(listener);		
	}
	
	/**
	 * Remove all listeners
	 */
	public void removeAllListeners(){
		// Only _listeners is cleared. Per-parameter registrations remain and still receive
		// notifyPropertyListeners.
		_listeners.clear();			
	}
	
	/**
	 * notify the listeners who have registered specially  
	 * @param parameterID
	 */
	public void notifyPropertyListeners(String parameterID){
		// Only listeners registered for this exact ID are notified; an unknown ID does nothing.
		// The copy-on-write iterator works on a snapshot, so listeners added or removed during the
		// callbacks do not affect this pass.
		CopyOnWriteArraySet<INetworkDeviceStatusListener> devicePropertyListeners = _specificListeners.get(parameterID);

		if (devicePropertyListeners != null){
			Iterator<INetworkDeviceStatusListener> listenerIterator = devicePropertyListeners.iterator(); 

			while (listenerIterator.hasNext()) {
				INetworkDeviceStatusListener deviceStatusListener = listenerIterator.next();
				deviceStatusListener.deviceStatusUpdated();
			}
			return;
		}		
	}
	
	/**
	 * Sets the variable watch parameter 
	 * 
	 * @param fqName Fully qualified name of the variable to watch changes for
	 * @param deviceProperty Device property to watch changes for
	 * 
	 * 
	 */
	public void setVariableWatchParameter(String fqName, String deviceProperty){
		_variableWatchProcessing.setVariableWatch(fqName, deviceProperty);
	}
	
	/**
	 * Sets the variable watch parameter 
	 * 
	 * @param fqName Fully qualified name of the variable to watch changes for
	 * @param deviceProperty Device property to watch changes for
	 * 
	 * 
	 */		
	public void setVariableWatchParameter(String fqName, int deviceProperty){
		_variableWatchProcessing.setVariableWatch(fqName, deviceProperty);
	}
		
	/**
	 * returns product information 
	 * @return ProductInformation ref
	 */
	public ProductInformation getProductInformation(){
		return _productInformation;
	}
	
	/**
	 * Get network information pertaining to a power pilz safety control 
	 * @return NetworkInformation object
	 */
	public NetworkInformation getNetworkInformation(){
		return _networkInformation;
	}
	
	/**
	 * Get project information on device
	 * @return ProjectInformation object
	 */
	public ProjectInformation getProjectInformation(){
		return _projectInformation;
	}
	
	/**
	 * Gets LED status information of all LEDs
	 * @return map of LED constant to LED status
	 */
	public Map<String, Integer> getAllLEDStatus(){
		// This returns the live map, not a copy.
		return _ledStatus;
	}
	
	/**
	 * Get the status of a single LED
	 * @param ledConstant
	 * @return Integer value indicating LED status. If integer value is -1, then no LED status was found
	 */
	public int getLEDStatus(String ledConstant){
		Integer ledStatus = getAllLEDStatus().get(ledConstant);
		// -1 means the LED has no recorded status.
		return (ledStatus == null) ? -1:ledStatus;
	}
	
	public void setBlinkStatus(boolean blinkStatus){
		_isBlinking = blinkStatus;
	}
	
	public boolean isBlinking(){
		return _isBlinking;
	}
	
	/**
	 * indicates whether device is communication configured. Requires that
	 * the project information is available
	 * @return boolean
	 */
	public boolean isCommunicationAllowed(){
		return _communicationConfigured;
	}
	
	/**
	 * Sets whether the communication is allowed on this device
	 * @param communicationConfigured Whether a valid communication state has been reached
	 */
	public void setCommunicationAllowed(boolean communicationConfigured){
		_communicationConfigured = communicationConfigured;
	}
	
	/**
	 * Get IP of deviceEntry
	 * @return String containing IP address of device in form nnn.nnn.nnn.nnn
	 */
	public String getDeviceIP(){
		return getNetworkInformation().getIPV4Address().getDeviceIP();
	}
	
	/**
	 * Retrieves the device key for the given device
	 * @return the device key (hex string)
	 */
	public String getDeviceKey(){
		return getProductInformation().getDeviceKey();
	}
	
	/**
	 * Gets whether the device key is mandatory
	 * 
	 * @return True, if device key is mandatory. False, otherwise
	 */
	public Boolean getDeviceKeyMandatory(){
		// The primitive flag is boxed, so the result is never null.
		return getProductInformation().getDeviceKeyMandatory();
	}
	
	/**
	 * Clear/Reset all LED states for the device
	 */
	public void clearLEDStates(){
		// The map is replaced rather than cleared, so callers still holding the earlier map from
		// getAllLEDStatus keep the old entries.
		_ledStatus = new HashMap<String, Integer>();
	}
	
	/**
	 * Returns whether the device is on a different subnet
	 * @return True if device is on different subnet, false otherwise
	 */
	public boolean isOnDifferentSubnet(){
		return _isOnDifferentSubnet;
	}
	
	/**
	 * Sets whether the device is on different subnet
	 * 
	 * @param value
	 */
	public void setIsOnDifferentSubnet(boolean value){
		_isOnDifferentSubnet = value;
	}

}
