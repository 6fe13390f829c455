/*
 * Stand-in for PAS's view helpers (com.dravera.pas.platform.gui.util.ViewUtils): finding open editors.
 */
package com.dravera.pas.platform.gui.util;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers for the workbench's views and editors.
 */
public class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Finds an open editor of a class, in any workbench window; call it in the UI thread.
	 * @param editorClass the class (or a super type) of the editor
	 * @return the first open editor that is an instance of the class, or null
	 */
	public static IEditorPart getEditorByInstanceOf(Class<?> editorClass) {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			for (IWorkbenchPage page : window.getPages()) {
				for (IEditorReference reference : page.getEditorReferences()) {
					IEditorPart editor = reference.getEditor(false);
					if (editorClass.isInstance(editor)) {
						return editor;
					}
				}
			}
		}
		return null;
	}
}
