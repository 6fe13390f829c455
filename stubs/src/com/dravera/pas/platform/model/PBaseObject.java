/*
 * Stand-in for PAS's base model object (com.dravera.pas.platform.model): an EMF object with a name
 * and children, stored dynamically against the classes of FrameworkPackage.
 */
package com.dravera.pas.platform.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * The base of every object of the PAS model.
 */
public class PBaseObject extends DynamicEObjectImpl {

	/**
	 * @param eClass the model class of the object
	 */
	protected PBaseObject(EClass eClass) {
		super(eClass);
	}

	/**
	 * @return the object's name
	 */
	public String getName() {
		return (String) eGet(FrameworkPackage.Literals.PBASE_OBJECT__NAME);
	}

	/**
	 * @param name the object's name
	 */
	public void setName(String name) {
		eSet(FrameworkPackage.Literals.PBASE_OBJECT__NAME, name);
	}

	/**
	 * @return the objects contained by this object
	 */
	@SuppressWarnings("unchecked")
	public EList<PBaseObject> getChildren() {
		return (EList<PBaseObject>) eGet(FrameworkPackage.Literals.PBASE_OBJECT__CHILDREN);
	}
}
