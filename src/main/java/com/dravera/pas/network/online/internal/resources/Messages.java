/*
 * Holds the user-visible texts of the online network feature as public static String fields, which
 * the Eclipse NLS base class fills from a properties bundle. The static initializer passes
 * BUNDLE_NAME and this class to NLS.initializeMessages. That call reads the bundle for the current
 * locale and writes each value into the field whose name equals its key. Nothing is loaded until
 * the first access to any static member of Messages starts class initialization. The JVM runs that
 * once per class loader and makes other threads wait for it, so callers read the fields directly,
 * with no setup call.
 */
package com.dravera.pas.network.online.internal.resources;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS gives access to initializeMessages. The class has no instance members, so it is
 * used only through its static fields, and all of them are state shared by every caller in the
 * same class loader.
 */
public class Messages extends NLS {
	/**
	 * The dotted base name maps to the resource
	 * com/dravera/pas/network/online/internal/resources/messages.properties, next to this class.
	 * Locale variants add a suffix, such as messages_de.properties for a German locale. NLS
	 * prefers the most specific file that defines a key and falls back to the plain file. Because
	 * this field is private and final, NLS does not treat it as a message. The NON-NLS marker
	 * tells Eclipse's externalization check that this literal is an identifier, not text to
	 * translate.
	 */
	private static final String BUNDLE_NAME = "com.dravera.pas.network.online.internal.resources.messages"; //$NON-NLS-1$
	/**
	 * Keys match field names exactly and case-sensitively, so this field receives the value of the
	 * key onlineNetworkTable_Media. Renaming the field without renaming the key in every
	 * properties file leaves it unfilled.
	 */
	public static String onlineNetworkTable_Media;

	/**
	 * A field whose key is missing from every file does not stay null. NLS stores a placeholder
	 * text that names the missing key and logs a warning, so a missing entry shows up on screen
	 * rather than as a NullPointerException.
	 */
	public static String build_failed_dialog_title;
	public static String build_failed_dialog_message;
	
	/**
	 * The reverse case is harmless too: a key in the properties file that has no field of the same
	 * name is ignored, and no caller can see it through this class.
	 */
	public static String cannot_scan_network_close_vw_message;
	public static String download_local_only_warning_message;
	
	/**
	 * Upper-case and mixed-case segments are not normalized, so the key for this field must be
	 * spelled PLC_Start_Failed exactly.
	 */
	public static String PLC_Start_Failed;
	public static String PLC_Start_Succeeded;

	public static String PLC_Service_Dialog_TITLE;
	public static String PLC_Service_Dialog_DESCRIPTION;
	/**
	 * NLS assigns values by name, so declaration order means nothing to it. Regrouping or
	 * reordering these column fields does not change the value any of them receives.
	 */
	public static String PLC_Service_Dialog_COLUMN_Device;
	public static String PLC_Service_Dialog_COLUMN_FunctionCall;
	public static String PLC_Service_Dialog_COLUMN_Resource;
	public static String PLC_Service_Dialog_COLUMN_Result;
	public static String PLC_Service_Dialog_COLUMN_Task;
	public static String PLC_Service_Dialog_COLUMN_AdditionalInformation;
	
	
	
	
	

	
	public static String noProject_MSG_DIALOG_TITLE;
	public static String noProject_MESSAGE_TEXT;
	
	public static String populatingDeviceTable_DIALOG;


	public static String namingDevice_MESSAGE_TEXT;
	public static String renaming_MESSAGE_TEXT;
	public static String nameDevice_MSG_DIALOG_TITLE;
	public static String nameDeviceMessage_MESSAGE_TEXT;
	
	/**
	 * Even one-word names such as offline and online are ordinary keys. Their displayed text comes
	 * only from the properties files, so wording changes belong there, not in Java.
	 */
	public static String offline;
	public static String online;
	
	public static String deviceName_COLUMN_TITLE;
	public static String ipAddress_COLUMN_TITLE;
	public static String serialNo_COLUMN_TITLE;
	public static String orderNo_COLUMN_TITLE;
	
	public static String serialNumber_LABEL;
	public static String orderNumber_LABEL;
	public static String gateway_COLUMN_LABEL;
	
