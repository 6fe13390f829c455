/*
 * Builds the status text for the SD card download dialog from the project's result and sets it
 * with a severity through the dialog's setMessage. When project source was downloaded, it records
 * a bin status through the given consumer and lets the dialog append its overall status text. The
 * dialog and project come in through the constructor and are reused by subclasses.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.online.indirectDownload.IndirectDownloadError;
import com.dravera.pas.platform.online.indirectDownload.IndirectDownloadProject;

import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * This class provides utility methods for providing consistent messages for
 * download project on SDcard
 * 
 *
 */
public class DownloadSDCardMessageUtil {

	/**
	 * Joins a failure title and the errors message with the platform line separator once, at class
	 * load.
	 */
	private static String DEVICE_DOWNLOAD_FAILED_MESSAGE = Messages.Unsuccessful_Download_MSG_DIALOG_TITLE + System.getProperty("line.separator") +
	                                                      Messages.Information_Errors_Msg;
	private static String DEVICE_NAMING_FAILED_MESSAGE = Messages.Unsuccessful_Naming_MSG_DIALOG_TITLE + System.getProperty("line.separator") +
	                                                    Messages.Information_Errors_Msg;

	/**
	 * Protected so subclasses can build their own messages from the same dialog and project.
	 */
	protected DownloadToSDCardDialog _downloadSDDialog;
	protected IndirectDownloadProject _project;

	public DownloadSDCardMessageUtil(DownloadToSDCardDialog downloadSDDialog, IndirectDownloadProject project) {

		_downloadSDDialog = downloadSDDialog;
		_project = project;
	}

	/**
	 * set the download completion messages 
	 * @param downloadSource
	 * @param downloadStatusBins
	 */
	public void setInfoMessageDownloadComplete(boolean downloadSource, Consumer<DownloadDialogBase.DownloadStatus> downloadStatusBins) {
		
		StringBuilder message = new StringBuilder();
		int type = IMessageProvider.INFORMATION;			
		if (downloadSource) {				
			// SUCCESS is recorded before the dialog appends its overall status to the message.
			downloadStatusBins.accept(DownloadDialogBase.DownloadStatus.SUCCESS);
			int sourceMessageType = _downloadSDDialog.appendOverallStatusMessage(message);
			// A return of -1 from the dialog falls back to INFORMATION, and any other value is
			// used as the severity.
			type = sourceMessageType==-1 ? IMessageProvider.INFORMATION : sourceMessageType;
		} else {
			message.append(Messages.Successful_Download_MSG_DIALOG_TITLE);			
		}
		_downloadSDDialog.setMessage(message.toString(), type);		
		
	}
	
	/**
	 * To set the proper error message
	 * 
	 * @param downloadSource
	 * @param dlStatusBackup
	 * @param downloadStatusBins
	 */
	public void setErrorMessage(boolean downloadSource, DownloadDialogBase.DownloadStatus dlStatusBackup, Consumer<DownloadDialogBase.DownloadStatus> downloadStatusBins) {
	    
	    // Download Failed
	    IndirectDownloadError errorState = _project.getProjectState();
	
	    StringBuilder message = new StringBuilder();
	    // A null project state throws a NullPointerException from this switch.
	    switch(errorState) {
	    case DownloadFailed:
	    // Both download and write failures share this branch, and the result is always shown as
	    // ERROR.
	    case WriteFailure:
	    	
	        if (downloadSource) {
	            downloadStatusBins.accept(DownloadDialogBase.DownloadStatus.FAIL);
	            // The severity returned here is ignored because this branch always uses ERROR.
	            _downloadSDDialog.appendOverallStatusMessage(message);
	            message.append(System.getProperty("line.separator"));
	            message.append(Messages.Information_Errors_Msg);
	        } else {
	            // With an error device set, the combined failure text is used; otherwise
	            // DownloadFailed shows the unsuccessful-download title and WriteFailure shows the
	            // general I/O error text.
	            if (_project.errorDevice()!=null) {
	                message.append(DEVICE_DOWNLOAD_FAILED_MESSAGE);                
	            } else {
	                message.append((errorState == IndirectDownloadError.DownloadFailed) ? Messages.Unsuccessful_Download_MSG_DIALOG_TITLE
	                        : Messages.Detailed_Result_General_Io_Error);
	            }
	        }
	        _downloadSDDialog.setMessage(message.toString(), IMessageProvider.ERROR);
	        break;
	        
	    case WriteNameFailed:
	        
	        if (downloadSource) {
	            // If the backup status is anything other than SUCCESS, the message starts with a
	            // bare line separator followed by the errors message.
	            if (dlStatusBackup == DownloadDialogBase.DownloadStatus.SUCCESS) {
	                message.append(Messages.DownloadDialog_BACKUP_OverallStatus_NamingFail_SrcOk);
	            }
	            message.append(System.getProperty("line.separator"));
	            message.append(Messages.Information_Errors_Msg);            
	        } else {
	            // Like the failure branch above, a set error device selects the combined
	            // naming-failure text.
	            if (_project.errorDevice()!=null) {
	                message.append(DEVICE_NAMING_FAILED_MESSAGE);                
	            } else {
	                message.append(Messages.Unsuccessful_Naming_MSG_DIALOG_TITLE);
	            }                
	        }
	        _downloadSDDialog.setMessage(message.toString(), IMessageProvider.ERROR);
	        break;
	        
	    // Cancellation is reported as INFORMATION rather than ERROR.
	    case Cancelled:
	        
	        message.append(Messages.DownloadCancelled);
	        _downloadSDDialog.setMessage(message.toString(), IMessageProvider.INFORMATION);
	        break;

	    // Other states leave the dialog's current message unchanged.
	    default:
	        break;
	    }
	}
}
