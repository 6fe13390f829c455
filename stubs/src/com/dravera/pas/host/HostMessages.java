/*
 * Part of the host stand-in: the texts of the host's own stand-ins.
 */
package com.dravera.pas.host;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the host stand-in.
 */
public class HostMessages extends NLS {

	private static final String BUNDLE_NAME = "com.dravera.pas.host.messages"; //$NON-NLS-1$

	/** Title of the firmware manager's information. */
	public static String FirmwareManager_TITLE;
	/** The firmware manager is not part of the host. */
	public static String FirmwareManager_MESSAGE_NotInHost;

	static {
		NLS.initializeMessages(BUNDLE_NAME, HostMessages.class);
	}

	private HostMessages() {
	}
}
