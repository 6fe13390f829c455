package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.online.indirectDownload.IndirectDownloadProject;

import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.osgi.util.NLS;

/**
 * This class provides messages for download project directory
 * 
 * This allows internationalization of messages.
 *
 */
public class DownloadSDCardDirectoryMessageUtil extends DownloadSDCardMessageUtil {
	
	public DownloadSDCardDirectoryMessageUtil(DownloadToSDCardDialog downloadSDDialog, IndirectDownloadProject project) {
		super(downloadSDDialog, project);
	}
	
	/**
	 * set initial part of info message for directory mode
	 * 
	 */
	public void setInitialMessageDirectory() {
		// An empty target directory gives an information prompt; a non-empty one gives a warning.
		// Both name the project.
		if (_project.isDirectoryEmpty()) {
			_downloadSDDialog.setMessage(NLS.bind(Messages.Information_Title_Start_Download, _project.pasProject().getName()), IMessageProvider.INFORMATION);
		} else {
			_downloadSDDialog.setMessage(NLS.bind(Messages.Non_Empty_Folder_Download_Message, _project.pasProject().getName()), IMessageProvider.WARNING);
		}
	}	
	
	
	/**
	 * Set download completion and error information messages for download to directory only
	 * @param downloadSource  : Was source downloaded ? This is incorporated into first message; for Directory mode
	 * @param downloadStatusBins
	 */
	public void setInfoMessageDirectory(boolean downloadSource, Consumer<DownloadDialogBase.DownloadStatus> downloadStatusBins) {
		// When the download is not complete nothing is set, so the dialog keeps its previous
		// message.
		if (_project.isDownloadComplete())
		{  // Download is complete - device saved
			setInfoMessageDownloadComplete(downloadSource, downloadStatusBins);
		}
	}
	
	
}
