/*
 * Stand-in for PAS's online transfer services (com.dravera.pas.platform.online.logic.rts.services):
 * the listener of a transfer of the project backup (download, upload, delete) to or from a device.
 */
package com.dravera.pas.platform.online.logic.rts.services;

import com.dravera.pas.platform.online.logic.JSONResult;

/**
 * Informed about the progress, the errors and the end of a backup transfer.
 */
public interface IOnlineTransferEventListener {

	/**
	 * The steps and errors of a backup transfer.
	 */
	enum UPDATE_CODE {
		/** Delete backup: the device does not answer. */
		DeleteBackup_CannotContactDevice,
		/** Delete backup: deleting the files from the device. */
		DeleteBackup_DeletingFileFromDevice,
		/** Delete backup: done. */
		DeleteBackup_Success,
		/** Delete backup: a file could not be deleted. */
		DeleteBackup_ErrorDeletingBackup,
		/** Delete backup: failed, or the device holds no backup. */
		DeleteBackup_ErrorDeletingBackupOrNoSuchFile,
		/** Download with backup: the device does not answer. */
		DownloadDialog_BACKUP_CannotContactDevice,
		/** Download with backup: deleting the old backups. */
		DownloadDialog_BACKUP_DeletingFiles,
		/** Download with backup: the old backups could not be deleted. */
		DownloadDialog_BACKUP_ErrorDeletingFiles,
		/** Download with backup: making the backup. */
		DownloadDialog_BACKUP_CreateBackup,
		/** Download with backup: writing the backup to the device. */
		DownloadDialog_BACKUP_DownloadingToDevice,
		/** Download with backup: writing the backup failed. */
		DownloadDialog_BACKUP_ErrorDownloading,
		/** Download with backup: the backup archive could not be made. */
		DownloadDialog_BACKUP_BackupZipFailed,
		/** Download with backup: the backup archive is made. */
		DownloadDialog_BACKUP_BackupZipCreated,
		/** Upload backup: the device does not answer. */
		UploadBackup_CannotContactDevice,
		/** Upload backup: done. */
		UploadBackup_Success,
		/** Upload backup: reading the backup failed. */
		UploadBackup_ErrorReadingBackup,
		/** Upload backup: failed, or the device holds no backup. */
		UploadBackup_ErrorReadingBackupOrNoSuchFile
	}

	/**
	 * A step of the transfer.
	 * @param code the step
	 * @param deviceName the device
	 */
	void update(UPDATE_CODE code, String deviceName);

	/**
	 * An error of the transfer.
	 * @param code the error
	 * @param deviceName the device
	 */
	void updateError(UPDATE_CODE code, String deviceName);

	/**
	 * The progress of the file transfer.
	 * @param percentage 0 to 100
	 */
	void updateProgress(int percentage);

	/**
	 * Called before a transfer that slows down the device's communication.
	 */
	void informUserAboutDevicePerformanceImpact();

	/**
	 * The transfer has ended.
	 * @param result its result
	 */
	void finished(JSONResult result);

	/**
	 * @return whether the user cancelled the transfer
	 */
	boolean isActionCancelled();
}
