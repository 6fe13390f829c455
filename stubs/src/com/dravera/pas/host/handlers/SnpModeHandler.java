/*
 * Stand-in for PAS's device plug-in command "safetyNET p Scheduling Mode": opens the network online
 * plug-in's scheduling mode dialog on the active project.
 */
package com.dravera.pas.host.handlers;

import com.dravera.pas.device.internal.resources.Messages;
import com.dravera.pas.network.online.download.SnpModeSelectionDialog;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;
import com.dravera.pas.platform.logic.resources.IPasProject;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Sets the safetyNET p scheduling mode of the devices of the active project.
 */
public class SnpModeHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		IPasProject project = PlatformLogicPlugin.getProjectManager().getActivePasProject();
		if (project != null) {
			new SnpModeSelectionDialog(HandlerUtil.getActiveShell(event), Messages._UI_snp_scheduling_mode_dialog_title, project,
					Boolean.FALSE).open();
		}
		return null;
	}
}
