/*
 * Stand-in for PAS's core utilities (com.dravera.pas.platform.core.utils.Utils): date formatting and
 * removing directories.
 */
package com.dravera.pas.platform.core.utils;

import com.dravera.pas.platform.core.PlatformCorePlugin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.stream.Stream;

/**
 * Small helpers of PAS.
 */
public class Utils {

	/** The format of PAS time stamps */
	public static final String DATE_FORMAT = "yyyy-MM-dd-HH:mm:ss.SSS"; //$NON-NLS-1$

	private Utils() {
	}

	/**
	 * @param date a point in time
	 * @return the time in the PAS format ("yyyy-MM-dd-HH:mm:ss.SSS") in the local time zone
	 */
	public static String formatDate(Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/**
	 * Deletes a directory with everything in it, in the calling thread (no progress shown); a
	 * missing directory is no error.
	 * @param directoryPath the directory's path
	 */
	public static void removeDirectoryNonGUIThread(String directoryPath) {
		Path directory = new File(directoryPath).toPath();
		if (!Files.exists(directory)) {
			return;
		}
		try (Stream<Path> paths = Files.walk(directory)) {
			paths.sorted(Comparator.reverseOrder()).forEach(path -> {
				try {
					Files.delete(path);
				} catch (IOException e) {
					PlatformCorePlugin.getLogger(Utils.class).warn("Cannot delete " + path, e); //$NON-NLS-1$
				}
			});
		} catch (IOException e) {
			PlatformCorePlugin.getLogger(Utils.class).warn("Cannot remove the directory " + directoryPath, e); //$NON-NLS-1$
		}
	}
}
