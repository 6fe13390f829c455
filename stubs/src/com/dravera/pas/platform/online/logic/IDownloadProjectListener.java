/*
 * Stand-in for PAS's download listener (com.dravera.pas.platform.online.logic): what bundles
 * contribute to the extension point com.dravera.pas.platform.online.logic.downloadListener to
 * learn about finished downloads.
 */
package com.dravera.pas.platform.online.logic;

import com.dravera.pas.platform.logic.resources.IPasProject;

/**
 * Learns about a finished download of a project to the devices.
 */
public interface IDownloadProjectListener {

	/**
	 * The project has been downloaded to the devices.
	 *
	 * @param project the project
	 */
	void downloadComplete(IPasProject project);
}