	/**
	 * If a properties file repeats a key, java.util.Properties keeps the later entry. Only the
	 * last line for a given key in that file reaches the field.
	 */
	public static String serialNumberMismatch_DIALOG_TITLE;
	public static String serialNumberMismatch_MESSAGE_TEXT;



	public static String DeviceNamingConfirmationDialog_Title;
	public static String DeviceNamingConfirmationDialog_Text;
	
	public static String Blink_On;
	
	public static String BlinkDiffSubnet_Start;
	public static String BlinkDiffSubnet_Stop;
	public static String BlinkDiffSubnet_Stop_Button;
	public static String BlinkDiffSubnet_Name_Button;
	public static String BlinkDiffSubnet_Title;
	public static String BlinkDiffSubnet_Running;

	public static String Device_Naming_Title;

	
	/**
	 * Only keys that are legal Java identifiers can reach a field. A key with a dot, a hyphen or a
	 * space has no field to land in.
	 */
	public static String coldRestartFS;
	public static String coldRestartST;
	public static String hotStart_FS;
	public static String hotStart_ST;
	public static String stopFSPLC;
	public static String stopSTPLC;
	public static String warmRestartFS;
	public static String warmRestartST;
	
	public static String stopVisu;
	public static String warmRestartVisu;

	/**
	 * A long message can continue over several lines of the properties file when each line except
	 * the last ends with a backslash. The field then receives the joined text.
	 */
	public static String bootResetDeviceConfirmation_MESSAGE_TEXT;
	public static String bootResetProgressDialogMessage_MESSAGE_TEXT;
	public static String waitForDeviceToReboot;
	
	public static String noProjectOnDeviceTitle_MSG_DIALOG_TITLE;
	public static String coldResetNoProjectOnDeviceMsg_MESSAGE_TEXT;
	public static String coldResetDeviceConfirmation_MESSAGE_TEXT;
	public static String coldResetProgressDialogMessage_MESSAGE_TEXT;
	
	/**
	 * The extra spaces between the type and the name are plain whitespace and do not affect
	 * matching.
	 */
	public static String  resetDevicesConfirmation_MESSAGE_TEXT;
	public static String  projectsDoNotMatch_MSG_DIALOG_TITLE;
	public static String  projectsDoNotMatch_MESSAGE_TEXT;
	public static String  originalResetDeviceConfirmation_MESSAGE_TEXT;
	public static String  originalResetProgressDialogMessage_MESSAGE_TEXT;
	public static String  rebootDevicesConfirmation_MESSAGE_TEXT;
	public static String bootResetProjectProgressDialogMessage_MESSAGE_TEXT;
	public static String waitForDevicesToReboot;
	
	public static String warmResetNoProjectOnDeviceMsg_MESSAGE_TEXT;
	public static String warmResetDeviceConfirmation_MESSAGE_TEXT;
	public static String warmResetProgressDialogMessage_MESSAGE_TEXT;
	

	public static String projectScan_MESSAGE_TEXT;
	public static String duplicateIPAddresses_MESSAGE_TEXT;
	public static String projectScanNoDevicesFound_DIALOG_TITLE;

	public static String projectScanNoDevicesFound_MESSAGE_TEXT;
	public static String saveDirtyEditorsBeforeNetworkScan;
	
	public static String networkScanScanninMsg_FailAdapterMsg_MSG_DIALOG_TITLE;
	public static String networkScanScanninMsg_FailAdapterMsg_MSG_DIALOG_TEXT;	
	
	public static String noDevicesFound_MSG_DIALOG_TITLE;
	
