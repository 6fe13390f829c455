package com.dravera.pas.network.online.runtimeinterface.naming;

import com.dravera.pas.network.online.model.NetworkInformation;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.NetworkManagerOnlineEditor;
import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesProcessManager;
import com.dravera.pas.network.online.runtimeinterface.ledstates.variwatch.LEDStatesVariableWatchProcess;
import com.dravera.pas.network.online.runtimeinterface.util.DeviceOnlineUtils;
import com.dravera.pas.platform.communication.service.IListener;
import com.dravera.pas.platform.communication.service.IMessage;
import com.dravera.pas.platform.communication.service.IService;
import com.dravera.pas.platform.communication.service.Message;
import com.dravera.pas.platform.communication.service.ServiceProvider;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.gui.util.ViewUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Names devices: writes a device's name, IP address, subnet mask, standard
 * gateway and DNS servers to the device. The device is found by its serial
 * and order number, so it can be named whatever it is called now.
 */
public class NameDevice {

	/** The id of the name device message */
	public static final int NAME_DEVICE_MESSAGE_ID = 3;

	/** How long a device may take to reply to the naming */
	private static final long NAMING_TIMEOUT_SECS = 30;

	/** The DNS server address of a device without DNS server */
	private static final String NO_DNS_SERVER = "0.0.0.0"; //$NON-NLS-1$

	private static NameDevice _instance;

	private NameDevice() {
	}

	/**
	 * @return the single instance
	 */
	public static synchronized NameDevice instance() {
		if (_instance == null) {
			_instance = new NameDevice();
		}
		return _instance;
	}

	/**
	 * Names a device of the network online table with what the user entered,
	 * in the background. The user is told the outcome; on success the table
	 * entry takes the new name and addresses and its LEDs are watched under
	 * the new name.
	 *
	 * @param newDeviceName the new name
	 * @param newIPAddress the new IP address
	 * @param newSubnetMask the new subnet mask
	 * @param newStandardGateway the new standard gateway
	 * @param device the table entry of the device
	 * @param originalDeviceName the device's name now
	 * @param originalIPAddress the device's IP address now
	 */
	public void nameDeviceFromUI(final String newDeviceName, final String newIPAddress, final String newSubnetMask,
			final String newStandardGateway, final NetworkOnlineDeviceEntry device, final String originalDeviceName,
			final String originalIPAddress) {
		Thread naming = new Thread("Naming device " + originalDeviceName) { //$NON-NLS-1$
			@Override
			public void run() {
				NetworkInformation.IPV4Address addresses = device.getNetworkInformation().getIPV4Address();
				boolean success = nameDevice(originalDeviceName, originalIPAddress, addresses.getSubnetMask(),
						newDeviceName, newIPAddress, newSubnetMask, newStandardGateway,
						device.getProductInformation().getSerialNumber(), device.getDeviceOrderNumber(),
						addresses.getDnsServer1(), addresses.getDnsServer2(), true);
				if (success) {
					takeOverNewNaming(device, newDeviceName, newIPAddress, newSubnetMask, newStandardGateway);
				}
			}
		};
		naming.setDaemon(true);
		naming.start();
	}

