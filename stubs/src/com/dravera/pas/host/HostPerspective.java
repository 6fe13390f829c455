/*
 * Stand-in for the PAS perspective: the editor area only.
 */
package com.dravera.pas.host;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The one perspective of the host.
 */
public class HostPerspective implements IPerspectiveFactory {

	/** The perspective's id. */
	public static final String ID = "com.dravera.pas.host.perspective";

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(true);
	}
}
