/*
 * Stand-in for PAS's help launcher (com.dravera.pas.platform.gui.internal.custom.handlers.LaunchHelpHandler).
 * The help system of PAS is not part of this host: a help request is logged with its context id.
 */
package com.dravera.pas.platform.gui.internal.custom.handlers;

import com.dravera.pas.platform.core.PlatformCorePlugin;

/**
 * Opens the PAS help.
 */
public class LaunchHelpHandler {

	private LaunchHelpHandler() {
	}

	/**
	 * Opens the help page of a context; here, logs the request.
	 * @param contextId the help context id (e.g. "download")
	 */
	public static void launchContextSensitiveHelp(String contextId) {
		PlatformCorePlugin.getLogger(LaunchHelpHandler.class).info("Help requested for context " + contextId
				+ "; the PAS help system is not part of this host"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