	/**
	 * Names a device. The device's reply is handled by a
	 * {@link NameDeviceListener}, which tells the user if the naming failed
	 * (and, when the reply is awaited, that it succeeded).
	 *
	 * @param onlineDeviceName the device's name now
	 * @param onlineDeviceIP the device's IP address now
	 * @param onlineSubnetMask the device's subnet mask now
	 * @param newDeviceName the new name
	 * @param newDeviceIP the new IP address
	 * @param newSubnetMask the new subnet mask
	 * @param newGateway the new standard gateway
	 * @param serialNo the device's serial number
	 * @param orderNo the device's order number (decimal)
	 * @param dnsFirst the first DNS server, null or empty for none
	 * @param dnsSecond the second DNS server, null or empty for none
	 * @param waitForResponse true to wait for the device's reply; false to
	 *            return once the request is sent
	 * @return true if the device was named (when waiting) or the request was
	 *         sent (when not waiting)
	 */
	public boolean nameDevice(String onlineDeviceName, String onlineDeviceIP, String onlineSubnetMask,
			String newDeviceName, String newDeviceIP, String newSubnetMask, String newGateway, String serialNo,
			String orderNo, String dnsFirst, String dnsSecond, boolean waitForResponse) {
		getLogger().info("naming device " + onlineDeviceName + " (" + onlineDeviceIP + ", " + onlineSubnetMask + ") as " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				+ newDeviceName + " (" + newDeviceIP + ", " + newSubnetMask + ", " + newGateway + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		IService service = ServiceProvider.getInstance().getService(DeviceOnlineUtils.DEVICE_SERVICE_ID);
		CountDownLatch namedLatch = waitForResponse ? new CountDownLatch(1) : null;
		service.bind(new NameDeviceListener(service, newDeviceName, newDeviceIP, namedLatch, onlineDeviceName, orderNo),
				onlineDeviceName);

		JSONStringer contents = new JSONStringer();
		contents.object()
			.key("para_serialNo").value(serialNo)
			.key("para_orderNo").value(orderNo)
			.key("para_deviceName").value(newDeviceName)
			.key("para_ipAddress").value(newDeviceIP)
			.key("para_subnetMask").value(newSubnetMask)
			.key("para_gateway").value(newGateway)
			.key("para_dns1").value(isEmpty(dnsFirst) ? NO_DNS_SERVER : dnsFirst)
			.key("para_dns2").value(isEmpty(dnsSecond) ? NO_DNS_SERVER : dnsSecond)
			.endObject();
		final IMessage request = new Message(NAME_DEVICE_MESSAGE_ID, contents);
		final AtomicInteger status = new AtomicInteger(-1);
		final CountDownLatch replied = new CountDownLatch(1);
		IMessage sent = service.send(request, new IListener() {
			@Override
			public void receive(IMessage message) {
				if (message.getID() != NAME_DEVICE_MESSAGE_ID || message.getRequestID() != request.getRequestID()) {
					return;
				}
				try {
					status.set(new JSONObject(message.getContents()).getInt("para_resp_status")); //$NON-NLS-1$
				} catch (JSONException jsonEx) {
					ExceptionLogger.logException(jsonEx);
				} finally {
					replied.countDown();
				}
			}
		});
		if (sent.getID() != 0) {
			getLogger().warn("naming request not sent to device " + onlineDeviceName); //$NON-NLS-1$
			service.release();
			return false;
		}
		if (!waitForResponse) {
			return true;
		}
		try {
			if (!replied.await(NAMING_TIMEOUT_SECS, TimeUnit.SECONDS)) {
				getLogger().warn("no reply to the naming of device " + onlineDeviceName); //$NON-NLS-1$
				service.release();
				return false;
			}
		} catch (InterruptedException interruptedEx) {
			ExceptionLogger.logException(interruptedEx);
			Thread.currentThread().interrupt();
			service.release();
			return false;
		}
		return status.get() == 0;
	}

	/**
	 * The table entry takes the naming the device took; its LEDs are watched
	 * under the new name and the network online editor shows it.
	 */
	private void takeOverNewNaming(NetworkOnlineDeviceEntry device, String newDeviceName, String newIPAddress,
			String newSubnetMask, String newStandardGateway) {
		LEDStatesVariableWatchProcess ledProcess = LedStatesProcessManager.instance().getCurrentLEDVariWatchProcess();
		if (ledProcess != null) {
			ledProcess.unsubscribeForDevice(device);
		}
		device.setDeviceName(newDeviceName);
		device.getNetworkInformation().getIPV4Address().setDeviceIP(newIPAddress);
		device.getNetworkInformation().getIPV4Address().setSubnetMask(newSubnetMask);
		device.getNetworkInformation().getIPV4Address().setStandardGateway(newStandardGateway);
		if (ledProcess != null) {
			try {
				ledProcess.subscribeForDevice(newDeviceName, device.getDeviceOrderNumber(), device.getReleaseCycleNumber());
			} catch (RuntimeException ex) {
				ExceptionLogger.logException(ex);
			}
		}
		if (PlatformUI.isWorkbenchRunning()) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					IEditorPart editorPart = ViewUtils.getEditorByInstanceOf(NetworkManagerOnlineEditor.class);
					if (editorPart instanceof NetworkManagerOnlineEditor) {
						((NetworkManagerOnlineEditor) editorPart).refresh();
					}
				}
			});
		}
	}

	private static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	private static Logger getLogger() {
		return PlatformCorePlugin.getLogger(NameDevice.class);
	}
}
