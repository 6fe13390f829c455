/*
 * Stand-in for PAS's device plug-in command "Bind Project to SD Card": opens the network online
 * plug-in's bind dialog on the active project.
 */
package com.dravera.pas.host.handlers;

import com.dravera.pas.network.online.download.BindProjectToDeviceSdCardDialog;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;
import com.dravera.pas.platform.logic.resources.IPasProject;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Binds the devices of the active project to SD card serial numbers.
 */
public class BindToSdCardHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		IPasProject project = PlatformLogicPlugin.getProjectManager().getActivePasProject();
		if (project != null) {
			new BindProjectToDeviceSdCardDialog(HandlerUtil.getActiveShell(event), Messages.BIND_TO_SD_CARD_DIALOG_TITLE, project,
					Boolean.FALSE).open();
		}
		return null;
	}
}
