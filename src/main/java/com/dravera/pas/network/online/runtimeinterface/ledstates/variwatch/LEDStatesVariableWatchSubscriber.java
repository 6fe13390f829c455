/*
 * Keeps online devices' LED-related watch values in sync with the debug engine, and unsubscribes a
 * device that stops sending values. Each subscriber serves one device entry and writes each
 * incoming value batch into it. All subscribers share one static timer thread that holds a
 * deadline per device. Every error-free batch pushes that device's deadline forward. When a
 * deadline passes, the thread asks the current LED watch process to unsubscribe the device. The
 * unsubscribe response disables the entry, clears its LED states and drops it from the timer,
 * which stops itself once no device is left.
 */
package com.dravera.pas.network.online.runtimeinterface.ledstates.variwatch;

import com.dravera.pas.hal.debug.adapter.interfaces.features.watch.IVariableWatchSubscriptioner;
import com.dravera.pas.hal.debug.adapter.model.common.OnlineErrorCodes;
import com.dravera.pas.hal.debug.adapter.model.common.VariableError;
import com.dravera.pas.hal.debug.adapter.model.values.AValue;
import com.dravera.pas.hal.debug.adapter.model.values.BoolValue;
import com.dravera.pas.hal.debug.adapter.model.values.DebugError;
import com.dravera.pas.hal.debug.adapter.model.values.StringValue;
import com.dravera.pas.hal.debug.adapter.model.values.UDIntValue;
import com.dravera.pas.hal.debug.adapter.model.values.USIntValue;
import com.dravera.pas.hal.debug.adapter.model.watch.WatchedValue;
import com.dravera.pas.hal.debug.adapter.model.watch.WatchedValues;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesProcessManager;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;

import java.util.Date;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.RejectedExecutionException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Variable watch subscriber used by LED states. Handles multiple online devices simultaneously.
 */
public class LEDStatesVariableWatchSubscriber implements IVariableWatchSubscriptioner {

	/**
	 * Timer thread which measures the response of the devices by their message response time.
	 */
	private static volatile ResponseMessageTimerThread _responseTimeoutTimer;
	/**
	 * Guards creation of the shared timer thread so that concurrent constructors start at most one
	 * replacement.
	 */
	private static final Object _lock = new Object();
	
	/**
	 * The entry this subscriber writes values into; it is also this subscriber's key in the shared
	 * timer's deadline map.
	 */
	private NetworkOnlineDeviceEntry _onlineDevice;
	private static Logger logger = null;
	private boolean _watching = false;
	private boolean _unsubscriptionPending = false;
	
	/**
	 * Default response timeout in milliseconds, used when the constructor gets a timeout of zero
	 * or less.
	 */
	private long _timeout =7000;
	
	/**
	 * The logger is fetched on the first call and cached in the static field.
	 */
	public static Logger getLogger() {
		if (logger == null) {
			logger = PlatformCorePlugin.getLogger(LEDStatesVariableWatchSubscriber.class);
		}
		return logger;
	}

	/**
	 * Constructs a VarWatchSubscriber inheriting from IVariableWatchSubscriptioner interface.
	 * @param onlineDevice Online device whose variables are watched.
	 * @param timeout Response timeout in milliseconds; the default is kept if not positive.
	 */
	public LEDStatesVariableWatchSubscriber(NetworkOnlineDeviceEntry onlineDevice, int timeout){
		_onlineDevice = onlineDevice;
		if(timeout > 0){
			_timeout = timeout;
		}
		// Double-checked creation: a cheap volatile read first, then a re-check under the lock. A
		// thread that is interrupted or terminated cannot be restarted, so it is replaced by a new
		// one.
		ResponseMessageTimerThread localTimerRef = _responseTimeoutTimer;
		if(localTimerRef == null || localTimerRef.isInterrupted() || localTimerRef.getState() == Thread.State.TERMINATED){ 
			synchronized(_lock){
				localTimerRef = _responseTimeoutTimer;
				if(localTimerRef == null || localTimerRef.isInterrupted() || localTimerRef.getState() == Thread.State.TERMINATED){
					_responseTimeoutTimer = localTimerRef = new ResponseMessageTimerThread();
					// The device is registered before start() so the new thread begins with this
					// device's deadline.
					localTimerRef.updateDeviceTimer(onlineDevice, _timeout);
					localTimerRef.start();
				} 
			}
		}	
		// Also refreshes the deadline when an existing thread is reused.
		localTimerRef.updateDeviceTimer(onlineDevice, _timeout);
	}

