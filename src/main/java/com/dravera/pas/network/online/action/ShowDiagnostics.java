package com.dravera.pas.network.online.action;

import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Shows PAS's diagnostics view, where the devices report what an action did.
 */
public class ShowDiagnostics {

	/** The id of PAS's diagnostics view */
	public static final String DIAGNOSTICS_VIEW_ID = "com.dravera.pas.diagnostics.view"; //$NON-NLS-1$

	/**
	 * Opens the diagnostics view in the active workbench window, if the workbench runs.
	 */
	public static void run() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				if (window == null || window.getActivePage() == null) {
					return;
				}
				try {
					window.getActivePage().showView(DIAGNOSTICS_VIEW_ID);
				} catch (PartInitException piex) {
					ExceptionLogger.logException(piex);
					PlatformCorePlugin.getLogger(ShowDiagnostics.class).error(piex.getMessage(), piex);
				}
			}
		});
	}
}
