package com.dravera.pas.network.online.runtimeinterface.reset;

import com.dravera.pas.platform.communication.service.IListener;
import com.dravera.pas.platform.communication.service.IMessage;
import com.dravera.pas.platform.communication.service.IService;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives a device's reply to a reset request: keeps its status, releases
 * the latch the caller waits on, and releases the service.
 */
public class ResetDeviceListener implements IListener {

	/** The reset status before the device replied */
	public static final int NO_RESPONSE = -1;

	private final IService _service;
	private final CountDownLatch _responseLatch;
	/**
	 * Set by the requesting thread and read in receive on the communication thread. The status is
	 * read by the waiting thread.
	 */
	private volatile int _requestId;
	private volatile int _resetStatus = NO_RESPONSE;

	/**
	 * @param service the service the request goes through; released on the
	 *            reply
	 * @param responseLatch counted down on the reply
	 */
	public ResetDeviceListener(IService service, CountDownLatch responseLatch) {
		_service = service;
		_responseLatch = responseLatch;
	}

	/**
	 * @param requestId the id of the reset request whose reply is awaited
	 */
	void setRequestId(int requestId) {
		_requestId = requestId;
	}

	/**
	 * @return the status of the device's reply: 0 if the device was reset, a
	 *         device status if not, {@link #NO_RESPONSE} if it did not reply
	 */
	public int getResetStatus() {
		return _resetStatus;
	}

	@Override
	public void receive(IMessage message) {
		// Other messages and replies to other requests leave the latch alone, so the waiter keeps
		// waiting.
		if (message.getID() != ResetDeviceService.RESET_MESSAGE_ID || message.getRequestID() != _requestId) {
			return;
		}
		try {
			// If the reply cannot be parsed, the status stays NO_RESPONSE and callers treat it
			// like a timeout.
			_resetStatus = new JSONObject(message.getContents()).getInt("para_resp_status");
		} catch (JSONException jsonEx) {
			ExceptionLogger.logException(jsonEx);
			PlatformCorePlugin.getLogger(ResetDeviceListener.class).error("malformed reset reply: " + message);
		} finally {
			_responseLatch.countDown();
			_service.release();
		}
	}
}
