/*
 * Keeps polling subscriptions for device-state and device-information variables of networked
 * devices, through the variable watch feature of a registered debugger. The device list and an
 * optional start latch come from the constructor. run() waits on the latch, finds the debugger and
 * subscribes each device whose order number the DDF service knows.
 * startWatchingForDiagnosticStates does the same on its own thread, but only for the Diag
 * variable. Each device name maps to at most one subscription server, and every subscribe path
 * ends and replaces an existing entry first. Requests are gathered in TreeMaps keyed by order
 * constants, so each server receives them in ascending key order.
 */
package com.dravera.pas.network.online.runtimeinterface.ledstates.variwatch;

import com.dravera.pas.hal.debug.adapter.AdapterManager;
import com.dravera.pas.hal.debug.adapter.interfaces.features.watch.IVariableWatchFeature;
import com.dravera.pas.hal.debug.adapter.interfaces.features.watch.IVariableWatchSubscriptionServer;
import com.dravera.pas.hal.debug.adapter.model.common.ADebugger;
import com.dravera.pas.hal.debug.adapter.model.watch.EntityType;
import com.dravera.pas.hal.debug.adapter.model.watch.WatchRequest;
import com.dravera.pas.hal.debug.core.strategies.poll.AdaptivePollStrategy;
import com.dravera.pas.hal.debug.variablewatch.VariableWatchSubscriptionServer;
import com.dravera.pas.network.online.download.DeviceOnlineStatus;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.LEDBlinker;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesProcessManager;
import com.dravera.pas.network.online.util.LocalRuntimeSystemReconfigManager;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.IDDFService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Creates variable watch subscriptions for the diagnostic and LED states
 * of PSS 4000 network devices.
 * 
 * The subscriptions are created with the variable watch feature of the
 * PLC debugger.
 *
 */
public class LEDStatesVariableWatchProcess extends Thread {
    
    /**
     * Board identifier sent with the Diag-only requests in place of the device's own order number.
     */
    private static final String PSSu_BOARD      = "PSSu H PLC1 FS SN SD";
    private static final String PSSu_DP_BOARD   = "PSSu H PLC1 FS DP SN SD";
    /**
     * Device name to its current subscription server. It is a concurrent map because the LED
     * thread, the diagnostic thread and callers of the public methods all read, replace and remove
     * entries.
     */
    private Map<String, IVariableWatchSubscriptionServer> _subscriptionServers;
    /**
     * Device name to the subscriber created by subscribeForDownload. Subscribers from the LED and
     * diagnostic paths are never stored here, which is how subscribeForDiagnosticStateForDownload
     * tells a download subscription apart from the others.
     */
    private Map<String, LEDStatesVariableWatchSubscriber> _subscriptioners;
    /**
     * Looked up lazily by whichever path first needs it, then shared and reused. It stays null
     * when no debugger with the expected name supports variable watching.
     */
    private IVariableWatchFeature _vwFeature;
    /**
     * Null when built with the no-argument constructor. The methods that iterate it need a list.
     */
    private List<NetworkOnlineDeviceEntry> _devices;
    /**
     * When set, both the LED thread and the diagnostic thread block on it before subscribing
     * anything. unsubscribeAll counts it down to zero so no waiter stays blocked.
     */
    private CountDownLatch _startLatch;
    /**
     * True only while subscribeForLEDStates loops over the devices. It is reset in a finally
     * block, so a failing device still clears it.
     */
    protected boolean _subscribingForLEDs;
    /**
     * Chosen in subscribeForDevice: true builds the full request list, false the basic one.
     */
    protected boolean _subscribeForExtraDeviceInfo = false;
    /**
     * Set by startUnsubscribe and cleared by finishUnsubscribe, which unsubscribeAll also calls
     * when it completes.
     */
    private boolean _unsubscriptionPending = false;
	
    /**
     * No devices and no latch, so run() starts without waiting.
     */
    public LEDStatesVariableWatchProcess() {
        this(null, null);
    }   	

    /**
     * Stores the list and latch as given and creates empty maps. Nothing is subscribed until run,
     * startWatchingForDiagnosticStates or a subscribe method is called.
     */
    public LEDStatesVariableWatchProcess(List<NetworkOnlineDeviceEntry> devices, CountDownLatch latch) {
        
    	setName("LEDStatesVariableWatchProcess : Subscribe for LED States");
        // set devices to watch for LED states
        this._devices = devices;
        this._startLatch = latch;
        // init subscription server storage
        this._subscriptionServers = new ConcurrentHashMap<String, IVariableWatchSubscriptionServer>();
        this._subscriptioners = new ConcurrentHashMap<String, LEDStatesVariableWatchSubscriber>();
    }
    
    /**
     * Without a latch, run() begins subscribing as soon as the thread starts.
     */
    public LEDStatesVariableWatchProcess(List<NetworkOnlineDeviceEntry> devices) {
    	this(devices, null);
    }

