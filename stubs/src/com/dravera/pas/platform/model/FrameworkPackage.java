/*
 * Stand-in for PAS's framework model package (com.dravera.pas.platform.model): the EMF package of
 * the project model, built in code. A project holds its children; the child of kind
 * ParentSideOfReference holds the project's devices in its feature 6.
 */
package com.dravera.pas.platform.model;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * The framework model package of PAS.
 */
public final class FrameworkPackage {

	/** The namespace URI of the package. */
	public static final String eNS_URI = "http://www.dravera.com/pas/platform/model/framework";

	private FrameworkPackage() {
	}

	/**
	 * The classes and features of the framework model.
	 */
	public static final class Literals {

		/** The package itself. */
		public static final EPackage PACKAGE = EcoreFactory.eINSTANCE.createEPackage();

		/** Base of every model object: name (0), uuid (1), description (2), children (3). */
		public static final EClass PBASE_OBJECT = newClass("PBaseObject", true);
		/** The name of an object. */
		public static final EAttribute PBASE_OBJECT__NAME = newAttribute(PBASE_OBJECT, "name", EcorePackage.Literals.ESTRING);
		/** The unique id of an object. */
		public static final EAttribute PBASE_OBJECT__UUID = newAttribute(PBASE_OBJECT, "uuid", EcorePackage.Literals.ESTRING);
		/** The description of an object. */
		public static final EAttribute PBASE_OBJECT__DESCRIPTION = newAttribute(PBASE_OBJECT, "description", EcorePackage.Literals.ESTRING);
		/** The objects contained by an object. */
		public static final EReference PBASE_OBJECT__CHILDREN = newContainment(PBASE_OBJECT, "children", PBASE_OBJECT);

		/** The parent side of a reference: role (4), type name (5), the referenced objects (6). */
		public static final EClass PARENT_SIDE_OF_REFERENCE = newClass("ParentSideOfReference", false, PBASE_OBJECT);
		/** The role of the reference, e.g. "devices". */
		public static final EAttribute PARENT_SIDE_OF_REFERENCE__ROLE = newAttribute(PARENT_SIDE_OF_REFERENCE, "role", EcorePackage.Literals.ESTRING);
		/** The type name of the referenced objects. */
		public static final EAttribute PARENT_SIDE_OF_REFERENCE__TYPE_NAME = newAttribute(PARENT_SIDE_OF_REFERENCE, "typeName", EcorePackage.Literals.ESTRING);
		/** The referenced objects (feature 6). */
		public static final EReference PARENT_SIDE_OF_REFERENCE__REFERENCES = newContainment(PARENT_SIDE_OF_REFERENCE, "references", PBASE_OBJECT);

		/** The project: the root of the model. */
		public static final EClass PROJECT = newClass("Project", false, PBASE_OBJECT);

		static {
			PACKAGE.setName("framework");
			PACKAGE.setNsPrefix("framework");
			PACKAGE.setNsURI(eNS_URI);
		}

		private Literals() {
		}

		private static EClass newClass(String name, boolean isAbstract, EClass... superTypes) {
			EClass eClass = EcoreFactory.eINSTANCE.createEClass();
			eClass.setName(name);
			eClass.setAbstract(isAbstract);
			for (EClass superType : superTypes) {
				eClass.getESuperTypes().add(superType);
			}
			PACKAGE.getEClassifiers().add(eClass);
			return eClass;
		}

		private static EAttribute newAttribute(EClass eClass, String name, EDataType type) {
			EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
			attribute.setName(name);
			attribute.setEType(type);
			eClass.getEStructuralFeatures().add(attribute);
			return attribute;
		}

		private static EReference newContainment(EClass eClass, String name, EClass type) {
			EReference reference = EcoreFactory.eINSTANCE.createEReference();
			reference.setName(name);
			reference.setEType(type);
			reference.setContainment(true);
			reference.setUpperBound(EReference.UNBOUNDED_MULTIPLICITY);
			eClass.getEStructuralFeatures().add(reference);
			return reference;
		}
	}
}
