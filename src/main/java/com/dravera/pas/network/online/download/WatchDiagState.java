/*
 * Watches the diagnostic LED state of a set of download-target devices until every one reports the
 * run condition, a time-out elapses, or finish is called. Construction starts a thread that builds
 * an LED variable-watch process and subscribes each device on its own thread. That thread then
 * starts a monitor thread, which waits up to ten seconds between passes. Each pass copies every
 * device's "Diag" LED status into its DeviceOnlineStatus and into the DownloadStatusUtils
 * singleton, re-subscribes devices that have gone quiet, and checks the time-out. Device listener
 * callbacks use the same synchronized update method, and the shared _done flag stops all further
 * updates once it is set.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.INetworkDeviceStatusListener;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesProcessManager;
import com.dravera.pas.network.online.runtimeinterface.ledstates.variwatch.LEDStatesVariableWatchProcess;
import com.dravera.pas.platform.communication.service.EventForwarder;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchDiagState implements INetworkDeviceStatusListener {
	/**
	 * Values returned by getDoneStatus: still watching, finished because every device reached the
	 * run condition, or finished by time-out.
	 */
	public static final int DONE_STATUS_NOT_DONE = 0;
	public static final int DONE_STATUS_SUCCESSFUL = 1;
	public static final int DONE_STATUS_TIMEOUT = 2;

	private LEDStatesVariableWatchProcess _vwProcess;

	private List<DeviceOnlineStatus> _devicesOnlineStatus = null;

	private INetworkDeviceStatusListener _otherLedListener = null;

	/**
	 * While this is true, neither the time-out check nor the all-running stop applies, so watching
	 * continues until finish is called.
	 */
	private boolean _watchIndefinitely = true;
	/**
	 * Both are set by setTimeOut; the monitor compares the time elapsed since the start against
	 * this remaining budget.
	 */
	private long _timeOutInMilliSeconds = 0;
	private long _startTimeInMilliSeconds = 0;

	private boolean _done = false;
	private int _doneStatus = DONE_STATUS_NOT_DONE;

	/**
	 * Milliseconds. The gap is the minimum age of both a device's last non-connecting reading and
	 * of the watch process before a device is re-subscribed.
	 */
	private static final int MONITOR_LOOP_PAUSE = 10000;
	private static final int RECREATE_WATCH_PROCESS_GAP = 21000;
	private static final int TIME_OUT_GAP_BEFORE_SETTING = 5000;

	/**
	 * Keyed by device name: the last time a state other than connecting was read; a device missing
	 * here counts as never having answered.
	 */
	private Map<String, Long> _devicesLastDiagStateTime;
	private long _processCreationTime;

	private List<NetworkOnlineDeviceEntry> _netdevices;
	private static final int ONE_SEC = 1000;
	private Thread _monitorThread;
	/**
	 * Milliseconds (60 s), passed to every diagnostic subscription.
	 */
	private int timeout = 60 * ONE_SEC;

	/**
	 * Rejects a null or empty list, so isEveryDeviceRunning can never succeed vacuously, and
	 * starts watching before returning.
	 */
	public WatchDiagState(List<DeviceOnlineStatus> devicesOnlineStatus) {
		_devicesLastDiagStateTime = new HashMap<>();
		_processCreationTime = System.currentTimeMillis();
		_netdevices = null;

		if (devicesOnlineStatus == null || devicesOnlineStatus.size() < 1) {
			throw new IllegalArgumentException("Devices list can not be null or empty");
		}

		_devicesOnlineStatus = devicesOnlineStatus;
		init();
	}

	private void init() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				createWatchProcess();
				monitorDiagStateAndWatchProcess();
			}

		});

		thread.start();
	}

	/**
	 * The listener is stored only after the delegating constructor has already started the watch
	 * thread.
	 */
	public WatchDiagState(List<DeviceOnlineStatus> devicesOnlineStatus, INetworkDeviceStatusListener ledListener) {
		this(devicesOnlineStatus);

		if (ledListener == null) {
			throw new IllegalArgumentException("ledListener can not be null");
		}

		_otherLedListener = ledListener;
	}

	/**
	 * Example: setTimeOut(30) waits 5000 ms, runs one update pass, and then sets a budget of
	 * 30*1000 - 5000 = 25000 ms counted from that moment, so the time-out falls about 30 s after
	 * the call.
	 */
	public void setTimeOut(int timeOutInSeconds) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				pause(TIME_OUT_GAP_BEFORE_SETTING);
				fetchAndUpdateDiagState(true);
				_timeOutInMilliSeconds = timeOutInSeconds * ONE_SEC;
				_timeOutInMilliSeconds -= TIME_OUT_GAP_BEFORE_SETTING;
				_startTimeInMilliSeconds = System.currentTimeMillis();
				_watchIndefinitely = false;
			}

		});
		
		thread.setName("Watch Diagnostic State");
		thread.start();
	}

	/**
	 * On the first call, registers this object as the "Diag" listener of every device and keeps
	 * those devices as the watch list; later calls reuse that list. The creation time it records
	 * gates re-subscription.
	 */
	private synchronized void createWatchProcess() {

		if (_netdevices == null) {
			_netdevices = new ArrayList<>();

			for (DeviceOnlineStatus dev : getSafeCopyOfUnsignalledDevices()) {
				dev.addListener("Diag", this);
				_netdevices.add(dev);
			}
		}
		_vwProcess = LedStatesProcessManager.instance().createLEDVariableWatchProcess(_netdevices, null);

		_processCreationTime = System.currentTimeMillis();
		subscribeForDiagOnDevices(getSafeCopyOfUnsignalledDevices(), false);
	}

	/**
	 * Uses one thread per device, so a slow subscription does not hold up the others; each thread
	 * reads _vwProcess when it runs and skips the device if the process has been stopped.
	 */
	private void subscribeForDiagOnDevices(List<DeviceOnlineStatus> devicesToSubscribe, final boolean resubscribe) {
		for (final DeviceOnlineStatus device : devicesToSubscribe) {
			Thread t = new Thread(null, new Runnable() {
				@Override
				public void run() {
					if (_vwProcess != null)
						_vwProcess.subscribeForDiagnosticStateForDownload(device, resubscribe, timeout);
				}
			}, "SubscribeDiagOnDnldDlg: " + device.getDeviceName(), EventForwarder.MINIMUM_THREAD_STACK_SIZE);
			t.start();
		}
	}

	/**
	 * Returns a new list holding every entry, so loops iterate a snapshot rather than the caller's
	 * list.
	 */
	private List<DeviceOnlineStatus> getSafeCopyOfUnsignalledDevices() {
		List<DeviceOnlineStatus> devices = new ArrayList<DeviceOnlineStatus>();

		for (DeviceOnlineStatus stat : _devicesOnlineStatus) {
			devices.add(stat);
		}

		return devices;
	}

	@Override
	public void deviceStatusUpdated() {
		fetchAndUpdateDiagState(false);

		// Reads the field once because finish can clear it from another thread between the check
		// and the call.
		INetworkDeviceStatusListener otherLedListener = _otherLedListener;
		if (otherLedListener != null) {
			otherLedListener.deviceStatusUpdated();
		}
	}

	private void monitorDiagStateAndWatchProcess() {
		_monitorThread = new Thread(new MonitorRunnable());
		_monitorThread.setName("Watch Diagnostic State");
		_monitorThread.start();
	}

	/**
	 * Exits quietly once the watch process has been stopped. notify from finish or signalTimeOut
	 * cuts the wait short, so a pass runs at once.
	 */
	class MonitorRunnable implements Runnable {
		@Override
		public void run() {

			while (!_done) {

				if (_vwProcess == null) {
					return;
				}

				fetchAndUpdateDiagState(true);

				long currentTime = System.currentTimeMillis();
				// The start time is 0 until setTimeOut runs, but the check also requires
				// _watchIndefinitely to be false.
				long timeElapsed = (currentTime - _startTimeInMilliSeconds);

				if (!_watchIndefinitely && timeElapsed > _timeOutInMilliSeconds) {
					onTimeOut();
					break;
				} else {
					recreateWatchProcessIfNeeded();

					try {
						synchronized (_monitorThread) {
							_monitorThread.wait(MONITOR_LOOP_PAUSE);
						}
					} catch (InterruptedException ignore) {
						ExceptionLogger.logException(ignore);
					}
				}
			}
		}
	}

	/**
	 * If any device is not running, devices still connecting become STARTING_FAILED and not
	 * connected, and the status is TIMEOUT. The other listener is told only when such a device
	 * changed. Otherwise the result is SUCCESSFUL.
	 */
	private void onTimeOut() {
		stopWatchProcess();
		_done = true;

		boolean stateChanged = false;

		if (!isEveryDeviceRunning()) {
			for (DeviceOnlineStatus stat : _devicesOnlineStatus) {
				if (stat.getDiagState() == DownloadStatusUtils.CONNECTING_CODE) {
					stateChanged = true;
					stat.setState(DeviceOnlineStatus.State.STARTING_FAILED);
					stat.setDiagState(DownloadStatusUtils.NOT_CONNECTED_CODE);
				}
			}

			PlatformCorePlugin.getLogger(WatchDiagState.class).error("Device timeout while waiting for Diagnostic State on download action");
			_doneStatus = DONE_STATUS_TIMEOUT;

			if (stateChanged) {
				DownloadStatusUtils.getInstance().addNotConnectedForConnecting();
				if (stateChanged && _otherLedListener != null) {
					_otherLedListener.deviceStatusUpdated();
				}
			}
		} else {
			_doneStatus = DONE_STATUS_SUCCESSFUL;
		}
	}

	/**
	 * Synchronized so that monitor passes, listener callbacks and the setTimeOut pass do not
	 * interleave. Each device's state is copied onto the first list entry with the same name, and
	 * the run condition promotes that entry to STARTED.
	 */
	private synchronized void fetchAndUpdateDiagState(boolean updateOtherLed) {
		// once done, the watch is stopped and the devices' cleared states are not theirs
		if (_done) {
			return;
		}
		for (DeviceOnlineStatus dev : getSafeCopyOfUnsignalledDevices()) {
			int diagState = dev.getLEDStatus("Diag");

			String devName = dev.getDeviceName();
			DownloadStatusUtils.getInstance().addLEDState(devName, diagState);

			if (diagState != DownloadStatusUtils.CONNECTING_CODE) {
				_devicesLastDiagStateTime.put(devName, System.currentTimeMillis());
			}

			for (DeviceOnlineStatus stat : _devicesOnlineStatus) {
				if (stat.getDeviceName().equals(devName)) {
					stat.setDiagState(diagState);

					if(diagState == DownloadStatusUtils.RUN_CONDITION_CODE) {
						stat.setState(DeviceOnlineStatus.State.STARTED);
					}
					
					break;
				}
			}

			// Once a time-out is set, the first pass that finds every device running stops the
			// watch and ends the monitor loop; the devices not yet visited in that pass are not
			// read.
			if (!_watchIndefinitely) {
				if (isEveryDeviceRunning()) {
					stopWatchProcess();
					_done = true;
					_doneStatus = DONE_STATUS_SUCCESSFUL;
					break;
				}
			}

			// Notifies when the state DownloadStatusUtils reports as last for the device differs
			// from the value just read.
			if (updateOtherLed && _otherLedListener != null) {
				Integer lastState = DownloadStatusUtils.getInstance().getLastLEDState(devName);

				if (lastState != null && lastState.intValue() != diagState) {
					_otherLedListener.deviceStatusUpdated();
				}
			}

		}
	}

	/**
	 * Example: a device whose last non-connecting reading and the process creation both happened
	 * at t=0 is re-subscribed with resubscribe=true at t=25000, because both ages exceed 21000 ms.
	 * The existing process is reused, not rebuilt.
	 */
	private void recreateWatchProcessIfNeeded() {
		boolean reCreateWatchProcess = false;
		long currentTime = System.currentTimeMillis();

		final List<DeviceOnlineStatus> devicesToResubscribe = new ArrayList<>();

		for (DeviceOnlineStatus dev : getSafeCopyOfUnsignalledDevices()) {
			String devName = dev.getDeviceName();
			Long lastStateTime = _devicesLastDiagStateTime.get(devName);

			if (lastStateTime == null) {
				reCreateWatchProcess = true;
				devicesToResubscribe.add(dev);
				continue;
			}

			long timeElapsed = currentTime - lastStateTime;
			if (timeElapsed > RECREATE_WATCH_PROCESS_GAP) {
				reCreateWatchProcess = true;
				devicesToResubscribe.add(dev);
			}
		}

		long timeElapsed = currentTime - _processCreationTime;
		if (reCreateWatchProcess && timeElapsed > RECREATE_WATCH_PROCESS_GAP) {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					if (!_done) {
						for (DeviceOnlineStatus deviceToResubscribe : devicesToResubscribe) {
							// Reads the field once because stopWatchProcess can null it
							// concurrently.
							LEDStatesVariableWatchProcess vwProcess = _vwProcess;
							if (vwProcess != null)
								vwProcess.subscribeForDiagnosticStateForDownload(deviceToResubscribe, true, timeout);
						}
					}
				}

			});

			thread.start();
		}
	}

	private void pause(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ignore) {
			ExceptionLogger.logException(ignore);
		}
	}

	private boolean isEveryDeviceRunning() {
		for (DeviceOnlineStatus stat : _devicesOnlineStatus) {
			if (stat.getDiagState() != DownloadStatusUtils.RUN_CONDITION_CODE) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Clears the listener so nothing more is forwarded and starts unsubscribing on the calling
	 * thread. The rest runs on a new thread: it stops the process, marks the watch done, and wakes
	 * the monitor so that it exits.
	 */
	public void finish() {
		_otherLedListener = null;
		
		if(_vwProcess != null) {
			_vwProcess.startUnsubscribe();
		}
		
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				stopWatchProcess();
				_done = true;

				// null until the start thread has made the monitor thread
				if (_monitorThread != null) {
					synchronized (_monitorThread) {
						_monitorThread.notify();
					}
				}

				// as no device may be running. We assume every device is not connected
				DownloadStatusUtils.getInstance().addNotConnectedForConnecting();
			}

		});
		
		thread.setName("Watch Diagnostic State : finish watching");
		thread.start();
	}

	/**
	 * Wakes the monitor for an immediate pass, which includes the time-out check; the monitor
	 * thread must already exist.
	 */
	public void signalTimeOut() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (_monitorThread) {
					_monitorThread.notify();
				}
			}

		});

		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	/**
	 * Synchronized with the update pass; a null _vwProcess makes the monitor return and makes
	 * pending subscription threads skip.
	 */
	private synchronized void stopWatchProcess() {
		if (_vwProcess != null) {
			_vwProcess.unsubscribeAll();
			_vwProcess = null;
		}
	}

	public boolean isDone() {
		return _done;
	}

	public int getDoneStatus() {
		return _doneStatus;
	}
}
