package com.dravera.pas.network.online.util;

import com.dravera.pas.platform.core.PlatformCorePlugin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.apache.log4j.Logger;

/**
 * Manages the temporary project folder that a reconfiguration of the local
 * runtime system leaves behind.
 */
public class LocalRuntimeSystemReconfigManager {

	/** The temporary project folder of a local runtime reconfiguration */
	public static final File TEMP_PROJ_FOLDER = new File(System.getProperty("java.io.tmpdir"), "PAS4000LocalRuntimeReconfig"); //$NON-NLS-1$

	private static Logger logger = null;

	/**
	 * @return the logger of this class
	 */
	public static Logger getLogger() {
		if (logger == null) {
			logger = PlatformCorePlugin.getLogger(LocalRuntimeSystemReconfigManager.class);
		}
		return logger;
	}

	/**
	 * Deletes the temporary project folder with all its contents, if there is one.
	 */
	public static void deleteTempProjFolder() {
		if (!TEMP_PROJ_FOLDER.exists()) {
			return;
		}
		try (Stream<Path> paths = Files.walk(TEMP_PROJ_FOLDER.toPath())) {
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		} catch (IOException ioEx) {
			getLogger().error(ioEx.getMessage(), ioEx);
		}
	}
}
