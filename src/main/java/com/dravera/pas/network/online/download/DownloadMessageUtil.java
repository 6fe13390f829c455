/*
 * Turns a transfer update code into the progress text shown to the user. Codes whose message names
 * the device get the device name bound into their template, other codes use their message text
 * unchanged, and any code without a case here yields an empty string.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.online.logic.rts.services.IOnlineTransferEventListener;

import org.eclipse.osgi.util.NLS;

/**
 * This utility class does the mapping between a given UPDATE_CODE and the proper
 * String Message to use in Progress Section
 * 
 */
public class DownloadMessageUtil
{
		
	/**
	 * Utility for generating proper message to display for a given 
	 * UPDATECODE.
	 * 
	 * @param code
	 *            Given update code
	 * @param device
	 *            Device Name
	 * @return String progress Message
	 */
	public static String getMessageForCode(IOnlineTransferEventListener.UPDATE_CODE code, String device)
	{
		
		// Starts empty so that a code falling to the default branch returns an empty string rather
		// than null.
		String msg = "";
		
		// Switching on an enum throws a NullPointerException when the code is null, so callers
		// must pass a real code.
		switch (code)
		{
			case DeleteBackup_CannotContactDevice:
				msg = Messages.DeleteBackup_CannotContactDevice;
				break;
			case DeleteBackup_DeletingFileFromDevice:
				msg= Messages.DeleteBackup_DeletingFileFromDevice;
				break;
			case DeleteBackup_Success:
				// NLS.bind puts the device argument into the {0} placeholder of the template, so a
				// device named "PLC1" appears where {0} stands in the message.
				msg = NLS.bind(Messages.DeleteBackup_Success, device);
				break;
			case DeleteBackup_ErrorDeletingBackup:
				msg = NLS.bind(Messages.DeleteBackup_ErrorDeletingBackup, device);
				break;
			case DeleteBackup_ErrorDeletingBackupOrNoSuchFile:
				msg = NLS.bind(Messages.DeleteBackup_ErrorDeletingBackupOrNoSuchFile, device);
				break;
			case DownloadDialog_BACKUP_CannotContactDevice:
				msg = NLS.bind(Messages.DownloadDialog_BACKUP_CannotContactDevice, device);
				break;
			case DownloadDialog_BACKUP_DeletingFiles:
				// These backup codes use the message text unchanged, so the device name is not
				// part of the result.
				msg = Messages.DownloadDialog_BACKUP_DeletingFiles;
				break;
			case DownloadDialog_BACKUP_ErrorDeletingFiles:
				msg = Messages.DownloadDialog_BACKUP_ErrorDeletingFiles;
				break;
			case DownloadDialog_BACKUP_CreateBackup:
				msg = Messages.DownloadDialog_BACKUP_CreateBackup;
				break;
			case DownloadDialog_BACKUP_DownloadingToDevice:
				msg = NLS.bind(Messages.DownloadDialog_BACKUP_DownloadingToDevice,
						device);
				break;
			case DownloadDialog_BACKUP_ErrorDownloading:
				msg = NLS.bind(Messages.DownloadDialog_BACKUP_ErrorDownloading,
						device);
				break;
			case DownloadDialog_BACKUP_BackupZipFailed:
				msg = Messages.DownloadDialog_BACKUP_BackupZipFailed;
				break;
			case DownloadDialog_BACKUP_BackupZipCreated:
				msg = Messages.DownloadDialog_BACKUP_BackupZipCreated;
				break;
			case UploadBackup_CannotContactDevice:
				msg = Messages.UploadBackup_CannotContactDevice;
				break;
			case UploadBackup_Success:
				msg = Messages.UploadBackup_Success;
				break;
			case UploadBackup_ErrorReadingBackup:
			    msg = NLS.bind(Messages.UploadBackup_ErrorReadingBackup, device);
			    break;
			case UploadBackup_ErrorReadingBackupOrNoSuchFile:
			    msg = NLS.bind(Messages.UploadBackup_ErrorReadingBackupOrNoSuchFile, device);
			    break;
			// Codes with no case keep msg empty, so a new update code shows blank progress text
			// until a case is added.
			default:
				break;
		}
		
		return msg;
	}
	
}
