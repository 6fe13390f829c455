/*
 * Stand-in for PAS's platform GUI texts (com.dravera.pas.platform.gui.internal.PASMessages): the
 * texts of the host that the network online plug-in shows, from messages.properties beside it.
 */
package com.dravera.pas.platform.gui.internal;

import org.eclipse.osgi.util.NLS;

/**
 * The texts of the PAS platform GUI; each field holds the text of its key in messages.properties.
 */
public class PASMessages extends NLS {

	private static final String BUNDLE_NAME = "com.dravera.pas.platform.gui.internal.messages"; //$NON-NLS-1$

	public static String BackupManagerDialog_Button_Change;
	public static String CompareResult_BinDiff_BackupDiff;
	public static String CompareResult_BinDiff_BackupMatch;
	public static String CompareResult_BinDiff_NoBackup;
	public static String CompareResult_BinMatch_BackupDiff;
	public static String CompareResult_BinMatch_BackupMatch;
	public static String CompareResult_BinMatch_NoBackup;
	public static String CompareResult_Diff;
	public static String CompareResult_Match;
	public static String CompareResult_Unknown;
	public static String DownloadBackupDialog_Title;
	public static String DownloadBackupDialog_Title_Message;
	public static String DownloadCompleteDialog_MESSAGE_DownloadComplete;
	public static String DownloadDialogColumnDevice_TITLE;
	public static String DownloadDialogColumnImpact_TITLE;
	public static String DownloadDialog_BUTTON_DownloadBackup;
	public static String DownloadDialog_BUTTON_DownloadLicense;
	public static String DownloadDialog_ButtonCancel_TITLE;
	public static String DownloadDialog_ButtonClose_TITLE;
	public static String DownloadDialog_ButtonStart_TITLE;
	public static String DownloadDialog_COLUMN_DeviceState;
	public static String DownloadDialog_InsufficientFunds_Error;
	public static String DownloadDialog_MESSAGE_BootProcess;
	public static String DownloadDialog_MESSAGE_CancellingDownload;
	public static String DownloadDialog_MESSAGE_CheckingImpact;
	public static String DownloadDialog_MESSAGE_CheckingStatusAfterDownload;
	public static String DownloadDialog_MESSAGE_ClickStartDownloadToStartDownloading;
	public static String DownloadDialog_MESSAGE_ConfigProgInterface;
	public static String DownloadDialog_MESSAGE_Connecting;
	public static String DownloadDialog_MESSAGE_DeliberateUserAction;
	public static String DownloadDialog_MESSAGE_Error;
	public static String DownloadDialog_MESSAGE_MajorFSError;
	public static String DownloadDialog_MESSAGE_NotConnected;
	public static String DownloadDialog_MESSAGE_RUNCondition;
	public static String DownloadDialog_MESSAGE_Timeout;
	public static String DownloadDialog_MESSAGE_WaitingForRUNCondition;
	public static String DownloadDialog_MESSAGE_Warning;
	public static String DownloadDialog_TITLE;
	public static String DownloadDialog_UnlicensedProject_Error;
	public static String DownloadFailedDialog_MESSAGE_DownloadFailed;
	public static String DownloadImpactManualRestart;
	public static String DownloadImpactNoImpact;
	public static String DownloadImpactRestart;
	public static String DownloadImpactUnknown;
	public static String DownloadProgressDialog_MESSAGE_DownloadingFiles;
	public static String DownloadProgressDialog_MESSAGE_Writing;
	public static String DownloadStatusDownloadCancelled;
	public static String IPAddressComponent_ERROR_EmptyField;
	public static String IPAddressComponent_ERROR_OutOfRange;
	public static String ImpactReportDialog_COLUMN_CompareResult;
	public static String ImpactReportDialog_MESSAGE;
	public static String ImpactReportDialog_TITLE;
	public static String NewDialog_MESSAGE_SelectProjectDirectory;
	public static String OnlineActivity_Cannot_Download_Message;
	public static String OnlineActivity_Cannot_OnlineCompare_Message;
	public static String OnlineActivity_Cannot_Scan_Message;
	public static String OnlineActivity_TITLE;
	public static String RuntimeFilesSaveChangesDialog_LABEL_UnsavedChanges;
	public static String RuntimeFilesSaveChangesDialog_TITLE;
	public static String SynchCheckTimeoutDetailsGeneral_MESSAGE;

	static {
		NLS.initializeMessages(BUNDLE_NAME, PASMessages.class);
	}

	private PASMessages() {
	}
}