    /**
     * Blocks on the latch if one is set, then scans the registered debuggers for the one named
     * "PLC Debugger". Only if it supports variable watching are all devices subscribed, after
     * which the temporary project folder is deleted. Any exception, including an interrupt while
     * waiting, is logged and the thread ends without retrying.
     */
    @Override
    public void run() {
        
        try {
            
            // wait for start latch if set
            if (_startLatch != null) {
                _startLatch.await();
            }
            
            // find the PLC debugger
            List<ADebugger> debuggers = AdapterManager.getRegisteredDebuggers();
            for(ADebugger d : debuggers) {
                
                // The registry may contain null entries, so they are skipped before getName is
                // called.
                if(d == null) {
                    continue;
                }
                
                if(d.getName().equals("PLC Debugger")) {
                    
                    if(d.isSupportedFeature(ADebugger.FeatureType.VariableWatchFeature)) {
                        
                        this._vwFeature = d.getVariableWatchFeature();
                        subscribeForLEDStates();
                        LocalRuntimeSystemReconfigManager.deleteTempProjFolder();
                    }
                    // The scan stops at the first debugger with that name even when it lacks the
                    // feature, so a later debugger with the same name is never tried.
                    break;
                }
            }
        } catch(Exception ex) {
			ExceptionLogger.logException(ex); 
			PlatformCorePlugin.getLogger(LEDStatesVariableWatchProcess.class).error(ex.getMessage(), ex);
		}
    }
    
    /**
     * Runs the same debugger lookup as run(), but on a separate thread that subscribes each known
     * device for Diag only. It returns at once, and the caller gets no signal when subscribing
     * finishes.
     */
    public void startWatchingForDiagnosticStates() {
        
        Thread diagnosticWatchThread = new Thread("diagWatchThread") {
            
            public void run() {
                
                try {
                    
                    // wait for start latch if set
                    if (_startLatch != null) {
                        // Shares the same latch as run(), so both subscription passes are released
                        // together.
                        _startLatch.await();
                    }
                    
                    // find the PLC debugger
                    List<ADebugger> debuggers = AdapterManager.getRegisteredDebuggers();
                    for(ADebugger d : debuggers) {
                        
                        if(d == null) {
                            continue;
                        }
                        
                        if(d.getName().equals("PLC Debugger")) {
                            
                            if(d.isSupportedFeature(ADebugger.FeatureType.VariableWatchFeature)) {
                                
                                // Writes the outer instance's field, which the LED thread and the
                                // subscribe methods also set and read.
                                _vwFeature = d.getVariableWatchFeature();
                                subscribeForDiagnosticStates();
                            }
                            break;
                        }
                    }
                } catch(Exception ex) {
        			ExceptionLogger.logException(ex); 
        			PlatformCorePlugin.getLogger(LEDStatesVariableWatchProcess.class).error(ex.getMessage(), ex);
        		}
            }
        };
        diagnosticWatchThread.start();
    }
    
    /**
     * Synchronized, but the flag is written inside subscribeForLEDStates without holding the lock.
     */
    public synchronized boolean isSubscribingForLEDs() {
    	return _subscribingForLEDs;
    }
    
    /**
     * Only devices whose order number appears in the DDF service's list are subscribed. For
     * example, with known numbers [A, B], a device with order number C is skipped silently.
     */
    private void subscribeForDiagnosticStates() {
    	
    	IDDFService ddfService = PASServicePlugin.<IDDFService>getPASService(IDDFService.class.getName());
    	List<String> allAvailableOrderNumbers = ddfService.getAllOrderNumbers();
    	
    	for (NetworkOnlineDeviceEntry currDevice : _devices) {
    		if (allAvailableOrderNumbers.contains(currDevice.getDeviceOrderNumber())) {
        		this.subscribeForDiagnosticState(currDevice);
    		}
    	}
    		
    }
    
    /**
     * Replaces any existing server for this device name with one that watches only the Diag state
     * variable. The old server is unsubscribed and removed first, so the map never keeps a stale
     * server. If no feature can be found, a RuntimeException is thrown after the old subscription
     * has already been removed.
     */
    public void subscribeForDiagnosticState(NetworkOnlineDeviceEntry currDevice) {
    		
		String currDeviceName = currDevice.getDeviceName();
	    
	    IVariableWatchSubscriptionServer subscriptionServer = this.getSubscriptionServerForDevice(currDeviceName);
	    if(subscriptionServer != null) {
	    	subscriptionServer.unsubscribeWatchList();
	    	_subscriptionServers.remove(currDeviceName);
	    }
	    
	    List<WatchRequest> watchRequests = new ArrayList<WatchRequest>();
	    
	    // Lazy lookup with the same rule as run(): the first debugger with the expected name
	    // decides, and if it lacks the feature the field stays null.
	    if(_vwFeature == null) {
            
            // get registered debuggers and check if the debugger is the PLC Debugger
            List<ADebugger> debuggers = AdapterManager.getRegisteredDebuggers();
            for(ADebugger d : debuggers) {
                
                if(d == null) {
                    continue;
                }
                
                // check if the PLC debugger
                if(d.getName().equals("PLC Debugger")) {
                    
                    if(d.isSupportedFeature(ADebugger.FeatureType.VariableWatchFeature)) {
                        
                        // variable watch feature is supported by debugger
                        this._vwFeature = d.getVariableWatchFeature();
                    }
                    break;
                }
            }
        }
	    
	    if(_vwFeature != null) {
        
	    	// The subscriber gets timeout 0 and is not recorded in _subscriptioners, so a later
	    	// download resubscription replaces it without waiting.
	    	IVariableWatchSubscriptionServer currDeviceServer = _vwFeature.addVariableWatchSubscriptioner(new LEDStatesVariableWatchSubscriber(currDevice, 0));
	        _subscriptionServers.put(currDeviceName, currDeviceServer);
	        
	        // For a device named Dev1 the path becomes pss4000.net.Dev1.Device.State.Diag.
	        watchRequests.add(new WatchRequest("pss4000.net." + currDeviceName + ".Device.State." + "Diag", currDeviceName, PSSu_BOARD, false, EntityType.DEVICE_MANAGER));
	        currDeviceServer.subscribeWatchList(watchRequests, new AdaptivePollStrategy(LedNamespaceConsts.POLL_PERIOD_MS), LedNamespaceConsts.VW_WAIT_TIME_MS);

    	} else {
            throw new RuntimeException("_vwFeature is null, unable to create subscription server for device " + currDeviceName);
        }
    }
    
