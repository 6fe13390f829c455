package com.dravera.pas.network.online.runtimeinterface.util;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.scan.ScanNetwork;
import com.dravera.pas.platform.communication.service.IListener;
import com.dravera.pas.platform.communication.service.IMessage;
import com.dravera.pas.platform.communication.service.IService;
import com.dravera.pas.platform.communication.service.Message;
import com.dravera.pas.platform.communication.service.ServiceProvider;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Talks to the devices on the network through the device service of the
 * runtime: single requests with their reply, and the wait for a device that
 * reboots.
 */
public class DeviceOnlineUtils {

	/** The id of the runtime's device service */
	public static final int DEVICE_SERVICE_ID = 10;

	/** How long one look for a rebooting device waits for its answer */
	private static final long ONLINE_CHECK_INTERVAL_MS = 1000;

	private static DeviceOnlineUtils _instance;

	private DeviceOnlineUtils() {
	}

	/**
	 * @return the single instance
	 */
	public static synchronized DeviceOnlineUtils instance() {
		if (_instance == null) {
			_instance = new DeviceOnlineUtils();
		}
		return _instance;
	}

	/**
	 * Waits until a device answers on the network again, e.g. after a reboot:
	 * looks for it with a network scan about once a second.
	 *
	 * @param device the device
	 * @param attempts how many times to look for it, about one second each
	 * @return true as soon as the device answers; false if it did not answer
	 *         in all attempts
	 */
	public boolean waitForDeviceToComeOnline(NetworkOnlineDeviceEntry device, int attempts) {
		// With zero or fewer attempts, this returns false without looking for the device.
		for (int attempt = 0; attempt < attempts; attempt++) {
			long start = System.currentTimeMillis();
			// Each look waits up to 1000 ms for the device's reply.
			if (isDeviceAnswering(device.getDeviceName(), ONLINE_CHECK_INTERVAL_MS)) {
				return true;
			}
			try {
				// Sleeps only for what is left of the second. A look that gave up after 300 ms is
				// followed by a 700 ms sleep; a look that used the whole second gets no sleep.
				long rest = ONLINE_CHECK_INTERVAL_MS - (System.currentTimeMillis() - start);
				if (rest > 0) {
					Thread.sleep(rest);
				}
			} catch (InterruptedException interruptedEx) {
				// Keeps the interrupt flag for the caller and stops waiting.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		getLogger().debug("device " + device.getDeviceName() + " did not come online");
		return false;
	}

	/**
	 * Scans the network and waits for the answer of one device.
	 */
	private boolean isDeviceAnswering(final String deviceName, long timeoutMillis) {
		final CountDownLatch answered = new CountDownLatch(1);
		// A separate service is taken for every call and released in finally.
		IService service = ServiceProvider.getInstance().getService(DEVICE_SERVICE_ID);
		try {
			IMessage sent = service.send(ScanNetwork.createScanMessage(), new IListener() {
				@Override
				public void receive(IMessage message) {
					try {
						// Accepts any scan reply that carries the device name, ignoring case;
						// neither the request id nor the reply status is checked.
						if (message.getID() == ScanNetwork.SCAN_MESSAGE_ID
								&& deviceName.equalsIgnoreCase(new JSONObject(message.getContents()).optString("para_deviceName"))) {
							answered.countDown();
						}
					} catch (JSONException jsonEx) {
						ExceptionLogger.logException(jsonEx);
					}
				}
			});
			// When the message was not sent, this returns false without waiting.
			return sent.getID() == 0 && answered.await(timeoutMillis, TimeUnit.MILLISECONDS);
		} catch (InterruptedException interruptedEx) {
			Thread.currentThread().interrupt();
			return false;
		} finally {
			service.release();
		}
	}

	/**
	 * Sends one request to a device and waits for its reply.
	 *
	 * @param messageId the message id
	 * @param contents the request's JSON contents
	 * @param timeoutMillis how long to wait for the reply
	 * @return the reply's JSON contents (with para_resp_status), or null if the
	 *         request could not be sent or no reply came in time
	 */
	public JSONObject sendRequest(final int messageId, JSONStringer contents, long timeoutMillis) {
		final IMessage request = new Message(messageId, contents);
		// Holds one reply; offer() drops any further one without blocking the listener's thread.
		final BlockingQueue<JSONObject> replies = new ArrayBlockingQueue<JSONObject>(1);
		IService service = ServiceProvider.getInstance().getService(DEVICE_SERVICE_ID);
		try {
			IMessage sent = service.send(request, new IListener() {
				@Override
				public void receive(IMessage message) {
					// Only the reply to this request counts, not other messages with the same id.
					if (message.getID() != messageId || message.getRequestID() != request.getRequestID()) {
						return;
					}
					try {
						replies.offer(new JSONObject(message.getContents()));
					} catch (JSONException jsonEx) {
						ExceptionLogger.logException(jsonEx);
						// An unreadable reply still wakes the waiter, and getStatus() then reads
						// it as -1.
						replies.offer(new JSONObject());
					}
				}
			});
			if (sent.getID() != 0) {
				getLogger().debug("not sent: " + request);
				return null;
			}
			JSONObject reply = replies.poll(timeoutMillis, TimeUnit.MILLISECONDS);
			if (reply == null) {
				getLogger().debug("no reply in time to " + request);
			}
			return reply;
		} catch (InterruptedException interruptedEx) {
			Thread.currentThread().interrupt();
			return null;
		} finally {
			service.release();
		}
	}

	/**
	 * @param reply a reply of {@link #sendRequest(int, JSONStringer, long)}
	 * @return the reply's status (0 = success), or -1 if there is no reply or
	 *         it has no status
	 */
	public static int getStatus(JSONObject reply) {
		return reply == null ? -1 : reply.optInt("para_resp_status", -1);
	}

	private static Logger getLogger() {
		return PlatformCorePlugin.getLogger(DeviceOnlineUtils.class);
	}
}
