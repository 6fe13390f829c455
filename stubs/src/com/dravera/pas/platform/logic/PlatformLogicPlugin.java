/*
 * Stand-in for PAS's platform logic plug-in (com.dravera.pas.platform.logic): its project manager
 * and the notice that device properties changed.
 */
package com.dravera.pas.platform.logic;

import com.dravera.pas.platform.logic.pasevent.PasEvent;
import com.dravera.pas.platform.logic.pasevent.PasNotifier;
import com.dravera.pas.platform.logic.resources.PasProjectManager;

/**
 * The platform logic of PAS.
 */
public class PlatformLogicPlugin {

	/** The id of the event sent when device properties of the active project changed. */
	public static final String DEVICE_PROPERTY_UPDATE_EVENT = "com.dravera.pas.platform.logic.devicePropertyUpdate";

	private static final PlatformLogicPlugin INSTANCE = new PlatformLogicPlugin();
	private static final PasProjectManager PROJECT_MANAGER = new PasProjectManager();

	private PlatformLogicPlugin() {
	}

	/**
	 * @return the shared instance
	 */
	public static PlatformLogicPlugin getDefault() {
		return INSTANCE;
	}

	/**
	 * @return the project manager
	 */
	public static PasProjectManager getProjectManager() {
		return PROJECT_MANAGER;
	}

	/**
	 * Tells the listeners of PAS's events that device properties of the active project changed, so
	 * that views showing them refresh.
	 */
	public void notifyDevicePropertyUpdate() {
		PasNotifier.getInstance().sendEvent(new PasEvent(DEVICE_PROPERTY_UPDATE_EVENT, PROJECT_MANAGER.getActivePasProject()));
	}
}
