package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.internal.resources.Messages;

import org.eclipse.swt.widgets.Shell;

/**
 * Opens a message box with safety warning for downloading from PC to SD card on device.
 */
public class DownloadToSDFSSafetyInformationDialog extends DownloadSafetyDialog
{
    /**
     * {@inheritDoc}
     */
    public DownloadToSDFSSafetyInformationDialog(Shell parentShell)
    {
        super(parentShell);
    }

    /**
     * {@inheritDoc}
     */
    protected String getMessage()
    {
        // This is the file-system wording of the indirect download warning. The title is the
        // common safety information title.
        return Messages.SAFETY_INFORMATION_DIALOG_INDIRECT_DOWNLOAD_FS_MESSAGE;
    }

    /**
     * {@inheritDoc}
     */
    protected String getTitle()
    {
        return Messages.SAFETY_INFORMATION_DLG_TITLE;
    }
}
