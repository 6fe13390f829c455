/*
 * Stand-in for PAS's build handler (com.dravera.pas.platform.gui.internal.custom.handlers): saves
 * and builds the active project. The build of PAS is not part of this host: building records the
 * build time, so the project no longer needs a build.
 */
package com.dravera.pas.platform.gui.internal.custom.handlers;

import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.platform.core.PlatformCorePlugin;

import java.util.Date;

import org.eclipse.ui.PlatformUI;

/**
 * Builds the active project.
 */
public class BuildProjectHandler {

	/**
	 * Saves the open editors (the workbench asks the user when one holds changes) and builds the
	 * active project: its build time becomes now.
	 * @return whether the project was built; false if there is no active project or the user
	 *         cancelled the save
	 */
	public boolean promptUserToSaveAndBuild() {
		PasProject project = PasProject.getActive();
		if (project == null) {
			return false;
		}
		if (PlatformUI.isWorkbenchRunning() && !PlatformUI.getWorkbench().saveAllEditors(true)) {
			return false;
		}
		project.setBuildTime(new Date());
		PlatformCorePlugin.getLogger(BuildProjectHandler.class).info("Project " + project.getName() + " built"); //$NON-NLS-1$ //$NON-NLS-2$
		return true;
	}
}
