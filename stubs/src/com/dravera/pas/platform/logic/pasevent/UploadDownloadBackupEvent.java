/*
 * Stand-in for PAS's backup setting event (com.dravera.pas.platform.logic.pasevent): the project's
 * download with backup settings changed.
 */
package com.dravera.pas.platform.logic.pasevent;

import com.dravera.pas.platform.logic.resources.IPasProject;

/**
 * The project's upload/download backup settings changed.
 */
public class UploadDownloadBackupEvent extends PasEvent {

	/** The event's id. */
	public static final String ID = "com.dravera.pas.platform.logic.uploadDownloadBackup";

	/**
	 * @param project the project whose backup settings changed
	 */
	public UploadDownloadBackupEvent(IPasProject project) {
		super(ID, project);
	}
}
