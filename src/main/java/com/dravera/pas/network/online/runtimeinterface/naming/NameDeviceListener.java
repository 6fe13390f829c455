package com.dravera.pas.network.online.runtimeinterface.naming;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesManager;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesProcessManager;
import com.dravera.pas.platform.communication.service.AdminClient;
import com.dravera.pas.platform.communication.service.IListener;
import com.dravera.pas.platform.communication.service.IMessage;
import com.dravera.pas.platform.communication.service.IService;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.INetworkAdapterService;

import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This listener parses and displays the response received from the device after
 * the naming is done.
 * 
 *
 */
public class NameDeviceListener implements IListener {

	/** Holds the latch to ensure that the caller is waiting for response */
	private CountDownLatch _namingResponseLatch;

	/**
	 * Once the message is received from the device, this Device service is
	 * {@link IService#release()} to unsubscribe from the listener
	 */
	private IService _service;

	/**
	 * @param service
	 *            to bind the {@link NameDeviceListener} via
	 *            {@link IService#bind(IListener, String...)}
	 * @param newDeviceName
	 *            name given to the device
	 * @param newIpAddress
	 *            ip address given to the device
	 * @param latch
	 *            to notify the caller once the response is received from the
	 *            device
	 * @param originalDeviceName
	 *            name of the device before the naming
	 * @param orderNo
	 *            order number of the device as a decimal string
	 */
	public NameDeviceListener(IService service, String newDeviceName,
			String newIpAddress, CountDownLatch latch, String originalDeviceName, String orderNo) {
		this._service = service;
		this._newDeviceName = newDeviceName;
		this._newDeviceIP = newIpAddress;
		this._namingResponseLatch = latch;
		this._originalDeviceName = originalDeviceName;
		// Integer.parseInt throws NumberFormatException for a null or non-decimal order number, so
		// the listener cannot be created with one.
		this._orderNo = Integer.parseInt(orderNo);
	}

	/**
	 * newly assigned device name
	 */
	private String _newDeviceName;

	/**
	 * newly assigned device IP address
	 */
	private String _newDeviceIP;
	
	/**
	 * original device name. Used as title of the error dialog
	 */
	private String _originalDeviceName;

	/**
	 * order number of the device
	 */
	private int _orderNo;

	/**
	 * The value of para_resp_status that marks a successful naming; any other status opens the
	 * error dialog instead.
	 */
	private static final int NAMING_SUCCESSFUL = 0;
	
	/**
	 * Parses the response sent by the device and releases the latch so the
	 * caller is notified about the completion of the method execution
	 */
	@Override
	public void receive(IMessage message) {
		getLogger().debug("message received: " + message.getID());
		// ignore messages with other IDs: the service stays bound for the naming response
		if (message.getID() != NameDevice.NAME_DEVICE_MESSAGE_ID)
			return;
		try {
			JSONObject jobj = new JSONObject(message.getContents());
			// The cast expects para_resp_status to be a JSON integer; a missing key throws
			// JSONException, which is only logged below.
			Integer response = (Integer) jobj.get("para_resp_status");
			if (response != NAMING_SUCCESSFUL) {
				if (PlatformUI.isWorkbenchRunning()) {
					// syncExec blocks this listener thread until the user closes the dialog, so
					// the service is released in the finally block only afterwards.
					Display.getDefault().syncExec(new Runnable() {
						@Override
						public void run() {
							MessageDialog.openError(Display.getDefault().getActiveShell(),
									_originalDeviceName, Messages.deviceNamingFailed_MESSAGE_TEXT);
						}
					});
				}
				// Returning here still runs the finally block, so the service is released after a
				// failed naming too.
				return;	
			}
			
			// notify the caller if a latch is set
			if (_namingResponseLatch != null) {
				// Counting down before the dialog lets the waiting caller continue while the
				// success message is still open.
				_namingResponseLatch.countDown();
				displayResponseMessage();
				return;
			}
		} catch (JSONException jsEx) {
			ExceptionLogger.logException(jsEx);
		} finally {
			getLogger().debug("releasing the service");
			// no need to listen for any more incoming calls
			_service.release();
		}
	}
	
	private static Logger logger = null;
	
	/**
	 * Created lazily on first use and shared by all instances.
	 */
	public static Logger getLogger() {
	    if (logger == null) {
	      logger = PlatformCorePlugin.getLogger(NameDeviceListener.class);
	    }
	    return logger;
	}

	/**
	 * Displays information message to the user that the naming is successfully done
	 */
	private void displayResponseMessage() {
		if (PlatformUI.isWorkbenchRunning()) {
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openInformation(
							Display.getDefault().getActiveShell(),
							Messages.changeNameAndIPAddressReboot_MSG_DIALOG_TITLE,
							NLS.bind(Messages.changeNameAndIPAddressReboot_MESSAGE_TEXT,
									_newDeviceName, _newDeviceIP));
				}
			});
		}
		
		// The runtime is reinitialized only for order number 0, and only when the new device IP
		// equals the PC address reported by the network adapter service.
		if (_orderNo == 0) {
		    INetworkAdapterService networkAdapterService = PASServicePlugin.getPASService(INetworkAdapterService.class.getName());
		    String currentlyUsedPcIPAddress = networkAdapterService.getPASPCIPAddress();
		    if (_newDeviceIP.equals(currentlyUsedPcIPAddress)) {
	            // LED watch subscriptions are dropped and the listeners refreshed before the
	            // runtime is uninitialized.
	            if (LedStatesProcessManager.instance().getCurrentLEDVariWatchProcess() != null) {
	                LedStatesProcessManager.instance().getCurrentLEDVariWatchProcess().unsubscribeAll();
	                LedStatesManager.instance().updateListeners();
	            }

	            // perform UnInit + Init for the IP Address change at runtime
	            AdminClient.runtimeUninit();
	            AdminClient.runtimeInit();
		    }
		}
	}
}
