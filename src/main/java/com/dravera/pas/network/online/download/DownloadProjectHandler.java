/*
 * Runs when the download command fires and opens the download dialog only after a chain of checks
 * passes. In order, it applies pending property sheet edits, offers save-and-build, checks the
 * build again, refuses when another online activity is running, checks the download feature for
 * projects with safe data, checks the runtime address binding and the OPC configuration overwrite,
 * and asks for confirmation when the project has no recorded build version. Any failing step
 * returns null and opens nothing.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.gui.internal.PASMessages;
import com.dravera.pas.platform.gui.internal.custom.handlers.BuildProjectHandler;
import com.dravera.pas.platform.gui.util.EditorLinkUtil;
import com.dravera.pas.platform.gui.util.OnlineOpenEditorActivityUtil;
import com.dravera.pas.platform.gui.util.ProjectSyncUtil;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;
import com.dravera.pas.platform.logic.fslogin.ProjectSafeDataChecker;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.IAuthenticationService;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * This Handler handles the Download Toolbar item . It does the initial
 * validation , and Checks like Build project before the Download is
 * launched etc. 
 *
 */
public class DownloadProjectHandler extends AbstractHandler
{
    
    /**
     * Created on the first call to getLogger and reused after that.
     */
    private static Logger logger = null;

    public static Logger getLogger()
    {
        if (logger == null)
        {
            logger = PlatformCorePlugin.getLogger(DownloadProjectHandler.class);
        }
        return logger;
    }
    
	/**
	 * Always returns null; the only effect is whether the download dialog opens.
	 */
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException
	{

		// The project is dereferenced below without a null check, so this handler needs an active
		// project.
		IPasProject activeProject = PlatformLogicPlugin.getProjectManager()
												.getActivePasProject(); 
		
		//apply the pending properties section change for editors.
		//the diagnostic, led watch is anyway an editor
		EditorLinkUtil.handlePendingPropertySheetChange();
		
		PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), "Starting download");
		Shell shell = Display.getDefault().getActiveShell();

		// check for the build status of Project
		boolean isBuildRequired = true;
		// Overwrites the initial true, so the project's own answer decides whether to prompt.
		isBuildRequired = activeProject.isBuildRequired();

		// Incase , on cancel , do not open dialog
		if (isBuildRequired || PlatformUI.getWorkbench()
									.getActiveWorkbenchWindow().getActivePage()
									.getDirtyEditors().length > 0)
		{
			BuildProjectHandler buildProjectHandler = new BuildProjectHandler();
			// A false result ends the command without a dialog.
			if (!buildProjectHandler.promptUserToSaveAndBuild())
			{
				return null;
			}

		}

		// Read again because the prompt above may have built the project, which can clear the
		// flag.
		isBuildRequired = activeProject.isBuildRequired();

		// checks if build is still required , then cannot open the Dialog
		if (isBuildRequired)
		{
			MessageDialog.openInformation(shell, Messages.build_failed_dialog_title,
					Messages.build_failed_dialog_message);
			return null;
		}
		
		// The helper receives the message meant for a blocked download, and a true result aborts
		// the command.
		boolean onlineActivityInProgress = OnlineOpenEditorActivityUtil
				.isOnlineActivityInProgressOtherThanDiagLEDWatch(PASMessages.OnlineActivity_Cannot_Download_Message);
		if (onlineActivityInProgress){
			return null;
		}

		//validate if download is allowed
        if (ProjectSafeDataChecker.doesProjectContainSafeData()) {
            // Only projects that contain safe data go through this "DOWNLOAD_PROJECT" feature
            // check, and a false result stops the download.
            IAuthenticationService authenticationService =
                (IAuthenticationService) PASServicePlugin
                .getPASService(IAuthenticationService.class.getName());
            boolean success = authenticationService.evaluateFeatureExpression(activeProject, "DOWNLOAD_PROJECT" , true);
            if (!success){
                return null;
            }          
        }
        
        // The remaining checks run only after the build and authorization checks, and either one
        // can end the command.
        if (ProjectSyncUtil.isRuntimeBoundToRightAddress() == false) {
            return null;
        }

        if (ProjectSyncUtil.okToOverWriteOpcConfig() == false) {
          return null;
        }
        
        // A null PAS_VERSION_BUILT_WITH property leads to a confirmation prompt; OK continues and
        // Cancel stops, while any non-null value skips the prompt.
        String versionDownloadedFrom = activeProject.getInternalProperty(IPasProject.Prop.PAS_VERSION_BUILT_WITH);
        boolean isOkToContinue = true;
        if(versionDownloadedFrom == null ){
            isOkToContinue = MessageDialog.openConfirm(shell, PASMessages.OnlineActivity_TITLE, 
                        Messages.download_local_only_warning_message);
        }
        if (isOkToContinue) {
        	DownloadDialog dlg = new DownloadDialog(shell, activeProject);
        
        	dlg.open();
        }
        return null;
	}
	
	/**
	 * Always enabled, so the checks in execute are the only gate.
	 */
	@Override
	public boolean isEnabled(){
		return true;
	}

}