	/**
	 * Handles new values from debug engine.
	 * Writes newly received values to the online device entry.
	 * @param values Values obtained from debug engine.
	 */
	public void handleNewValues(WatchedValues values) {
		try{
		// Batches carrying an error do not refresh the deadline, so a device that only reports
		// errors eventually times out.
		if(values != null && values.getError() == null){
			ResponseMessageTimerThread localTimerRef = _responseTimeoutTimer;
			// A thread still in the NEW state is started here. If another call started it first,
			// start() throws IllegalThreadStateException, which is caught below.
			if(localTimerRef.getState() == Thread.State.NEW){
				PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"),"LEDStatueVariableWatchSubscriber : Starting Device Response Thread!");
				localTimerRef.start();
			}
			getLogger().debug("LEDStatueVariableWatchSubscriber : updating device timer " + _onlineDevice.getDeviceName());
			// The deadline becomes now plus _timeout; for example, a batch at 1000 ms with a 7000
			// ms timeout sets the deadline to 8000 ms.
			localTimerRef.updateDeviceTimer(_onlineDevice, _timeout);
			_onlineDevice.setCommunicationAllowed(true);
			processNewValues(values);
		} 
		} catch(RejectedExecutionException rejectedEx){
			ExceptionLogger.handledException("RejectedExecutionException: No need to update this LED", rejectedEx);
		} catch(IllegalThreadStateException illegalThreadState){
			ExceptionLogger.handledException("IllegalThreadStateException: Communciation timeout thread already started, this is not an issue", illegalThreadState);			
		}
	}

	public boolean isWatching() {
		return _watching;
	}

	public boolean isUnsubscriptionPending() {
		return _unsubscriptionPending;
	}

	/**
	 * Watching is cleared at once, before the unsubscribe response arrives.
	 */
	public void setUnsubscriptionPending() {
		_watching = false;
		_unsubscriptionPending = true;
	}

	private void processNewValues(WatchedValues values) throws RejectedExecutionException {
		// An empty batch rewrites the last non-empty batch. The deadline was already refreshed, so
		// empty batches keep the device alive. An empty first batch writes nothing.
		if (values.getValues().size() == 0) {
			if (lastWatchedValues != null) {
				writeValuesToDeviceEntry(lastWatchedValues);
			} else {
				// ignore empty values if there are no previous ones
			}
		} else {
			writeValuesToDeviceEntry(values);
			lastWatchedValues = values;
		}
	}
	
	/**
	 * The most recent non-empty batch, used to repeat values when an empty batch arrives.
	 */
	private WatchedValues lastWatchedValues = null;
	
	private void writeValuesToDeviceEntry(WatchedValues values) {
		for (WatchedValue watchedVal : values.getValues()) {
			String fqVarName = watchedVal.getFullyQualifiedVariableName();
			AValue newValue = watchedVal.getValue();
			if(newValue != null){
				// Exact class matches are used, so subclasses and any other value types are
				// skipped. Booleans and UDInts are written as text; for example, true becomes
				// "true" and 42 becomes "42".
				if(newValue.getClass() == USIntValue.class){
					short data = ((USIntValue) newValue).getValue();
					_onlineDevice.setVariableWatchParameter(fqVarName, data);
				} else if(newValue.getClass() == StringValue.class){
					String data = ((StringValue)newValue).getValue();
					_onlineDevice.setVariableWatchParameter(fqVarName, data);
				} else if(newValue.getClass() == BoolValue.class){
					boolean data = ((BoolValue)newValue).getValue();
					_onlineDevice.setVariableWatchParameter(fqVarName, Boolean.toString(data));
				} else if(newValue.getClass() == UDIntValue.class){
					long data = ((UDIntValue)newValue).getValue();
					_onlineDevice.setVariableWatchParameter(fqVarName, Long.toString(data));
				}
			}

		}
	}

	/**
	 * Any response clears the pending flag. Only a response without an error sets watching; a
	 * failure is only logged.
	 */
	public void handleSubscribeResponse(DebugError subscriptionError, List<VariableError> varErrors) {
		_unsubscriptionPending = false;
		if (subscriptionError == null) {
			_watching = true;
		} else {
			if(subscriptionError.getCode() == OnlineErrorCodes.RTS_INVALID_PARAMETER){
				getLogger().debug(
						"======> OnlineErrorCodes.RTS_INVALID_PARAMETER ON : " + _onlineDevice.getDeviceName());
			} else {
				getLogger().debug("Subscription failed");
				getLogger().debug("OnlineErrorCode: " + subscriptionError.getCode());
				getLogger().debug("Message: " + subscriptionError.getMessage());
			}
		}
	}

	/**
	 * Runs whatever the error: the entry loses communication, its LED states are cleared and it
	 * leaves the timer.
	 */
	public void handleUnsubscribeResponse(DebugError unsubscriptionError) {
		_unsubscriptionPending = false;
		_watching = false;
		_onlineDevice.setCommunicationAllowed(false);
		_onlineDevice.clearLEDStates();
		ResponseMessageTimerThread localTimerRef = _responseTimeoutTimer;
		// Removing the last device interrupts the shared thread, and the next constructor then
		// creates a new one.
		if(localTimerRef.getState() != Thread.State.TERMINATED){
			localTimerRef.removeDevice(_onlineDevice);
		}
	}
	
	/**
	 * Inner thread shared by all subscribers. It maps each device to an absolute deadline in epoch
	 * milliseconds.
	 */
	private class ResponseMessageTimerThread extends Thread{

