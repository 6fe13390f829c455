package com.dravera.pas.network.online.download;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Closes the information boxes that the SD card dialogs open when they are done.
 */
final class SdCardDialogTestSupport {

	private SdCardDialogTestSupport() {
	}

	/**
	 * Closes the next message box that opens, with OK.
	 */
	static void closeNextMessageBox() {
		Display display = Display.getDefault();
		display.timerExec(200, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof MessageDialog) {
						((MessageDialog) shell.getData()).close();
						return;
					}
				}
				display.timerExec(200, this);
			}
		});
	}
}
