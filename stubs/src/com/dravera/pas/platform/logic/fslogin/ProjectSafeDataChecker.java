/*
 * Stand-in for PAS's safe data check (com.dravera.pas.platform.logic.fslogin): whether the active
 * project holds safety related (FS) data, as the project file says.
 */
package com.dravera.pas.platform.logic.fslogin;

import com.dravera.pas.host.project.PasProject;

/**
 * Checks the active project for safe data.
 */
public class ProjectSafeDataChecker {

	private ProjectSafeDataChecker() {
	}

	/**
	 * @return true if a project is active and holds safety related data
	 */
	public static boolean doesProjectContainSafeData() {
		PasProject project = PasProject.getActive();
		return project != null && project.containsSafeData();
	}
}