    /**
     * Ends and removes only the subscription. Unlike unsubscribeForDevice, it leaves the device's
     * listeners, LED states, communication flag and blinker unchanged. A device with no server is
     * a no-op.
     */
    public void unsubscribeForDiagnosticState(NetworkOnlineDeviceEntry currDevice) {
	
		String currDeviceName = currDevice.getDeviceName();
	    
	    IVariableWatchSubscriptionServer subscriptionServer = this.getSubscriptionServerForDevice(currDeviceName);
	    if(subscriptionServer != null) {
	    	subscriptionServer.unsubscribeWatchList();
	    	_subscriptionServers.remove(currDeviceName);
	    }
    }
    
	/**
	 * Without resubscribe, or when the device has no server, it simply subscribes. A server
	 * without a stored download subscriber is ended and replaced at once. Otherwise the download
	 * subscriber is marked pending and unsubscribed if it is watching, then polled for up to about
	 * five seconds. It resubscribes only if the pending flag cleared; on timeout it returns with
	 * nothing new subscribed and the old entries still in both maps.
	 */
	public void subscribeForDiagnosticStateForDownload(DeviceOnlineStatus currDevice, boolean resubscribe, int timeout) {
    	
		if(resubscribe) {
			
			IVariableWatchSubscriptionServer subscriptionServer = this.getSubscriptionServerForDevice(currDevice.getDeviceName());
		    if(subscriptionServer != null) {
		    	
		    	LEDStatesVariableWatchSubscriber subscription = _subscriptioners.get(currDevice.getDeviceName());
		    	if (subscription == null) {
		    		// the LED or diagnostic watch made this subscription: it ends and the download's takes its place
		    		subscriptionServer.unsubscribeWatchList();
		    		_subscriptionServers.remove(currDevice.getDeviceName());
		    		subscribeForDownload(currDevice, timeout);
		    		return;
		    	}
		    	// If the subscriber is not watching, no unsubscribe is sent. The loop below then
		    	// waits on whatever pending state the subscriber already has.
		    	if (subscription.isWatching()) {
		    		subscription.setUnsubscriptionPending();
		    		subscriptionServer.unsubscribeWatchList();
		    	}
		    	
		    	// Starting at t=0, endTime is 5000. Checks happen after sleeps at about 1000,
		    	// 2000, 3000, 4000 and 5000 ms, so there are at most five sleeps before the loop
		    	// exits.
		    	long currentTime = System.currentTimeMillis();
		    	long endTime = currentTime + 5000L;
		    	
		    	while ((subscription.isUnsubscriptionPending()) && (currentTime < endTime)) {
		    		
		    		try {
		        		// An interrupt ends the wait early. The check after the loop still decides
		        		// whether to resubscribe.
		        		Thread.sleep(1000L);
					} catch (InterruptedException e) {
						// stop waiting when interrupted
						break;
					}
		    		currentTime = System.currentTimeMillis();
		    	}
		    	// Both map entries are dropped only after the subscriber has confirmed the
		    	// unsubscription.
		    	if (!subscription.isUnsubscriptionPending()) {
		    		_subscriptionServers.remove(currDevice.getDeviceName());
		    		_subscriptioners.remove(currDevice.getDeviceName());
		    		subscribeForDownload(currDevice, timeout);
				}
		    	
		    	return;
		    }
		}
		subscribeForDownload(currDevice, timeout);
    }

