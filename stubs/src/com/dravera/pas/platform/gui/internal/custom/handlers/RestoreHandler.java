/*
 * Stand-in for PAS's restore handler (com.dravera.pas.platform.gui.internal.custom.handlers): restores
 * a project from a backup archive. The project import of PAS is not part of this host: the archive is
 * unpacked into a folder of the backup folder, and the last restored archive is kept.
 */
package com.dravera.pas.platform.gui.internal.custom.handlers;

import com.dravera.pas.platform.backup.BackupPreferences;
import com.dravera.pas.platform.core.PlatformCorePlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.core.commands.ExecutionException;

/**
 * Restores backups.
 */
public class RestoreHandler {

	private static final String ARCHIVE_EXTENSION = ".zip"; //$NON-NLS-1$

	private static volatile File _lastRestoredArchive;

	private RestoreHandler() {
	}

	/**
	 * Restores a backup: unpacks the archive into the folder of the backup folder that is named as
	 * the archive without its extension.
	 * @param archive the backup archive
	 * @throws ExecutionException if the archive is missing or cannot be unpacked
	 */
	public static void restoreBackup(File archive) throws ExecutionException {
		_lastRestoredArchive = archive;
		if (archive == null || !archive.isFile()) {
			throw new ExecutionException("No backup archive " + archive); //$NON-NLS-1$
		}
		String name = archive.getName();
		if (name.toLowerCase().endsWith(ARCHIVE_EXTENSION)) {
			name = name.substring(0, name.length() - ARCHIVE_EXTENSION.length());
		}
		Path target = new File(BackupPreferences.getDefaultBackupFolder(), name).toPath().toAbsolutePath().normalize();
		try (InputStream in = Files.newInputStream(archive.toPath()); ZipInputStream zip = new ZipInputStream(in)) {
			Files.createDirectories(target);
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				Path file = target.resolve(entry.getName()).normalize();
				if (!file.startsWith(target)) {
					throw new ExecutionException("Backup entry outside its folder: " + entry.getName()); //$NON-NLS-1$
				}
				if (entry.isDirectory()) {
					Files.createDirectories(file);
				} else {
					Files.createDirectories(file.getParent());
					Files.copy(zip, file, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			throw new ExecutionException("Cannot restore the backup " + archive, e); //$NON-NLS-1$
		}
		PlatformCorePlugin.getLogger(RestoreHandler.class).info("Backup " + archive + " restored into " + target); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the archive that {@link #restoreBackup(File)} last received, or null
	 */
	public static File getLastRestoredArchive() {
		return _lastRestoredArchive;
	}
}
