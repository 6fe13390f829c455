/*
 * Stand-in for PAS's directory field editor (com.dravera.pas.platform.core.properties.util): a
 * preference field for a directory, with a text field and a browse button.
 */
package com.dravera.pas.platform.core.properties.util;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * The PAS preference field for a directory.
 */
public class PASDirectoryFieldEditor extends DirectoryFieldEditor {

	/**
	 * @param name the preference's name
	 * @param labelText the label in front of the field
	 * @param parent the field editor parent of the page
	 */
	public PASDirectoryFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
	}
}
