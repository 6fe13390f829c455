/*
 * Stand-in for PAS's reference container (com.dravera.pas.platform.model): the parent side of a
 * reference, holding the referenced objects (the project's devices) in its feature 6.
 */
package com.dravera.pas.platform.model;

import org.eclipse.emf.common.util.EList;

/**
 * Holds the objects of one reference of its parent.
 */
public class ParentSideOfReference extends PBaseObject {

	/**
	 * Creates an empty container.
	 */
	public ParentSideOfReference() {
		super(FrameworkPackage.Literals.PARENT_SIDE_OF_REFERENCE);
	}

	/**
	 * @return the referenced objects
	 */
	@SuppressWarnings("unchecked")
	public EList<PBaseObject> getReferences() {
		return (EList<PBaseObject>) eGet(FrameworkPackage.Literals.PARENT_SIDE_OF_REFERENCE__REFERENCES);
	}
}
