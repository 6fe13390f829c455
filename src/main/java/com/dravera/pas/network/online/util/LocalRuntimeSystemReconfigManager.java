package com.dravera.pas.network.online.util;

import com.dravera.pas.platform.core.utils.Utils;

import java.io.File;

/**
 * Manages the temporary project folder that a reconfiguration of the local
 * runtime system leaves behind.
 */
public class LocalRuntimeSystemReconfigManager {

	/** The temporary project folder of a local runtime reconfiguration */
	public static final File TEMP_PROJ_FOLDER = new File(System.getProperty("java.io.tmpdir"), "PAS4000LocalRuntimeReconfig"); //$NON-NLS-1$

	/**
	 * Deletes the temporary project folder with all its contents, if there is one.
	 */
	public static void deleteTempProjFolder() {
		Utils.removeDirectoryNonGUIThread(TEMP_PROJ_FOLDER.getPath());
	}
}
