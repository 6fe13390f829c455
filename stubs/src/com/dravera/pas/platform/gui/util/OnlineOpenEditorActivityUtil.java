/*
 * Stand-in for PAS's online activity check (com.dravera.pas.platform.gui.util): whether an open
 * project editor runs an online activity (e.g. a watch or a debug session). The project editors of
 * PAS are not part of this host, so there is none.
 */
package com.dravera.pas.platform.gui.util;

/**
 * Checks the open editors for online activities.
 */
public class OnlineOpenEditorActivityUtil {

	private OnlineOpenEditorActivityUtil() {
	}

	/**
	 * @param message what PAS tells the user when an online activity is in progress
	 * @return whether an online activity is in progress: never in this host
	 */
	public static boolean isOnlineActivityInProgress(String message) {
		return false;
	}

	/**
	 * @param message what PAS tells the user when an online activity is in progress
	 * @return whether an online activity other than the Diag LED watch is in progress: never in
	 *         this host
	 */
	public static boolean isOnlineActivityInProgressOtherThanDiagLEDWatch(String message) {
		return false;
	}
}
