package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.internal.resources.Messages;

import org.eclipse.swt.widgets.Shell;

/**
 * Opens a message box with safety warning for downloading a project with changed FS parts from
 * the PC to the devices on the network.
 */
public class DownloadFSSafetyInformationDialog extends DownloadSafetyDialog
{
	/**
	 * {@inheritDoc}
	 */
	public DownloadFSSafetyInformationDialog(Shell parentShell)
	{
		super(parentShell);
	}

	/**
	 * {@inheritDoc}
	 */
	protected String getMessage()
	{
		return Messages.SAFETY_INFORMATION_DIALOG_DOWNLOAD_FS_MESSAGE;
	}

	/**
	 * {@inheritDoc}
	 */
	protected String getTitle()
	{
		return Messages.SAFETY_INFORMATION_DLG_TITLE;
	}
}