	/**
	 * Creates a subscriber with the caller's timeout and registers it in both maps, then
	 * subscribes for Diag only. DeviceOnlineStatus must be assignable to NetworkOnlineDeviceEntry
	 * here, since it is passed where that type is required. Throws if no variable watch feature
	 * can be found.
	 */
	private void subscribeForDownload(DeviceOnlineStatus currDevice, int timeout) {
		
		String currDeviceName;
		List<WatchRequest> watchRequests = new ArrayList<WatchRequest>();
	    
	    if(_vwFeature == null) {
            
            // get registered debuggers and check if the debugger is the PLC Debugger
            List<ADebugger> debuggers = AdapterManager.getRegisteredDebuggers();
            for(ADebugger d : debuggers) {
                
                if(d == null) {
                    continue;
                }
                
                // check if the PLC debugger
                if(d.getName().equals("PLC Debugger")) {
                    
                    if(d.isSupportedFeature(ADebugger.FeatureType.VariableWatchFeature)) {
                        
                        // variable watch feature is supported by debugger
                        this._vwFeature = d.getVariableWatchFeature();
                    }
                    break;
                }
            }
        }
       
		currDeviceName = currDevice.getDeviceName();
		
	    if(_vwFeature != null) {
        
	    	LEDStatesVariableWatchSubscriber subscriptioner = new LEDStatesVariableWatchSubscriber(currDevice, timeout);
	    	// The server is created before the old subscriber is checked, so the cleanup below
	    	// cannot remove it from the map.
	    	IVariableWatchSubscriptionServer currDeviceServer = _vwFeature.addVariableWatchSubscriptioner(subscriptioner);
	        LEDStatesVariableWatchSubscriber oldSubscriptioner = _subscriptioners.get(currDeviceName);
	        
	        if (oldSubscriptioner != null) {
				// This targets the process currently held by LedStatesProcessManager, which may be
				// this instance. It also clears the device's listeners and LED states, disables
				// communication and stops blinking. Because the put below runs afterwards, the new
				// server survives a removal from this instance's map.
				LedStatesProcessManager.instance().getCurrentLEDVariWatchProcess().unsubscribeForDevice(currDevice);
			}
	        
	        _subscriptionServers.put(currDeviceName, currDeviceServer);
	        _subscriptioners.put(currDeviceName, subscriptioner);
	        
	        // Same Diag path and board identifier as subscribeForDiagnosticState. The subscriber
	        // differs in carrying the caller's timeout and being stored in _subscriptioners.
	        watchRequests.add(new WatchRequest("pss4000.net." + currDeviceName + ".Device.State." + "Diag", currDeviceName, PSSu_BOARD, false, EntityType.DEVICE_MANAGER));
	        currDeviceServer.subscribeWatchList(watchRequests, new AdaptivePollStrategy(LedNamespaceConsts.POLL_PERIOD_MS), LedNamespaceConsts.VW_WAIT_TIME_MS);

	    } else {
	    	// currDeviceName was set before this check, so the message names the device.
	    	throw new RuntimeException("_vwFeature is null, unable to create subscription server for device " + currDeviceName);
	    }
	}
    
    /**
     * Subscribes each device known to the DDF service through subscribeForDevice, so each replaces
     * its existing subscription. The flag is true for the whole loop.
     */
    public void subscribeForLEDStates() {
    	
    	IDDFService ddfService = PASServicePlugin.<IDDFService>getPASService(IDDFService.class.getName());
    	List<String> allAvailableOrderNumbers = ddfService.getAllOrderNumbers();
    	_subscribingForLEDs = true;
    	String currDeviceName = "";
    	
    	try {
    		for (NetworkOnlineDeviceEntry currDevice : _devices) {
    			
    			if (allAvailableOrderNumbers.contains(currDevice.getDeviceOrderNumber())) {
    				
    				currDeviceName = currDevice.getDeviceName();
    				// subscribeForDevice throws when no feature exists. That aborts the loop for
    				// the remaining devices, but the finally block still resets the flag.
    				this.subscribeForDevice(currDeviceName, currDevice.getDeviceOrderNumber(), currDevice.getReleaseCycleNumber());
    			}
    		}
    	} finally {
    		_subscribingForLEDs = false;
    	}
    	
    }
    
    /**
     * Returns an empty list when the device already has a server. Otherwise it starts from the
     * basic map and adds project build time, firmware and build details, and the IPv4 address,
     * DHCP and DNS entries. Hardware versions are added only for newer release cycles. Re-putting
     * a key that createWatchRequests already filled replaces that entry, so each key appears once.
     */
    public List<WatchRequest> createFullWatchRequestList(String currDeviceName, String deviceOrderNo, int deviceReleaseCycleNo) {
    	
    	Map<Integer, WatchRequest> orderedWatchRequests = new TreeMap<Integer, WatchRequest>();
    	IVariableWatchSubscriptionServer subscriptionServer = this.getSubscriptionServerForDevice(currDeviceName);
	    
    	if(subscriptionServer != null) {
	    	// The map is still empty here, so the caller receives an empty list.
	    	return (List<WatchRequest>) getOrderedWatchRequests(orderedWatchRequests);
	    }
    	
	    // createWatchRequests repeats the server check. It passes here too, because the check
	    // above just did.
	    orderedWatchRequests.putAll(createWatchRequests(currDeviceName, deviceOrderNo, deviceReleaseCycleNo));
    	
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PROJECT.BUILD_TIME.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:DeviceProject:" + "BuildTime", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));

	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PRODUCT.DEV_FIRMWARE_REVISION.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Product:" + "FirmwareRevision", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PRODUCT.DEV_FIRMWARE_UPDATE.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Product:" + "FirmwareUpdate", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PRODUCT.DEV_SUBVERSION_PATH.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Product:" + "SubversionPath", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PRODUCT.DEV_BUILD_HOST.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Product:" + "BuildHost", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PRODUCT.DEV_BUILD_OPTION.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Product:" + "BuildOption", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    
	    
	    // Inclusive threshold: cycle 16 omits the two hardware-version requests, cycle 17 includes
	    // them.
	    if (deviceReleaseCycleNo >= 17) {
	    	
		    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PRODUCT.DEV_MAJOR_HARDWARE_VERSION.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Product:" + "MajorHardwareVersion", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
		    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PRODUCT.DEV_MINOR_HARDWARE_VERSION.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Product:" + "MinorHardwareVersion", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    }
	    
	    // addBindSpecificRequests already ran inside createWatchRequests. Running it again puts
	    // equal requests under the same keys, so the map does not grow.
	    addBindSpecificRequests(currDeviceName, deviceOrderNo, deviceReleaseCycleNo, orderedWatchRequests);
	    
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.NETWORK.NET_IP_ADDRESS_V4.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Network:" + "IPAddressV4", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.NETWORK.NET_DHCP.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Network:" + "DHCP", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.NETWORK.DNS1_V4.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Network:" + "DNS1V4", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.NETWORK.DNS2_V4.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Network:" + "DNS2V4", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));