	public static String noDevicesFound_MESSAGE_TEXT;
	public static String contactingDevices_MSG_DIALOG_TITLE;
	public static String connectingToDevices_LABEL_TEXT;
	public static String networkScanScanningMsg_MESSAGE_TEXT;
	public static String networkScanFailTitle_MSG_DIALOG_TITLE;
	public static String networkScanFailMsg_MESSAGE_TEXT;
	
	
	public static String duplicateDeviceDlgTitle_MSG_DIALOG_TITLE;
	public static String duplicateDeviceDlgMessageTitle_TITLE_MESSAGE;
	public static String duplicateDeviceDlgMessage_MESSAGE_TEXT;
	/**
	 * The field must stay public, static and not final. NLS writes it through reflection and skips
	 * final fields, so a final field with an initializer would keep that constant instead of the
	 * translated text.
	 */
	public static String writeDeviceKey_MSG_ACTION;
	public static String writeDeviceKey_MSG_SHELL_TITLE;
	public static String writeDeviceKey_MSG_DIALOG_TEXT;
	public static String writeDeviceKey_MSG_DIALOG_ERROR_TEXT;
	public static String writeDeviceKey_MSG_PASSWORD_LABEL;
	public static String writeDeviceKey_MSG_DEVICE_PROJECT_KEY_LABEL;
	public static String writeDeviceKey_MSG_DEVICE_KEY_SET;
	public static String writeDeviceKey_MSG_DEVICE_KEY_NOT_SET;
	public static String writeDeviceKey_MSG_DEVICE_KEY_NOT_SET_REASON;
	public static String writeDeviceKey_MSG_FAIL_SOME;
	public static String writeDeviceKey_MSG_FAIL_ALL;
	public static String writeDeviceKey_MSG_WRITE_DEVICE_KEY;
	
	public static String writeDeviceKey_MSG_SOME_INVALID_FIRMWARE;
	public static String writeDeviceKey_MSG_ALL_INVALID_FIRMWARE;
	public static String writeDeviceKey_MSG_SOME_DEVICES_NO_SUPPORT_SET_MANDATORY;
	public static String writeDeviceKey_MSG_LIST_DEVICES_SETMANDATORY;
	public static String writeDeviceKey_MSG_SETMANDATORY_NOT_SET_REASON;
	public static String writeDeviceKey_MSG_OK_TO_CONTINUE_SETMANDATORY;
	
	
	public static String writeDeviceKey_MSG_OK_TO_CONTINUE;
	public static String writeDeviceKey_MSG_LIST_SUSPECT_DEVICES;
	public static String writeDeviceKey_MSG_LIST_AFFECTED_DEVICES;
	public static String writeDeviceKey_CHECKBOX_DEVICE_MATCHING_KEY_MANDATORY;

	
	/**
	 * This is filled like any other message. Its text is read from the bundle, not looked up from
	 * the network.
	 */
	public static String localhost;







	/**
	 * A message that contains argument placeholders is stored here as the raw pattern. This class
	 * formats nothing, so any substitution happens where the text is used.
	 */
	public static String startingDevice_MESSAGE_TEXT;
	public static String startSuccessful_MSG_DIALOG_TITLE;
	public static String startSuccessfulOn_MESSAGE_TEXT;
	public static String startFailed_MSG_DIALOG_TITLE;
	public static String startFailedOn_MESSAGE_TEXT;
	public static String startTimeout_MSG_DIALOG_TITLE;
	
	public static String startTimeoutOn_MESSAGE_TEXT;
	
	public static String stoppingDevice_MESSAGE_TEXT;
	public static String stopSuccessful_MSG_DIALOG_TITLE;
	public static String stopSuccessfulOn_MESSAGE_TEXT;
	public static String stopFailed_MSG_DIALOG_TITLE;
	public static String stopFailedOn_MESSAGE_TEXT;
	public static String stopTimeout_MSG_DIALOG_TITLE;
	public static String stopTimeoutOn_MESSAGE_TEXT;




	/*NetworkManagerView*/
	public static String filterByDeviceName_MESSAGE;
	public static String nameDevices_BUTTON_TEXT;
	public static String selectEthernetAdapter_BUTTON_TEXT;
	public static String firmwareManager_BUTTON_TEXT;
	public static String FIRMWARE_UPDATE_RUNNING_TOOLTIP;
	public static String projectScan_BUTTON_TEXT;
	public static String filterByBackup_BUTTON_TEXT;
	public static String noActiveProject;
	/**
	 * The tab between the type and the name is just whitespace.
	 */
	public static String	networkScan_BUTTON_TEXT;
	public static String projectChecksum_LABEL;
	
