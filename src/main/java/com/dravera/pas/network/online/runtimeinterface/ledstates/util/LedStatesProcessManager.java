package com.dravera.pas.network.online.runtimeinterface.ledstates.util;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.ledstates.variwatch.LEDStatesVariableWatchProcess;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Keeps the current LED states variable watch process: the one that watches
 * the devices of the last scan.
 */
public class LedStatesProcessManager {

	private static LedStatesProcessManager _instance;

	private volatile LEDStatesVariableWatchProcess _currentProcess;

	private LedStatesProcessManager() {
	}

	/**
	 * @return the single LED states process manager
	 */
	public static synchronized LedStatesProcessManager instance() {
		if (_instance == null) {
			_instance = new LedStatesProcessManager();
		}
		return _instance;
	}

	/**
	 * Creates the variable watch process for the given devices; it becomes the
	 * current process. The caller starts it.
	 *
	 * @param devices the devices to watch
	 * @param latch the latch the process waits for before it subscribes, or null
	 * @return the new process
	 */
	public LEDStatesVariableWatchProcess createLEDVariableWatchProcess(List<NetworkOnlineDeviceEntry> devices, CountDownLatch latch) {
		_currentProcess = new LEDStatesVariableWatchProcess(devices, latch);
		return _currentProcess;
	}

	/**
	 * @return the current variable watch process, or null if none was created
	 */
	public LEDStatesVariableWatchProcess getCurrentLEDVariWatchProcess() {
		return _currentProcess;
	}
}
