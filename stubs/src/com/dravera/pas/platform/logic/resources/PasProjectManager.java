/*
 * Stand-in for PAS's project manager (com.dravera.pas.platform.logic.resources): knows the active
 * project. The host has one project, the sample project of its project file, loaded on first use.
 */
package com.dravera.pas.platform.logic.resources;

import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.host.project.ProjectFileLoader;
import com.dravera.pas.platform.model.Project;

/**
 * Knows the open and active project.
 */
public class PasProjectManager {

	private IPasProject _activeProject;
	private boolean _loaded;

	/**
	 * @return the active project, or null if no project is open
	 */
	public synchronized IPasProject getActivePasProject() {
		if (!_loaded) {
			_activeProject = ProjectFileLoader.load();
			_loaded = true;
		}
		return _activeProject;
	}

	/**
	 * @return the project being worked on: the active project
	 */
	public IPasProject getCurrentPasProject() {
		return getActivePasProject();
	}

	/**
	 * @return the model of the active project, or null if no project is open
	 */
	public Project getActiveProject() {
		IPasProject project = getActivePasProject();
		return project != null ? project.getModel() : null;
	}

	/**
	 * Opens a project, or closes the active one.
	 * 
	 * @param project the project to make active, null to close the active project
	 */
	public synchronized void setActivePasProject(IPasProject project) {
		_activeProject = project;
		_loaded = true;
	}

	/**
	 * Opens the project of the project file again, as it is in the file.
	 * 
	 * @return the project, now active
	 */
	public synchronized PasProject reload() {
		PasProject project = ProjectFileLoader.load();
		setActivePasProject(project);
		return project;
	}
}
