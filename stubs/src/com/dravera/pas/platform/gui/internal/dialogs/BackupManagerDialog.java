/*
 * Stand-in for PAS's backup manager dialog (com.dravera.pas.platform.gui.internal.dialogs): the
 * dialog in which the user picks a backup archive. The plug-in only hands it an archive and takes
 * the selected one back.
 */
package com.dravera.pas.platform.gui.internal.dialogs;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The backup manager: holds the selected backup archive.
 */
public class BackupManagerDialog extends Dialog {

	private File _selectedArchive;

	/**
	 * @param parentShell the parent shell; may be null
	 */
	public BackupManagerDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * @param archive the backup archive to select
	 */
	public void setSelectedArchive(File archive) {
		_selectedArchive = archive;
	}

	/**
	 * @return the selected backup archive, or null
	 */
	public File getSelectedArchive() {
		return _selectedArchive;
	}
}