	public static String deviceCannotHaveABlankName_MESSAGE_TEXT;
	public static String deviceNameInvalid_MESSAGE_TEXT;
	public static String deviceNameCannotBeReserved1131Keyword_MESSAGE_TEXT;
	public static String changeNameAndIPAddressReboot_MSG_DIALOG_TITLE;
	
	public static String changeNameAndIPAddressOf_MESSAGE_TEXT;
	public static String ipAddressLabel_LABEL_TEXT;
	/**
	 * In the properties file, whitespace before a value is dropped but trailing whitespace is
	 * kept. Spacing in the displayed text is therefore set there, not by the trailing space on
	 * this Java line.
	 */
	public static String subnetMask_LABEL; 
	public static String standardGateway_LABEL;
	public static String deviceName_LABEL_TEXT;
	public static String subnetMaskIpInvalid_MESSAGE_TEXT;
	
	public static String unknownDevice;
	
	public static String deviceType_COLUMN_TITLE;
	public static String deviceIP_COLUMN_TITLE;
	public static String forceStateFS_COLUMN_TITLE;
	public static String forceStateST_COLUMN_TITLE;
	public static String stResourceState_COLUMN_TITLE;
	public static String fsResourceState_COLUMN_TITLE;
	public static String diagnosticState_COLUMN_TITLE;
	public static String networkOnline;
	public static String deviceNamingFailed_MESSAGE_TEXT;
	public static String deviceNamingFailed_DIALOG_INFO;
	public static String changeNameAndIPAddressReboot_MESSAGE_TEXT;
	
	
	/**
	 * The fields are public and not final, so any code can reassign one at runtime. Every later
	 * reader in the same class loader then sees the new text, because the bundle is loaded only
	 * once.
	 */
	public static String originalResetSuccessful_MESSAGE_TEXT;
	public static String warmResetSuccessful_ST_MESSAGE_TEXT;
	public static String warmResetSuccessful_FS_MESSAGE_TEXT;
	public static String warmResetSuccessful_MESSAGE_TEXT;
	public static String coldResetSuccessful_FS_MESSAGE_TEXT;
	public static String coldResetSuccessful_ST_MESSAGE_TEXT;
	public static String coldResetSuccessful_MESSAGE_TEXT;
	public static String originalResetUnsuccessful_MESSAGE_TEXT;
	public static String warmResetUnsuccessful_MESSAGE_TEXT;
	public static String coldResetUnsuccessful_MESSAGE_TEXT;
	/**
	 * Spaces before the semicolon have no effect on the field or its key.
	 */
	public static String originalResetTimedOut_MESSAGE_TEXT  ;
	public static String warmResetTimedOut_MESSAGE_TEXT;
	public static String coldResetTimedOut_MESSAGE_TEXT ;
	public static String networkStatusActive_MESSAGE;
	
	
	
	/*DeviceInformation*/
	public static String deviceInformationTitle_SECTION_TITLE;
	public static String deviceMACAddress_LABEL;
	public static String hardwareVersion_LABEL_TEXT;
	public static String firmwareVersion_LABEL_TEXT;
	public static String firmwareRevisionNumber_LABEL;
	public static String firmwareUpdateDate_LABEL;
	public static String vendorID_LABEL;
	public static String deviceKey_LABEL_TEXT;
	public static String deviceKeyMandatory_LABEL_TEXT;
	public static String SecuritySDSerial_LABEL_TEXT;
	public static String deviceTime_LABEL;
	public static String useSystemTime_LABEL;
	public static String okButtonCaption_BUTTON_TEXT;
	public static String cancelButtonCaption_BUTTON_TEXT;
	public static String dateSetConfirmation_MESSAGE_TITLE;
	public static String dateSetConfirmation_MESSAGE_TEXT;
	public static String dateSetConnectionError_MESSAGE_TEXT;
	public static String dateSetSNTPClientError_MESSAGE_TEXT;
	public static String dateSetInvalidDateError_MESSAGE_TEXT;
	
	
	public static String deviceNotContactable_MESSAGE_TEXT;
	
