/*
 * Runs when the direct download command fires and opens the SD card download dialog once its
 * checks pass. It offers save-and-build when a build is needed or editors are dirty, reports a
 * build that still fails, and checks the download feature for projects with safe data. The active
 * project and shell are stored in fields and replaced on every call.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.gui.internal.custom.handlers.BuildProjectHandler;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;
import com.dravera.pas.platform.logic.fslogin.ProjectSafeDataChecker;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.IAuthenticationService;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * This Handler handles the Direct Download Toolbar item . It does the initial
 * validation , and Checks like Build project before the Download is launched etc.
 *
 */
public class DownloadSDCardDialogHandler extends AbstractHandler {

	/**
	 * Both fields are assigned at the start of each execute, so they hold the values from the
	 * latest call.
	 */
	Shell _shell;
	IPasProject _activeProject;
	
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		_activeProject = PlatformLogicPlugin.getProjectManager().getActivePasProject(); 
		_shell = Display.getDefault().getActiveShell();	
	
		// Dirty editors alone also trigger the save-and-build prompt, even when no build is
		// flagged.
		boolean isBuildRequired = _activeProject.isBuildRequired();
		if (isBuildRequired || PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				                         .getActivePage().getDirtyEditors().length > 0)
		{
			BuildProjectHandler buildProjectHandler = new BuildProjectHandler();
			if (!buildProjectHandler.promptUserToSaveAndBuild()) {
				return null;
			}
			// The build is checked again only inside this branch, because a project that needed no
			// prompt was already built.
			isBuildRequired = _activeProject.isBuildRequired();
			if (isBuildRequired) { 
				MessageDialog.openInformation(_shell, Messages.build_failed_dialog_title,
				                                      Messages.build_failed_dialog_message);
				return null;
			}
		}

		//validate if download is allowed
        if (ProjectSafeDataChecker.doesProjectContainSafeData()) {
            // A false feature check for "DOWNLOAD_PROJECT" ends the command before the dialog is
            // created.
            IAuthenticationService authenticationService =
                PASServicePlugin.getPASService(IAuthenticationService.class.getName());
            boolean success = authenticationService.evaluateFeatureExpression(_activeProject, "DOWNLOAD_PROJECT" , true);
            if (!success){
                return null;
            }          
        }

		// Reached only when every check above passed; execute still returns null.
		DownloadToSDCardDialog dlg = new DownloadToSDCardDialog(_shell, _activeProject);
		dlg.open();

		return null;
	}

}
