/*
 * Stand-in for a folder of a PAS project (Eclipse's IFolder): a directory below the project's
 * location on disk.
 */
package com.dravera.pas.host.project;

import java.io.File;

import org.eclipse.core.runtime.IPath;

/**
 * A folder of a project.
 */
public class ProjectFolder {

	private final File _directory;

	/**
	 * @param directory the folder's directory on disk
	 */
	public ProjectFolder(File directory) {
		_directory = directory;
	}

	/**
	 * @return the folder's name
	 */
	public String getName() {
		return _directory.getName();
	}

	/**
	 * @return the folder's location on disk
	 */
	public IPath getLocation() {
		return IPath.fromFile(_directory.getAbsoluteFile());
	}
}