	/*projectInformation*/
	public static String projectInformationTitle_SECTION_TITLE;
	public static String  projectName_LABEL;
	public static String projectName_NoProjectLoaded;
	public static String checksum_LABEL;
	public static String checksumAppParams_LABEL;
	public static String checksumWithoutAppParams_LABEL;
	public static String timeStamp_LABEL;
	public static String projectVersion_LABEL;
	public static String projectVersion_NoneAvailable;
	public static String profibusSystemFailure_LABEL;
	public static String profibusBusFailure_LABEL;
	public static String profisafeSOState;
	public static String profinetState;
	public static String msEthernetIpState;
	public static String nsEthernetIpState;
	public static String licenceState_LABEL;
	public static String licenceState_Licensed;
	public static String licenceState_Unlicensed;
	
	
	
	public static String networkInformationTitle_SECTION_TITLE;
	public static String safetyNetFSState_LABEL;
	public static String moduleBusState_LABEL;
	public static String safetyNetSTState_LABEL;
	
	public static String sntpUsage_LABEL;
	public static String sntpServerIP_LABEL;
	public static String sntpServerEnabled_LABEL;
	public static String sntpPort_LABEL;
	
	/**
	 * The true and false texts are separate keys. A caller picks one field or the other, so each
	 * wording can be translated on its own.
	 */
	public static String NETWORK_ONLINE_TRUE;
	public static String NETWORK_ONLINE_FALSE;
	
	public static String deviceLedTitle_SECTION_TITLE;
	
	public static String backupInformation_SECTION_TITLE;
	public static String backupInfoDefaultMessage;
	public static String backupProjectName_LABEL;
	public static String backupBuildTime_LABEL;
	

	/**
	 * Lines in the properties file that begin with # or ! are comments. They can document a key
	 * without changing the value this field receives.
	 */
	public static String deviceResetTitle_MSG_DIALOG_TITLE;
	public static String deviceResetMsg_MESSAGE_TEXT;
	public static String deviceAlreadyHasThisName_MESSAGE_TEXT;
	public static String deviceNameTooLong_MESSAGE_TEXT;
	public static String connectionStatus;
	public static String notConnected_MESSAGE_TEXT;
	public static String connecting_MESSAGE_TEXT;
	
	public static String connected_MESSAGE_TEXT;
	public static String couldNotConnect_MESSAGE_TEXT;
	public static String connectingToProjectDevices_LABEL_TEXT;
	public static String connectedToDevices_LABEL_TEXT;
	public static String failedToConnectToDevices_LABEL_TEXT;
	public static String ipAddressChanged_MSG_DIALOG_TITLE;
	/**
	 * Names are used as they stand. This field matches only the key spelled
	 * orginalResetWarningDialog_MESSAGE_TEXT, and changing the spelling on one side alone breaks
	 * the lookup.
	 */
	public static String orginalResetWarningDialog_MESSAGE_TEXT;
	
	public static String deviceHasRebootedPleaseRescan;
	public static String localProjectNotInSync_MESSAGE_TEXT;
	public static String deviceIpInvalid_MESSAGE_TEXT;
	public static String standardGatewayIpInvalid_MESSAGE_TEXT;
	public static String cannotColdResetAStoppedDevice_DIALOG_TITLE;
	public static String cannotColdResetAStoppedDevice_MESSAGE_TEXT;
	public static String cannotWarmResetAStoppedDevice_DIALOG_TITLE;
	public static String cannotWarmResetAStoppedDevice_MESSAGE_TEXT;
	public static String deviceNamingFailed_DIALOG_TITLE;


	public static String cannotRenameLocalPC_MESSAGE_TEXT;
	
	public static String hotStart_Project; 
	public static String hotStart_Device; 
	
	/**
	 * Reading any of these preference texts, like any other field, first triggers the one-time
	 * bundle load if the class is not yet initialized. No caller needs to order calls to get a
	 * filled value.
	 */
	public static String PreferenceSelectEthernetAdapter_DescriptionText;
	public static String PreferencesSelectEthernetAdapter_InterfaceName_COLUMN;
	public static String PreferencesSelectEthernetAdapter_InterfaceType_COLUMN;
	
