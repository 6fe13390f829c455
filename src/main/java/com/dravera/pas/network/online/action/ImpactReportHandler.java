/*
 * Runs the compare-online-and-offline command. After logging the click it passes the user through
 * a fixed chain of gates and opens the impact report dialog only if every gate lets it through.
 * The gates are, in order: the save prompt for unsaved changes, a save-and-build prompt when
 * needed, a check for other online activity, and a local runtime sync. Any refusal returns early.
 */
package com.dravera.pas.network.online.action;

import com.dravera.pas.network.online.impact.report.ImpactReportDialog;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.gui.internal.PASMessages;
import com.dravera.pas.platform.gui.internal.custom.handlers.BuildProjectHandler;
import com.dravera.pas.platform.gui.util.EditorLinkUtil;
import com.dravera.pas.platform.gui.util.OnlineOpenEditorActivityUtil;
import com.dravera.pas.platform.gui.util.ProjectSyncUtil;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;
import com.dravera.pas.platform.logic.resources.IPasProject;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.swt.widgets.Display;

/**
 * Handler that compares the online and offline project and opens the impact report.
 */
public class ImpactReportHandler extends AbstractHandler implements IHandler{

	/**
	 * Looks up the class logger on each call instead of caching it.
	 */
	private static Logger getLogger() {
		return PlatformCorePlugin.getLogger(ImpactReportHandler.class);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		PlatformCorePlugin.getUserActionsLogger().log(Level
				.toLevel("USER_ACTION"),
				"Compare online and offline project menu is clicked");

		IPasProject iPasProject = PlatformLogicPlugin.getProjectManager()
				.getActivePasProject();
		// A false result means the user declined to continue, so the command logs that choice and
		// stops.
		if (!EditorLinkUtil.continueWithOptionToSaveChangesUsingICM(
				PASMessages.RuntimeFilesSaveChangesDialog_TITLE,
				PASMessages.RuntimeFilesSaveChangesDialog_LABEL_UnsavedChanges)) {
			PlatformCorePlugin
					.getUserActionsLogger()
					.log(Level
							.toLevel("USER_ACTION"),
							"Compare online and offline, user opted not to build and continue");
			return null;
		}
		// Only a project flagged as needing a build gets the save-and-build prompt, and declining
		// it ends the command.
		if (iPasProject.isBuildRequired()) {
			BuildProjectHandler buildProjectHandler = new BuildProjectHandler();
			if (buildProjectHandler.promptUserToSaveAndBuild() == false) {
				PlatformCorePlugin
						.getUserActionsLogger()
						.log(Level
								.toLevel("USER_ACTION"),
								"Compare online and offline, user opted not to build and continue");
				return null;
			}
		}
		// True means another online activity is running; the diagnostic LED watch alone does not
		// block the compare.
		if (OnlineOpenEditorActivityUtil
				.isOnlineActivityInProgressOtherThanDiagLEDWatch(PASMessages.OnlineActivity_Cannot_OnlineCompare_Message)) {
			return null;
		}
		if (!ProjectSyncUtil.syncLocalRuntimeIfNecessary()) {
			return null;
		}
		
		// Display.getCurrent() returns null off the UI thread, so execute must be called on it.
		ImpactReportDialog impReport = new ImpactReportDialog(Display.getCurrent().getActiveShell());
		impReport.open();
		return null;
	}
}
