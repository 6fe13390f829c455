/*
 * Opens the network online editor, or focuses it if one is already open. It works both as a
 * command handler through execute and as a workbench action delegate through run. Both paths call
 * the same private method, and only the command path logs a user action.
 */
package com.dravera.pas.network.online.action;

import com.dravera.pas.network.online.networkmanager.NetworkManagerOnlineEditorInput;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class LaunchNetworkOnlineEditorAction extends AbstractHandler implements IWorkbenchWindowActionDelegate {
	
	  /**
	   * Created lazily on the first getLogger call and reused after that.
	   */
	  static private Logger logger = null;
	  static public Logger getLogger() {
	  	if (logger == null) logger = PlatformCorePlugin.getLogger(LaunchNetworkOnlineEditorAction.class);
	  	return logger;
	  }

	/**
	 * Required by IWorkbenchWindowActionDelegate; no state is held, so there is nothing to
	 * release.
	 */
	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	public void run(IAction action) {
		launchNetworkStatusEditor();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		PlatformCorePlugin.getUserActionsLogger().log(Level
				.toLevel("USER_ACTION"),
				"Opening the network online editor");
		
		launchNetworkStatusEditor();
		
		return null;
	}
	
	private void launchNetworkStatusEditor() {
		try {
			IWorkbench workBench = PlatformUI.getWorkbench();
			IWorkbenchPage workBenchPage = workBench.getActiveWorkbenchWindow().getActivePage();
			IEditorReference[] editorReferences = workBenchPage.getEditorReferences();
			IEditorReference currEditorRef = null;
			boolean diagAspectOpen = false;
			for (int i=0; i < editorReferences.length; i++) {
				currEditorRef = editorReferences[i];
				// Matching is by exact input class, so a subclass input does not count. The loop
				// stops at the first match, leaving currEditorRef pointing at it.
				if (currEditorRef.getEditorInput().getClass() == NetworkManagerOnlineEditorInput.class) {
					diagAspectOpen = true;
					break;
				}
			}
			if (!diagAspectOpen) {
				workBenchPage.openEditor(new NetworkManagerOnlineEditorInput(), "com.dravera.pas.network.online.editor");
			}
			else {
				// getEditor(true) restores the editor if it has not been created yet, and then
				// activate brings it to the front.
				workBenchPage.activate(currEditorRef.getEditor(true));
			}
		} catch (PartInitException piex) {
			// A PartInitException from getEditorInput or openEditor is logged to both loggers and
			// not passed on.
			ExceptionLogger.logException(piex);
			PlatformCorePlugin.getLogger(LaunchNetworkOnlineEditorAction.class).error(piex.getMessage(), piex);
		}
	}	
}