	public static String PreferenceSelectEthernetAdapter_SelectIPLabel;
	public static String DownloadNotRequired;
	
	public static String BindingProgressDialogText;
	public static String BindingErrorDialogTitle;
	public static String BindingErrorDialogText;

	
	
	public static String ProgressBar_AccessingDevices;
	
	public static String DialogBoxHeaderColdReset;
	public static String DialogBoxHeaderReboot;
	public static String DialogBoxHeaderWarmReset;
	
	
	/**
	 * An upper-case field name is still just a key. SAFETY_INFORMATION_DLG_HEADER must appear in
	 * exactly that case in each properties file.
	 */
	public static String SAFETY_INFORMATION_DLG_HEADER;
	public static String SAFETY_INFORMATION_DLG_VISIT_HOMEPAGE_MESSAGE;
	public static String SAFETY_INFORMATION_DLG_SUPPRESS_MESSAGE;
	public static String SAFETY_INFORMATION_DLG_AGREE_CHANGE_BUTTON;
	public static String SAFETY_INFORMATION_DLG_CONFIRM_BUTTON;
	public static String SAFETY_INFORMATION_DIALOG_DOWNLOAD_FS_MESSAGE;
	public static String SAFETY_INFORMATION_DLG_TITLE;
	



	
	public static String PreferencesSafetyDialog_DescriptionText;
	public static String PreferencesSafetyDialog_PASConnectText;



	public static String Select_Online_Title;
	public static String Select_Online_Label;

	/**
	 * A translation file only needs the keys it changes. If it lacks this one, the value comes
	 * from the less specific file, such as messages.properties.
	 */
	public static String Reset_Device_Cannot_Contact_Device;

	public static String PreferencesDialog_Label_Directory;

	public static String Preference_Firmware_FolderCreationFail;

	public static String Preferences_Firmware_Error;

	public static String Preference_DownloadToDir_FolderCreationFail;
	public static String Preference_DownloadToDir_FolderCreationFailDialogTitle;
	
	public static String Preference_DownloadToDir_Warning_WarningPathOutsideAppData;



	/* Download to Device/Folder*/
	public static String DownloadDialog_BACKUP_CreateBackup;
	public static String DownloadDialog_BACKUP_BackupStatus;
	public static String DownloadDialog_BACKUP_CannotContactDevice;
	public static String DownloadDialog_BACKUP_BackupZipCreated;
	public static String DownloadDialog_BACKUP_BackupZipFailed;
	public static String DownloadDialog_BACKUP_ErrorDownloading;
	public static String DownloadDialog_BACKUP_ImpactMatch;
	public static String DownloadDialog_BACKUP_ImpactConnecting;
	public static String DownloadDialog_BACKUP_ImpactDownloadRequired;
	public static String DownloadDialog_BACKUP_ImpactError;
	public static String DownloadDialog_BACKUP_DownloadingToDevice;
	public static String DownloadDialog_BACKUP_DownloadSuccess;
	public static String DownloadDialog_BACKUP_DeletingFiles;
	public static String DownloadDialog_BACKUP_ErrorDeletingFiles;
	public static String DownloadDialog_BACKUP_DownloadProgress;
	public static String DownloadDialog_BACKUP_InitMessage;
	
	/**
	 * Several fields may hold identical text, but each still needs its own key. NLS does not share
	 * one value between two field names.
	 */
	public static String OnlineBackupPerformanceDlg_Title;
	public static String OnlineBackupPerformanceDlgUpload_Title;
	public static String OnlineBackupPerformanceDlg_ButtonClose;
	public static String OnlineBackupPerformanceDlg_SuppressMessage;
	public static String OnlineBackupPerformanceDlg_Message;
	public static String OnlineBackupPerformanceUpld_Message;
	public static String OnlineBackupPerformanceDlg_PreferenceCheckbox;


	public static String DownloadDialog_BACKUP_OverallStatus_Success;
	public static String DownloadDialog_BACKUP_OverallStatus_BinsOk_SrcFail;
	public static String DownloadDialog_BACKUP_OverallStatus_BinsFail_SrcOk;
	public static String DownloadDialog_BACKUP_OverallStatus_NamingFail_SrcOk;
	public static String DownloadDialog_BACKUP_OverallStatus_Fail;

