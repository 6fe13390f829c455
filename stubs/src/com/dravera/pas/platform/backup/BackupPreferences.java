/*
 * Stand-in for PAS's backup preferences (com.dravera.pas.platform.backup.BackupPreferences): the
 * folder where project backups are kept.
 */
package com.dravera.pas.platform.backup;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The backup preferences.
 */
public class BackupPreferences {

	/** The preference naming the backup folder. */
	public static final String BACKUP_FOLDER_PREF_NAME = "backupFolderPreference"; //$NON-NLS-1$

	/** The backup folder when none is set. */
	public static final String DEFAULT_BACKUP_FOLDER = System.getProperty("user.home") + File.separator //$NON-NLS-1$
			+ "PAS4000Backup"; //$NON-NLS-1$

	private static volatile IPreferenceStore _store;

	private BackupPreferences() {
	}

	/**
	 * Sets the defaults of the backup preferences in a store and reads them from it from now on.
	 * @param store the preference store
	 */
	public static void initPreferences(IPreferenceStore store) {
		store.setDefault(BACKUP_FOLDER_PREF_NAME, DEFAULT_BACKUP_FOLDER);
		_store = store;
	}

	/**
	 * @return the backup folder of the preferences; {@link #DEFAULT_BACKUP_FOLDER} before
	 *         {@link #initPreferences(IPreferenceStore)}
	 */
	public static String getDefaultBackupFolder() {
		IPreferenceStore store = _store;
		return store == null ? DEFAULT_BACKUP_FOLDER : store.getString(BACKUP_FOLDER_PREF_NAME);
	}
}
