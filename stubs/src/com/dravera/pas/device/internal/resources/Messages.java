/*
 * Stand-in for the texts of PAS's device plug-in (com.dravera.pas.device.internal.resources.Messages):
 * the names of the two safetyNET p scheduling modes and the title of the scheduling mode dialog, from
 * messages.properties beside it.
 */
package com.dravera.pas.device.internal.resources;

import org.eclipse.osgi.util.NLS;

/**
 * The texts of the PAS device plug-in; each field holds the text of its key in messages.properties.
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.dravera.pas.device.internal.resources.messages"; //$NON-NLS-1$

	public static String _UI_device_specific_boolean_false_reduce_response_version;
	public static String _UI_device_specific_boolean_true_reduce_receive_version;
	public static String _UI_snp_scheduling_mode_dialog_title;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