	/**
	 * The Java name is fixed at compile time while the text is loaded at runtime. Changing the
	 * text never needs recompilation, but renaming the field does.
	 */
	public static String UploadBackup_CannotContactDevice;
	public static String UploadBackup_ReadingFileFromDevice;
	public static String UploadBackup_ReadingFileFromDeviceWithPercentage;
	public static String UploadBackup_ErrorReadingBackupOrNoSuchFile;
	public static String UploadBackup_ErrorReadingBackup;
	public static String UploadBackup_Success;

	public static String DeleteBackup_CannotContactDevice;
	public static String DeleteBackup_DeletingFileFromDevice;
	public static String DeleteBackup_Success;
	public static String DeleteBackup_ErrorDeletingBackup;
	public static String DeleteBackup_ErrorDeletingBackupOrNoSuchFile;
	
	

	public static String filterByDeviceBackup_PROGRESS_MSG;
	public static String DeleteBackup_Confirm_Deletion;
	public static String ProjectBackupDeletedSuccessfully_InformationMessage;

	public static String UploadBackup_OverwriteConfirmationMessage;

	public static String DeviceInDifferentSubnetInfo;
	
	
	public static String Syslog_CannotContactDevice;
	public static String UploadSyslog_ProgressMsg_ReadingFromDevices;
	public static String UploadSyslog_DeviceSuccess;
	public static String UploadSyslog_ErrorReadingSyslog;
	public static String UploadSyslog_ErrorWritingToDestination;
	public static String UploadSyslog_ErrorCreatingFolderForDevice;
	public static String UploadSyslog_ErrorSearchingForFiles;
	public static String Syslog_NoFileFound;
	public static String DeleteSyslog_Success;
	public static String DeleteSyslog_ErrorDeletingSyslog;
	public static String UploadSyslog_OverallSuccess;
	public static String UploadSyslog_OverallFailure;
	public static String UploadSyslog_PartialFailure;
	public static String Syslog_NotSupported;
	
	public static String DeleteSyslog_ProgressMsg_DeletingFromDevices;
	public static String DeleteSyslog_OverallSuccess;
	public static String DeleteSyslog_OverallFailure;
	public static String DeleteSyslog_PartialFailure;
	public static String UploadSyslog_UploadResultDialogTitle;
	public static String UploadSyslog_SelectFolderPrompt;
	public static String UploadSyslog_ClosedUploadFromDevice;
	public static String UploadSyslog_ClosedUploadOverallMsg;
	public static String DeleteSyslog_DeleteResultDialogTitle;
	public static String DeleteSyslog_ClosedDeleteFromDevice;
	/**
	 * This is the last field above the static block. Declarations without an initializer run no
	 * code during class initialization, so fields before or after the block are filled the same
	 * way.
	 */
	public static String DeleteSyslog_ClosedDeleteOverallMsg;

	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

/*** SD CARD Feature Start Here ***/
	
	public static String Information_Title_Start_Download;
	/**
	 * This field and the ones after it come after the static initializer in the source, yet they
	 * still get bundle values, because NLS assigns them by reflection while that block runs.
	 * Giving any of them an initializer, even = null, would run after initializeMessages and
	 * replace the loaded text.
	 */
	public static String Information_Title_Start_DownloadUsb;
	public static String Information_Title_Start_DownloadUsbOverwrite;
	public static String Information_Title_Continue_DownloadUsb;
	public static String Information_Title_Start_Download_SrcEnabled;
	public static String Information_Errors_Msg;
	public static String Information_Title_Insert_SD_Card;
	public static String Download_to_Directory_RadioButtonLabel;
	public static String Download_to_SD_RadioButtonLabel;
	
	public static String Default_BUTTON_TEXT;
	public static String Eject_BUTTON_TEXT;
	
