/*
 * Part of the host stand-in's online services (stands in for PAS's project server requests): list,
 * read and delete files on a device over the device messages 7, 8 and 9 of the communication
 * service, waiting for the reply.
 */
package com.dravera.pas.host.online;

import com.dravera.pas.platform.communication.service.IMessage;
import com.dravera.pas.platform.communication.service.IService;
import com.dravera.pas.platform.communication.service.Message;
import com.dravera.pas.platform.communication.service.ServiceProvider;
import com.dravera.pas.platform.online.logic.JSONResult;
import com.dravera.pas.sspbuildsystem.logic.util.SSPIDutil;

import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Synchronous file requests to a device's project server.
 */
public final class DeviceFileRequests {

	/** Message id: list the files below a directory. */
	public static final int LIST_FILES = 7;
	/** Message id: read a file. */
	public static final int READ_FILE = 8;
	/** Message id: delete a file or directory. */
	public static final int DELETE_FILE = 9;

	/** How long a request waits for the device's reply, in milliseconds. */
	public static final long RESPONSE_TIMEOUT_MS = 3000;

	private DeviceFileRequests() {
	}

	/**
	 * Sends a file request to a device's project server and waits for the reply.
	 * @param messageId {@link #LIST_FILES}, {@link #READ_FILE} or {@link #DELETE_FILE}
	 * @param projectServerId the id of the device's project server (SSPIDutil.getProjectServerId)
	 * @param path the path on the device
	 * @return the reply, or null if the device did not answer in time
	 */
	public static JSONObject request(int messageId, String projectServerId, String path) {
		IService service = ServiceProvider.getInstance().getService(ServiceProvider.DEVICE_SERVICE);
		try {
			JSONStringer contents = new JSONStringer();
			contents.object().key("para_destinationName").value(projectServerId) //$NON-NLS-1$
					.key("para_path").value(path).endObject(); //$NON-NLS-1$
			final Message request = new Message(messageId, contents);
			final BlockingQueue<IMessage> replies = new LinkedBlockingQueue<IMessage>();
			IMessage sent = service.send(request, reply -> {
				if (reply.getRequestID() == request.getRequestID()) {
					replies.offer(reply);
				}
			});
			if (sent == null || sent.getID() != 0) {
				return null;
			}
			IMessage reply = replies.poll(RESPONSE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
			return reply == null ? null : new JSONObject(reply.getContents());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		} finally {
			service.release();
		}
	}

	/**
	 * Reads a file from a device.
	 * @param deviceName the device's name
	 * @param path the file's path on the device
	 * @param result receives the state of the request
	 * @return the file's contents, or null if the request failed
	 */
	public static byte[] readFile(String deviceName, String path, JSONResult result) {
		JSONObject reply = request(READ_FILE, SSPIDutil.getProjectServerId(deviceName), path);
		result.setResponse(reply);
		if (result.getState() != JSONResult.State.SUCCESS) {
			return null;
		}
		return Base64.getDecoder().decode(reply.optString("para_contents", "")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
