/*
 * Stand-in for PAS's file directory manager (com.dravera.pas.platform.core.utils.FileDirectoryManager):
 * the data directory of the host, ~/.pas.
 */
package com.dravera.pas.platform.core.utils;

import com.dravera.pas.platform.core.PlatformCorePlugin;

import java.io.File;

/**
 * Knows the directories of PAS.
 */
public class FileDirectoryManager {

	/** The data directory's name in the user's home directory */
	private static final String DATA_DIRECTORY_NAME = ".pas"; //$NON-NLS-1$

	private FileDirectoryManager() {
	}

	/**
	 * @return the path of the PAS data directory, ending with a separator; the directory is made if missing
	 */
	public static String getPilzDataDirectory() {
		File directory = new File(System.getProperty("user.home"), DATA_DIRECTORY_NAME); //$NON-NLS-1$
		if (!directory.isDirectory() && !directory.mkdirs()) {
			PlatformCorePlugin.getLogger(FileDirectoryManager.class).error("Cannot make the data directory " + directory); //$NON-NLS-1$
		}
		return directory.getPath() + File.separator;
	}
}