		/**
		 * Loop flag; interrupt() clears it, and the thread then ends after its current pass.
		 */
		private boolean _runThread = true;
		private ConcurrentMap<NetworkOnlineDeviceEntry, Long> deviceTimeoutMap;
		
		public ResponseMessageTimerThread(){
			super("Device communications timer");
			deviceTimeoutMap = new ConcurrentHashMap<NetworkOnlineDeviceEntry, Long>();
			deviceTimeoutMap.clear();
		}
					
		@Override
		public void run() {
			PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), "Device Response message timer thread started!");;
			// Each pass compares every registered device's deadline with the current time.
			while(_runThread){
				try{
					for(NetworkOnlineDeviceEntry onlineDevice : deviceTimeoutMap.keySet()){
						// If another thread empties the map during the iteration, a
						// NullPointerException is thrown so that the catch below can stop the
						// thread. A get() on a device removed concurrently also ends up there.
						if(!deviceTimeoutMap.isEmpty()){
							long deviceTime = deviceTimeoutMap.get(onlineDevice);
							long currentTime = (new Date()).getTime();							
							if(currentTime > deviceTime){
								// The task is run directly on this thread rather than scheduled on
								// a Timer.
								DisableDeviceTimerTask disableDeviceTimerTask = new DisableDeviceTimerTask(onlineDevice);
								disableDeviceTimerTask.run();
								getLogger().debug("Device timed out: " + onlineDevice.getDeviceName() + " hashcode " + onlineDevice.hashCode() + " current time " + currentTime + " device time " + deviceTime);
								// The timed-out device is removed so that it is not disabled
								// again; removing the last one ends the thread.
								removeDevice(onlineDevice);
							}
						} else {
							getLogger().debug("Empty map in for loop happened");
							throw new NullPointerException("map is empty!");							
						}
					}
				} catch(NullPointerException nullPointerException){
					// A non-empty map means an unexpected failure, which is logged and the loop
					// continues; an empty map stops the thread.
					if(deviceTimeoutMap != null && deviceTimeoutMap.size() > 0){
						ExceptionLogger.logException(nullPointerException);
						PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"),"Unexpected Exception in device communication monitoring thread for the device " +_onlineDevice.getDeviceName());							
					} else {
						// thread fails because of empty map - shutdown
						interrupt();
					}
				}
			}
			PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), "LEDStatesVeriableWatchSubscriber : Response message timer thread stopped!");;
		}
		
		/**
		 * Clears the loop flag as well, so the loop exits even when the interrupt arrives outside
		 * a blocking call.
		 */
		@Override
		public void interrupt() {
			_runThread = false;
			super.interrupt();
		}
		
		public void removeDevice(NetworkOnlineDeviceEntry onlineDevice){
			getLogger().debug("Remove Device : " + onlineDevice.getDeviceName() + " hashcode " + onlineDevice.hashCode());
			deviceTimeoutMap.remove(onlineDevice);
			if(deviceTimeoutMap.size() <= 0){ 
				interrupt();
			}
		}
		
		/**
		 * put() replaces any earlier deadline for the same device, and the entries are keyed by
		 * the device entry's equals/hashCode.
		 */
		public void updateDeviceTimer(NetworkOnlineDeviceEntry onlineDevice, long timeout){
			long timestamp = (new Date()).getTime();
			getLogger().debug("Update Device : " + onlineDevice.getDeviceName() + " hashcode " + onlineDevice.hashCode() + " time: "+ timestamp);
			deviceTimeoutMap.put(onlineDevice, timestamp+timeout);
		}
				
	}
	
	/**
	 * Disables one device whose deadline has passed. It is only invoked through a direct call to
	 * run().
	 */
	private class DisableDeviceTimerTask extends TimerTask{

		private NetworkOnlineDeviceEntry _onlineDevice;

		public DisableDeviceTimerTask(NetworkOnlineDeviceEntry onlineDevice){
			_onlineDevice = onlineDevice;			
		}
		
		@Override
		public void run() {
			PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"),"DisableDeviceTimerTask : Lost communciations with device, " + _onlineDevice.getDeviceName());
			try{
				// With no current LED watch process there is nothing to unsubscribe.
				if(LedStatesProcessManager.instance().getCurrentLEDVariWatchProcess() == null){
					return;
				}
				getLogger().debug("Contact with device " + _onlineDevice.getDeviceName() + " has been lost. Cancelling variable-watch subscription for device.");
				LedStatesProcessManager.instance().getCurrentLEDVariWatchProcess().getSubscriptionServerForDevice(_onlineDevice.getDeviceName());
				LedStatesProcessManager.instance().getCurrentLEDVariWatchProcess().unsubscribeForDevice(_onlineDevice);
			}catch(Exception ex){
				ExceptionLogger.logException(ex);
				PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"),"Cannot unsubscribe from disconnected device " + _onlineDevice.getDeviceName());
			}
			
		}
		
	}
	
}