	public static String Successful_Download_MSG_DIALOG_TITLE;
	public static String OneDevice_Download_MSG_DIALOG_TITLE;
	public static String OneDevice_Download_SourceFailed_MSG_DIALOG_TITLE;
	public static String OneDevice_DownloadAgain_MSG_DIALOG_TITLE;
	public static String OneDevice_DownloadNoUndownload_MSG_DIALOG_TITLE;
	public static String Unsuccessful_Download_MSG_DIALOG_TITLE;
	public static String Unsuccessful_Naming_MSG_DIALOG_TITLE;
	public static String DownloadCancelled;
	public static String Language_LABEL;
	public static String NamingDataMatched;
	
	public static String DeviceNameMatched;
	public static String No_Device_Selected_Error_Message;
	public static String No_Drive_Selected_From_Table_Error_Message;
	/**
	 * The locale is chosen once, when the class initializes. Changing the default locale later
	 * does not refresh any of these values, including the language labels.
	 */
	public static String Diag_Lang_English;
	public static String Diag_Lang_German;
	public static String No_SD_Card_Table_Message;
	public static String Table_Header_Status;
	public static String Table_Header_Selected;
	public static String No_Device_From_Table_Checked_Message;
	public static String Next_Device_From_Table_Checked_Message;
	public static String Connect_SD_Card;
	public static String Select_SD_Card;
	public static String Insert_SD_Card_Download;
    /**
     * Indenting with spaces instead of tabs has no effect on the fields or their keys.
     */
    public static String Drive_Table_Header_Message;
    public static String Insecure_SDCard_Bind_Error_Message;
    public static String DirectoryLockedInfoMessage;

    public static String Non_Empty_Folder_Download_Message;
    public static String Empty_Directory_Error_Message;
    public static String Invalid_Directory_Error_Message;
    public static String All_SDCard_Serial_Nums_Not_Set_Message;
    public static String Serial_Number_Valid_Message;
    public static String Serial_Number_Invalid_Message;
    public static String Bind_To_Serial_Number_Info_Message;
    
    public static String SDCard_Naming_Data_Label;
    public static String SDCard_Naming_Title;
    public static String SDCard_Naming_Info_Header;
    
    public static String Download_Succeeded;
    public static String Download_Failed;
    public static String Naming_Failed;
    public static String Service_Timeout;
    
    
    /**
     * Keys beginning with BIND_TO_SD_CARD are looked up as whole strings. The shared prefix forms
     * no group, and NLS treats each one on its own.
     */
    public static String BIND_TO_SD_CARD_DIALOG_TITLE;
    public static String BIND_TO_SD_CARD_DIALOG_MSG;
    public static String BIND_TO_SD_CARD_DIALOG_TABLE_DEVICE_HEADER;
    public static String BIND_TO_SD_CARD_DIALOG_RESULT_MESSAGE;
    public static String BIND_TO_SD_CARD_PROGRESS_MESSAGE;
    public static String BIND_TO_SD_CARD_FILTER_MESSAGE;
    public static String BIND_TO_SD_CARD_SECURE_SERIAL_NUMBER;
    
    public static String Detailed_Result_General_Io_Error;
    public static String Detailed_Result_Out_Of_Memory;
    public static String Detailed_Result_Write_Protection_Activated;
    public static String Detailed_Result_Device_Project_Root_Not_Exist;
    public static String Detailed_Result_No_Serial_Number_Transmitted;
    public static String SAFETY_INFORMATION_DIALOG_INDIRECT_DOWNLOAD_FS_MESSAGE;
    public static String Detailed_Result_Timeout;
    public static String Pas_Internal_Error;
    
    public static String Insert_SD_CARD_Selector;
    public static String Select_SD_CARD_Selector;
    public static String Insert_Or_Select_SD_CARD_Selector;
    public static String INDIRECT_DOWNLOAD_DIALOG_TITLE;
    
    public static String Set_Snp_Mode_Info_Message;
    public static String Snp_Scheduling_Mode_Header;
    public static String Snp_Mode_Progress_Message;
    /**
     * This is the last message field. Adding another needs only a new public static String and a
     * matching key in the bundle, with no registration step, because initializeMessages finds
     * fields by reflection.
     */
    public static String Snp_Dialog_Result_Message;
}
