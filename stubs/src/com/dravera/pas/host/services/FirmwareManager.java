/*
 * Stand-in for PAS's firmware manager (IFirmwareManager). The firmware manager of PAS is not part of
 * this host: launching it tells the user so, and no firmware update ever runs.
 */
package com.dravera.pas.host.services;

import com.dravera.pas.host.HostMessages;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.services.core.logic.interfaces.IFirmwareManager;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * The firmware manager of the host.
 */
public class FirmwareManager implements IFirmwareManager {

	@Override
	public void launchFirwmareManager(boolean scanNetworkSelected) {
		PlatformCorePlugin.getLogger(FirmwareManager.class).info("Firmware manager requested (network scan: " //$NON-NLS-1$
				+ scanNetworkSelected + ")"); //$NON-NLS-1$
		Display display = Display.getDefault();
		display.syncExec(() -> MessageDialog.openInformation(display.getActiveShell(), HostMessages.FirmwareManager_TITLE,
				HostMessages.FirmwareManager_MESSAGE_NotInHost));
	}

	@Override
	public boolean isUpdateFirmwareInProgress() {
		return false;
	}
}