		// The values come out in ascending key order, however they were inserted.
		return (List<WatchRequest>) getOrderedWatchRequests(orderedWatchRequests);
    } 
    
    /**
     * Returns an empty map when the device already has a server, so callers must remove the entry
     * first to get requests. Otherwise it fills fixed state, project, time-sync, network and
     * product requests, then conditional ones decided by the DDF service for this order number and
     * release. Every request carries the device's own order number.
     */
    public Map<Integer, WatchRequest> createWatchRequests(String currDeviceName, String deviceOrderNo, int deviceReleaseNumber) {
    	
    	Map<Integer, WatchRequest> orderedWatchRequests = new TreeMap<Integer, WatchRequest>();
    	
    	if (this.getSubscriptionServerForDevice(currDeviceName) != null) {
			return orderedWatchRequests;
		}
      
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.STATE.DIAG.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device.State." + "Diag", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.STATE.FS_FORCE.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device.State." + "FSForce", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.STATE.ST_FORCE.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device.State." + "STForce", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.STATE.MODULEBUS.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device.State." + "Modulebus", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.STATE.ST_RUN.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device.State." + "STRun", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.STATE.FS_RUN.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device.State." + "FSRun", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.STATE.ST_SAFETYNET_P.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device.State." +  "STSafetyNETp", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.STATE.FS_SAFETYNET_P.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device.State." +  "FSSafetyNETp", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.STATE.MEDIA_LED.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device.State." +  "Media", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PROJECT.NAME.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:DeviceProject:" + "Name", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PROJECT.PRJ_CHECKSUM_FS.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:DeviceProject:" + "ChecksumFS", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	   
	    // Adds two checksum requests only when the DDF service reports application-parameter
	    // support.
	    addAdditionalFSChecksumSubscriptions(currDeviceName, deviceOrderNo, deviceReleaseNumber, orderedWatchRequests);
	   
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PROJECT.BUILD_TIME.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:DeviceProject:" + "BuildTime", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PROJECT.VERSION.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:DeviceProject:" + "Version", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PROJECT.PRJ_LICENCE_STATE.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:DeviceProject:" + "LicenceState", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.NETWORK.SNTP.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Network:" + "SNTP", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.NETWORK.SNTP_V4.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Network:" + "SNTPV4", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.NETWORK.NET_SNTP_SERVER_ENABLED.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Network:" + "SNTPServerEN", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.NETWORK.SNTP_PORT.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Network:" + "SNTPPort", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.NETWORK.NET_REAL_TIME_CLOCK.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Network:" + "RealTimeClock", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.NETWORK.SUBNET_MASK_V4.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Network:" + "SubnetMaskV4", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.NETWORK.NET_GATEWAY_V4.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Network:" + "GatewayV4", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.NETWORK.NET_MAC_ADDRESS.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Network:" + "MACAddress", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PRODUCT.DEV_HARDWARE_VERSION.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Product:" + "HardwareVersion", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PRODUCT.DEV_FIRMWARE_VERSION.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Product:" + "FirmwareVersion", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PRODUCT.DEV_FIRMWARE_REVISION.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Product:" + "FirmwareRevision", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PRODUCT.DEV_FIRMWARE_UPDATE.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Product:" + "FirmwareUpdate", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PRODUCT.DEV_SERIAL_NO.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Product:" + "SerialNo", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PRODUCT.DEV_ORDER_NO.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Product:" + "OrderNo", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PRODUCT.DEV_PRODUCT_TYPE.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Product:" + "ProductType", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    
	    // addBindSpecificRequests and addDeviceSpecificLedSubscriptions may both put the
	    // device-key requests with identical paths. The later put just replaces the earlier one.
	    addBindSpecificRequests(currDeviceName, deviceOrderNo, deviceReleaseNumber, orderedWatchRequests);
	    addDeviceSpecificLedSubscriptions(currDeviceName, deviceOrderNo, deviceReleaseNumber, orderedWatchRequests);
	    addEthernetIPLedSubscriptions(currDeviceName, deviceOrderNo, deviceReleaseNumber, orderedWatchRequests);
	    
	    return orderedWatchRequests;
    }
    
    /**
     * Adds the two MSEtherNetIP and NSEtherNetIP state requests only when isEthernetIPSupported is
     * true for this order number and release. Otherwise the map is left unchanged.
     */
    private void addEthernetIPLedSubscriptions(String currDeviceName, String deviceOrderNo, int deviceReleaseNumber, Map<Integer, WatchRequest> orderedWatchRequests) {
    	
    	IDDFService ddfService = PASServicePlugin.<IDDFService>getPASService(IDDFService.class.getName());
    	if (ddfService.isEthernetIPSupported(deviceOrderNo, deviceReleaseNumber)) {
    	    
	    	orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.STATE.MS_ETHERNET_IP.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device.State." +  "MSEtherNetIP", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
	    	orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.STATE.NS_ETHERNET_IP.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device.State." +  "NSEtherNetIP", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));	    	
    	}
    }
    
    /**
     * Copies the values in keySet order, which for the TreeMaps built here is ascending. For keys
     * {7, 2, 4} the result holds the requests for 2, 4 and 7 in that order. It returns an
     * ArrayList, which callers cast to List.
     */
    private Collection<WatchRequest> getOrderedWatchRequests(Map<Integer, WatchRequest> map) {
    	
    	Collection<WatchRequest> orderedWatchRequests = new ArrayList<WatchRequest>();
    	
    	for (Integer i : map.keySet()) {
    		orderedWatchRequests.add(map.get(i));
    	}
    	
    	return orderedWatchRequests;
    }
    
	/**
	 * If a device supports application parameters, subscriptions for the FS checksum
	 * with application parameters and the FS checksum without application parameters
	 * are added.
	 * 
	 * @param currDeviceName - The display name of the device.
	 * @param deviceOrderNo - The PSS device order number
	 * @param deviceReleaseNumber - The device release number.
	 * @param orderedWatchRequests - The ordered watch request list. The new watch request<br>
	 * will be added to the list if applicable.
	 */
	private void addAdditionalFSChecksumSubscriptions(String currDeviceName, String deviceOrderNo, int deviceReleaseNumber, Map<Integer, WatchRequest> orderedWatchRequests) {
		// The DDF service is fetched on each call. When the check is false, nothing is added.
		IDDFService ddfService = PASServicePlugin.<IDDFService>getPASService(IDDFService.class.getName());
		if (ddfService.isApplicationParametersSupported(deviceOrderNo, deviceReleaseNumber)) {
			orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PROJECT.PRJ_CHECKSUM_FS_APP_PARAMS.getValue(), new WatchRequest("pss4000.net." + currDeviceName +
				".Device:DeviceProject:" + "ChecksumFSAppParams", currDeviceName, deviceOrderNo,
				false, EntityType.DEVICE_MANAGER));
			
			orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PROJECT.PRJ_CHECKSUM_FS_WITHOUT_APP_PARAMS.getValue(), new WatchRequest("pss4000.net." + currDeviceName +
					".Device:DeviceProject:" + "ChecksumFSWithoutAppParams", currDeviceName, deviceOrderNo,
					false, EntityType.DEVICE_MANAGER));
		}
	}
	
	/**
	 * The first branch covers devices that isProfisafeDevice accepts and adds three requests. The
	 * else-if adds only the two BF and SF requests when isProfibusDevice alone holds. The Profinet
	 * check is independent and may add one more request in either case.
	 */
	private void addDeviceSpecificLedSubscriptions(String currDeviceName, String deviceOrderNo, int deviceReleaseNo, Map<Integer, WatchRequest> orderedWatchRequests) {
		IDDFService ddfService = PASServicePlugin.<IDDFService>getPASService(IDDFService.class.getName());
		if (ddfService.isProfisafeDevice(deviceOrderNo, deviceReleaseNo)) {
			
			orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.STATE.BF_PROFIBUS_LED.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device.State." +  "BFProfibus", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
		    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.STATE.SF_PROFIBUS_LED.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device.State." +  "SFProfibus", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
			orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.STATE.PROFISAFE_SO_LED.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device.State." +  "SOPROFIsafe", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
		} else if (ddfService.isProfibusDevice(deviceOrderNo, deviceReleaseNo)) {
			orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.STATE.BF_PROFIBUS_LED.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device.State." +  "BFProfibus", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
		    orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.STATE.SF_PROFIBUS_LED.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device.State." +  "SFProfibus", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
		}
		
		if (ddfService.isProfinetDevice(deviceOrderNo, deviceReleaseNo)) {
			orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.STATE.BF_PROFINET_LED.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device.State." +  "BFProfinet", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
		}
		
		// Same conditions and paths as in addBindSpecificRequests, so when both run the entries
		// just overwrite each other.
		if (ddfService.isBindToPoolSupportedByDeviceManagerEntity(deviceOrderNo, deviceReleaseNo)) {
			orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PRODUCT.DEV_KEY.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Product:" + "DeviceKey", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
		}
		
		if (ddfService.isBindDevToProjSupportedByDeviceManagerEntity(deviceOrderNo, deviceReleaseNo)) {
			orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PRODUCT.DEV_KEY_MANDATORY.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Product:" + "DeviceKeyRestrictsProjects", currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
		}
	}

	/**
	 * Three independent DDF checks, each adding at most one product request.
	 */
	private void addBindSpecificRequests(String currDeviceName, String deviceOrderNo, int deviceReleaseNumber, Map<Integer, WatchRequest> orderedWatchRequests) {
		IDDFService ddfService = PASServicePlugin.<IDDFService>getPASService(IDDFService.class.getName());
		if (ddfService.isBindToPoolSupportedByDeviceManagerEntity(deviceOrderNo, deviceReleaseNumber)) {
			orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PRODUCT.DEV_KEY.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Product:" + "DeviceKey",
					currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
		}
		
		if (ddfService.isBindDevToProjSupportedByDeviceManagerEntity(deviceOrderNo, deviceReleaseNumber)) {
			orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PRODUCT.DEV_KEY_MANDATORY.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Product:" + "DeviceKeyRestrictsProjects",
					currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
		}
		
		if (ddfService.isBindToSDCardSupportedByProjectServerEntity(deviceOrderNo, deviceReleaseNumber)) {
			orderedWatchRequests.put(LedNamespaceConsts.WatchRequestOrder.DEVICE_PRODUCT.DEV_SD_SERIAL_NUMBER.getValue(), new WatchRequest("pss4000.net." + currDeviceName + ".Device:Product:" + "PilzSecSDcardSerialNumber",
					currDeviceName, deviceOrderNo, false, EntityType.DEVICE_MANAGER));
		}
	}
    
    /**
     * Ends the old server's watch list and removes its entry, builds the request list, then
     * registers a new server with a subscriber for the device entry found by name. The entry must
     * be removed before building, because both builders return nothing while a server is still
     * registered for the name.
     */
    public void subscribeForDevice(String currDeviceName, String deviceOrderNo, int deviceReleaseCycleNo) {
    	
    	List<WatchRequest> watchRequests = null;
    	IVariableWatchSubscriptionServer oldServer = this.getSubscriptionServerForDevice(currDeviceName);
    	if (oldServer != null) {
    		// the device's old subscription ends before the new one takes its place
    		oldServer.unsubscribeWatchList();
    	}
    	
    	// Both branches remove the old entry for the reason above. Only the choice of request
    	// builder differs.
    	if (_subscribeForExtraDeviceInfo) {
    		
    		this._subscriptionServers.remove(currDeviceName);
    		watchRequests = createFullWatchRequestList(currDeviceName, deviceOrderNo, deviceReleaseCycleNo);
    		
    	} else {
    		
    		this._subscriptionServers.remove(currDeviceName);
    		Map<Integer, WatchRequest> map = createWatchRequests(currDeviceName, deviceOrderNo, deviceReleaseCycleNo);
    		watchRequests = (List<WatchRequest>) getOrderedWatchRequests(map);
    	}
    	
	    if(_vwFeature == null) {
            
            // get registered debuggers and check if the debugger is the PLC Debugger
            List<ADebugger> debuggers = AdapterManager.getRegisteredDebuggers();
            for(ADebugger d : debuggers) {
                
                if(d == null) {
                    continue;
                }
                
                // check if the PLC debugger
                if(d.getName().equals("PLC Debugger")) {
                    
                    if(d.isSupportedFeature(ADebugger.FeatureType.VariableWatchFeature)) {
                        
                        // variable watch feature is supported by debugger
                        this._vwFeature = d.getVariableWatchFeature();
                    }
                    break;
                }
            }
        }

	    
	    // Without a feature this throws. The old subscription has already been ended and removed
	    // by then, so the device is left with no server.
	    if(_vwFeature != null) {
            
	        // The device lookup ignores case and yields null when the name is not in _devices. The
	        // subscriber then receives null.
	        IVariableWatchSubscriptionServer currDeviceServer = _vwFeature.addVariableWatchSubscriptioner(new LEDStatesVariableWatchSubscriber(getNetworkOnlineDeviceForName(currDeviceName), 0));
	        _subscriptionServers.put(currDeviceName, currDeviceServer);
	        
	        PlatformCorePlugin.getLogger(VariableWatchSubscriptionServer.class).debug("Subscribe for Device");
	        currDeviceServer.subscribeWatchList(watchRequests, new AdaptivePollStrategy(LedNamespaceConsts.POLL_PERIOD_MS), LedNamespaceConsts.VW_WAIT_TIME_MS);
	    } else {
	        throw new RuntimeException("_vwFeature is null, unable to create subscription server for device " + currDeviceName);
	    }
    }
    
    /**
     * Unsubscribe the active subscription for every device
     */
	public synchronized void unsubscribeAll() {
        
		// Ends every server's watch list, then calls each download subscriber with a null response
		// so it sees the end without a server reply. It then clears both maps, drains the latch,
		// stops all blinkers and clears the pending flag. Any exception is logged as handled and
		// the steps after it are skipped. Its lock does not exclude the unsynchronized subscribe
		// methods.
		try {
            
            // unsubscribe for every device
            Collection<IVariableWatchSubscriptionServer> vwSubscriptionServers = _subscriptionServers.values();
            for(Iterator<IVariableWatchSubscriptionServer> iterator = vwSubscriptionServers.iterator(); iterator.hasNext(); ) {
                
                iterator.next().unsubscribeWatchList();
            }
            
            Collection<LEDStatesVariableWatchSubscriber> ledStateCollection = _subscriptioners.values();
            for (LEDStatesVariableWatchSubscriber ledState:ledStateCollection) {
    			ledState.handleUnsubscribeResponse(null);
    		}
            
            // clear storages for subscription servers and subscriptioners
            _subscriptionServers.clear();
            _subscriptioners.clear();
	    	            
            if (_startLatch != null) {
                // With a remaining count of 2, two countDown calls bring it to 0 and release every
                // thread blocked in await.
                for (long latchCount = _startLatch.getCount(); latchCount > 0; latchCount--) {
                    _startLatch.countDown();
                }
            }
            LEDBlinker.instance().stopAllTableBlinkerThreads();
            // Reached only when all earlier steps succeeded, so an exception leaves the pending
            // flag as it was.
            finishUnsubscribe(); //unsubscription performed.
		} catch(Exception ex) {
			ExceptionLogger.handledException(ex.getMessage(), ex);
		}
    }
	
	/**
	 * Beyond ending a subscription, this clears the device's listeners and LED states, disables
	 * its communication and stops its blinking. These steps run even when no server was
	 * registered.
	 */
	public void unsubscribeForDevice(NetworkOnlineDeviceEntry onlineNetworkDevice) {
        
        // receive the variable watch server for the specific device
        IVariableWatchSubscriptionServer deviceSubscriptionServer = getSubscriptionServerForDevice(onlineNetworkDevice.getDeviceName());
        
        // if subscription server has found, unsubscribe
        if(deviceSubscriptionServer != null) {
            deviceSubscriptionServer.unsubscribeWatchList();
            _subscriptionServers.remove(onlineNetworkDevice.getDeviceName());
        }
        onlineNetworkDevice.removeAllListeners();
        onlineNetworkDevice.clearLEDStates();
        onlineNetworkDevice.setCommunicationAllowed(false);
        LEDBlinker.instance().stopBlink(onlineNetworkDevice.getDeviceName());
		
	}
	
    /**
     * True when at least one server is registered, including Diag-only ones.
     */
    public boolean areVariWatchesActive() {
    	if (this._subscriptionServers.size() > 0) {
			return true;
		}
    	return false;
    }
    
    /**
     * Returns true at the first watched variable whose name does not end with Diag. A map holding
     * only Diag subscriptions, or only empty servers, gives false.
     */
    public boolean isVariableWatchActiveOtherThanDiag() {
    	
    	if (this._subscriptionServers.size() > 0) {
    		
    		Collection<IVariableWatchSubscriptionServer> watchSubscriptions = _subscriptionServers.values();
    		for (IVariableWatchSubscriptionServer subsServer : watchSubscriptions) {
    			
    			for (String variable : subsServer.getVariables()) {
    				if (!variable.endsWith("Diag")) {
						return true;
					}
				}
			}
    		return false;
		}
    	return false;
    } 
    
    
    /**
     * Returns the variable watch subscription server for the given device name.
     * @param deviceName Name of interesting device
     * @return The subscription server of the device, or null if there is none
     */
    public IVariableWatchSubscriptionServer getSubscriptionServerForDevice(String deviceName) {
        
        // Exact, case-sensitive lookup by device name.
        return _subscriptionServers.get(deviceName);
    }
    
    /**
     * Returns the device entry whose name matches the given name, ignoring case.
     * @param deviceName Name of interesting device
     * @return The matching device entry, or null if there is none
     */
    private NetworkOnlineDeviceEntry getNetworkOnlineDeviceForName(String deviceName) {
        
        // Linear scan where the first match wins. Case is ignored, so "dev1" matches a device
        // named "Dev1", while the map lookups above are case-sensitive.
        for(NetworkOnlineDeviceEntry device : _devices) {
            if(device.getDeviceName().equalsIgnoreCase(deviceName)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Affects only later subscribeForDevice calls. Existing subscriptions keep their request
     * lists.
     */
    public void setSubscribeForExtraDeviceInfo(boolean subscribeForExtraInfo) {
    	this._subscribeForExtraDeviceInfo = subscribeForExtraInfo;
    }
    
    /**
     * Only reports the flag. Nothing in this class waits on it.
     */
    public boolean isUnsubscriptionPending() {
    	return _unsubscriptionPending;
    }
    
    /**
     * Only sets the flag. Ending subscriptions is left to unsubscribeAll or the per-device
     * methods.
     */
    public void startUnsubscribe() {
    	this._unsubscriptionPending = true;
    }
    
    /**
     * Also called at the end of a successful unsubscribeAll.
     */
    public void finishUnsubscribe() {
    	this._unsubscriptionPending = false;
    }
}
