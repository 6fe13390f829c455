package com.dravera.pas.network.online.runtimeinterface.reset;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesProcessManager;
import com.dravera.pas.network.online.runtimeinterface.ledstates.variwatch.LEDStatesVariableWatchProcess;
import com.dravera.pas.network.online.runtimeinterface.util.DeviceOnlineUtils;
import com.dravera.pas.platform.communication.service.IMessage;
import com.dravera.pas.platform.communication.service.IService;
import com.dravera.pas.platform.communication.service.Message;
import com.dravera.pas.platform.communication.service.ServiceProvider;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.sspbuildsystem.logic.internal.SspBuildSystemIdUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.json.JSONStringer;

/**
 * Resets devices through their device manager (cold, warm, boot and original
 * reset) and tells the user the outcome.
 */
public class ResetDeviceService {

	/** The id of the reset message */
	public static final int RESET_MESSAGE_ID = 4;

	/** How long a cold or warm reset may take until the device replies */
	private static final long RESET_TIMEOUT_SECS = 30;

	/** How long an original reset may take until the device replies */
	private static final long ORIGINAL_RESET_TIMEOUT_SECS = 40;

	private static final String COLD = "cold"; //$NON-NLS-1$
	private static final String WARM = "warm"; //$NON-NLS-1$
	private static final String BOOT = "boot"; //$NON-NLS-1$
	private static final String ORIGINAL = "original"; //$NON-NLS-1$

	private static ResetDeviceService _instance;

	/** The listener of the last reset request */
	private volatile ResetDeviceListener _resetListener;

	private ResetDeviceService() {
	}

	/**
	 * @return the single instance
	 */
	public static synchronized ResetDeviceService instance() {
		if (_instance == null) {
			_instance = new ResetDeviceService();
		}
		return _instance;
	}

	/**
	 * @return the listener of the last reset request: it holds the device's
	 *         reset status once the device replied
	 */
	public ResetDeviceListener getResetListener() {
		return _resetListener;
	}

	/**
	 * Cold resets a device (its resources restart, retained data cleared) and
	 * waits for its reply. The device's LEDs are watched again afterwards.
	 *
	 * @param device the device
	 * @param projectName the project on the device
	 * @param silent true to tell the user nothing (e.g. when the devices of a
	 *            project are reset together); false to show the outcome
	 * @return true if the device was reset
	 */
	public boolean performColdReset(NetworkOnlineDeviceEntry device, String projectName, boolean silent) {
		return performResourceReset(device, projectName, COLD, silent);
	}

	/**
	 * Warm resets a device (its resources restart) and waits for its reply. The
	 * device's LEDs are watched again afterwards.
	 *
	 * @param device the device
	 * @param projectName the project on the device
	 * @param silent true to tell the user nothing (e.g. when the devices of a
	 *            project are reset together); false to show the outcome
	 * @return true if the device was reset
	 */
	public boolean performWarmReset(NetworkOnlineDeviceEntry device, String projectName, boolean silent) {
		return performResourceReset(device, projectName, WARM, silent);
	}

	/**
	 * Reboots a device. Returns at once; the latch is counted down when the
	 * device replied (then {@link #getResetListener()} holds its status) or at
	 * once if the request could not be sent.
	 *
	 * @param device the device
	 * @param responseLatch counted down on the device's reply
	 */
	public void performBootReset(NetworkOnlineDeviceEntry device, CountDownLatch responseLatch) {
		getLogger().info("boot reset of device " + device.getDeviceName());
		// Nothing was sent, so no reply will count the latch down; the caller would otherwise wait
		// in vain.
		if (sendReset(device, BOOT, responseLatch) == null) {
			responseLatch.countDown();
		}
	}

	/**
	 * Original resets a device: it loses its project, project backup and device
	 * key, gets its factory name and reboots. Waits for the device's reply and
	 * shows the outcome, then counts the latch down.
	 *
	 * @param device the device
	 * @param responseLatch counted down when the reset is over, whatever its
	 *            outcome
	 */
	public void performOriginalReset(NetworkOnlineDeviceEntry device, CountDownLatch responseLatch) {
		try {
			getLogger().info("original reset of device " + device.getDeviceName());
			Integer status = sendResetAndWait(device, ORIGINAL, ORIGINAL_RESET_TIMEOUT_SECS);
			showOutcome(device, ORIGINAL, status);
		} finally {
			// In finally, so the caller is released even if sending or showing the outcome throws.
			responseLatch.countDown();
		}
	}

	private boolean performResourceReset(NetworkOnlineDeviceEntry device, String projectName, String resetType,
			boolean silent) {
		getLogger().info(resetType + " reset of device " + device.getDeviceName() + " with project " + projectName);
		Integer status = sendResetAndWait(device, resetType, RESET_TIMEOUT_SECS);
		// Done before showing the outcome, because the dialog blocks until closed. Done whatever
		// the outcome, even after a timeout.
		watchLEDsAgain(device);
		if (!silent) {
			showOutcome(device, resetType, status);
		}
		// Only status 0 counts as reset. A timeout (-1) or an unsent request (null) is false.
		return status != null && status.intValue() == 0;
	}

