/*
 * Stand-in for PAS's licensing handler (com.dravera.pas.platform.license.gui.views). The licence
 * system stays in force: licensing is always refused (no licence credit).
 */
package com.dravera.pas.platform.license.gui.views;

import com.dravera.pas.platform.core.PlatformCorePlugin;

/**
 * Licenses the active project.
 */
public class LicenseHandler {

	/**
	 * @param showDialogs true to ask the user through dialogs; no dialog comes, licensing is refused first
	 */
	public LicenseHandler(boolean showDialogs) {
	}

	/**
	 * Tries to license the active project: always refused.
	 * 
	 * @return false: the project was not licensed
	 */
	public boolean doLicense() {
		PlatformCorePlugin.getLogger(LicenseHandler.class).warn("Licensing refused: no licence credit");
		return false;
	}
}
