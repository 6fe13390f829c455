/*
 * Stand-in for PAS's project model (com.dravera.pas.platform.model): the root object of a
 * project's EMF model.
 */
package com.dravera.pas.platform.model;

/**
 * The root of a project's model.
 */
public class Project extends PBaseObject {

	/**
	 * Creates an empty project model.
	 */
	public Project() {
		super(FrameworkPackage.Literals.PROJECT);
	}
}