	/**
	 * @return the device's status, {@link ResetDeviceListener#NO_RESPONSE} on
	 *         timeout, null if the request could not be sent
	 */
	private Integer sendResetAndWait(NetworkOnlineDeviceEntry device, String resetType, long timeoutSecs) {
		CountDownLatch replied = new CountDownLatch(1);
		ResetDeviceListener listener = sendReset(device, resetType, replied);
		if (listener == null) {
			return null;
		}
		try {
			// The await's result is ignored: on timeout the listener still holds NO_RESPONSE,
			// which is returned.
			replied.await(timeoutSecs, TimeUnit.SECONDS);
		} catch (InterruptedException interruptedEx) {
			ExceptionLogger.logException(interruptedEx);
			// Restores the interrupt flag; the status read next is usually NO_RESPONSE.
			Thread.currentThread().interrupt();
		}
		return listener.getResetStatus();
	}

	/**
	 * Sends the reset request.
	 *
	 * @return the listener awaiting the reply, null if the request could not be
	 *         sent
	 */
	private ResetDeviceListener sendReset(NetworkOnlineDeviceEntry device, String resetType, CountDownLatch latch) {
		IService service = ServiceProvider.getInstance().getService(DeviceOnlineUtils.DEVICE_SERVICE_ID);
		ResetDeviceListener listener = new ResetDeviceListener(service, latch);
		// Replaced on every request, so getResetListener always refers to the latest reset, not
		// necessarily the caller's.
		_resetListener = listener;
		JSONStringer contents = new JSONStringer();
		contents.object()
			.key("para_destinationName").value(SspBuildSystemIdUtils.getDeviceManagerId(device.getDeviceName()))
			.key("para_resetType").value(resetType)
			.endObject();
		IMessage request = new Message(RESET_MESSAGE_ID, contents);
		// The id is set before sending, so a reply arriving during send is already matched.
		listener.setRequestId(request.getRequestID());
		if (service.send(request, listener).getID() != 0) {
			getLogger().warn("reset request not sent to device " + device.getDeviceName());
			// Released here because no reply will come for the listener to release it.
			service.release();
			return null;
		}
		return listener;
	}

	private void watchLEDsAgain(NetworkOnlineDeviceEntry device) {
		LEDStatesVariableWatchProcess ledProcess = LedStatesProcessManager.instance().getCurrentLEDVariWatchProcess();
		if (ledProcess == null) {
			return;
		}
		try {
			ledProcess.subscribeForDevice(device.getDeviceName(), device.getDeviceOrderNumber(),
					device.getReleaseCycleNumber());
		} catch (RuntimeException ex) {
			ExceptionLogger.logException(ex);
		}
	}

	/**
	 * Tells the user the outcome of a reset, if the workbench runs.
	 */
	private void showOutcome(final NetworkOnlineDeviceEntry device, String resetType, Integer status) {
		final boolean success = status != null && status.intValue() == 0;
		final String message;
		if (status == null) {
			message = Messages.Reset_Device_Cannot_Contact_Device;
		} else if (status.intValue() == ResetDeviceListener.NO_RESPONSE) {
			// Any type other than cold or warm gets the original-reset texts and title.
			message = COLD.equals(resetType) ? Messages.coldResetTimedOut_MESSAGE_TEXT
					: WARM.equals(resetType) ? Messages.warmResetTimedOut_MESSAGE_TEXT
							: Messages.originalResetTimedOut_MESSAGE_TEXT;
		} else if (success) {
			message = COLD.equals(resetType) ? Messages.coldResetSuccessful_MESSAGE_TEXT
					: WARM.equals(resetType) ? Messages.warmResetSuccessful_MESSAGE_TEXT
							: Messages.originalResetSuccessful_MESSAGE_TEXT;
		} else {
			message = COLD.equals(resetType) ? Messages.coldResetUnsuccessful_MESSAGE_TEXT
					: WARM.equals(resetType) ? Messages.warmResetUnsuccessful_MESSAGE_TEXT
							: Messages.originalResetUnsuccessful_MESSAGE_TEXT;
		}
		final String title = COLD.equals(resetType) ? Messages.DialogBoxHeaderColdReset
				: WARM.equals(resetType) ? Messages.DialogBoxHeaderWarmReset : Messages.deviceResetTitle_MSG_DIALOG_TITLE;
		// Logged before the workbench check, so the outcome is recorded even without a workbench.
		getLogger().info(device.getDeviceName() + ": " + message);
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		// syncExec blocks the resetting thread until the dialog is closed; on the display thread
		// it runs at once.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				if (success) {
					MessageDialog.openInformation(Display.getDefault().getActiveShell(), title, message);
				} else {
					MessageDialog.openError(Display.getDefault().getActiveShell(), title, message);
				}
			}
		});
	}

	private static Logger getLogger() {
		return PlatformCorePlugin.getLogger(ResetDeviceService.class);
	}
}
