/*
 * Part of the host stand-in's simulated device network: the device service (id 10) of the
 * communication service stand-in. It carries the messages of the table in DESIGN.md to the
 * simulated devices and their replies back.
 */
package com.dravera.pas.host.sim;

import com.dravera.pas.platform.communication.service.IListener;
import com.dravera.pas.platform.communication.service.IMessage;
import com.dravera.pas.platform.communication.service.IService;
import com.dravera.pas.platform.communication.service.Message;
import com.dravera.pas.platform.core.PlatformCorePlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A handle of the device service. Messages are handled on a thread of their own, a little
 * later, as a network would; replies go to the listener given to
 * {@link #send(IMessage, IListener)} and to the bound listeners.
 */
public class SimulatedService implements IService {

	/** How long a message takes to reach a device and its reply to come back, in ms. */
	private static final long LATENCY_MS = 5;

	private static final ExecutorService NETWORK = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "Simulated device network");
		thread.setDaemon(true);
		return thread;
	});

	private final List<Binding> _bindings = new CopyOnWriteArrayList<Binding>();
	private volatile boolean _released;

	@Override
	public IMessage send(final IMessage message, final IListener listener) {
		if (_released || message == null || message.getID() < 1 || message.getID() > 9) {
			return new Message(-1, message == null ? 0 : message.getRequestID(), "{}");
		}
		final JSONObject request;
		try {
			request = new JSONObject(message.getContents());
		} catch (JSONException e) {
			getLogger().warn("not sent, no JSON: " + message);
			return new Message(-1, message.getRequestID(), "{}");
		}
		NETWORK.execute(() -> {
			try {
				handle(message, request, listener);
			} catch (RuntimeException e) {
				getLogger().error("simulated network failed on " + message, e);
			}
		});
		return new Message(0, message.getRequestID(), "{}");
	}

	@Override
	public void bind(IListener listener, String... deviceNames) {
		_bindings.add(new Binding(listener, deviceNames));
	}

	@Override
	public void release() {
		_released = true;
		_bindings.clear();
	}

	private void handle(IMessage message, JSONObject request, IListener listener) {
		SimulatedNetwork network = SimulatedNetwork.instance();
		int id = message.getID();
		if (id == 1) {
			for (SimulatedDevice device : network.getDevices()) {
				if (device.isAnswering()) {
					JSONObject reply = status(SimulatedDevice.OK);
					reply.put("para_deviceName", device.getName());
					reply.put("para_orderNo", device.getOrderNo());
					reply.put("para_releaseCycle", device.getReleaseCycle());
					reply.put("para_serialNo", device.getSerialNo());
					reply.put("para_ipAddress", device.getIpAddress());
					reply.put("para_subnetMask", device.getSubnetMask());
					reply.put("para_gateway", device.getGateway());
					reply.put("para_dns1", device.getDns1());
					reply.put("para_dns2", device.getDns2());
					reply.put("para_macAddress", device.getMacAddress());
					reply.put("para_vendorId", device.getVendorId());
					reply.put("para_firmwareVersion", device.getFirmwareVersion());
					deliver(message, reply, listener, device.getName());
				}
			}
			return;
		}
		SimulatedDevice device = id == 3
				? network.findBySerialAndOrder(request.optString("para_serialNo"), request.optString("para_orderNo"))
				: network.findByDestination(request.optString("para_destinationName", null));
		if (device == null || !device.isAnswering()) {
			getLogger().debug("no answer to " + message);
			return;
		}
		String nameBefore = device.getName();
		JSONObject reply;
		switch (id) {
		case 2:
			reply = status(device.setProperty(request.optString("para_propertyName"), request.opt("para_propertyValue")));
			break;
		case 3:
			reply = status(device.name(request.optString("para_deviceName", null), request.optString("para_ipAddress", null),
					request.optString("para_subnetMask", null), request.optString("para_gateway", null),
					request.optString("para_dns1", null), request.optString("para_dns2", null)));
			break;
		case 4:
			reply = status(device.reset(request.optString("para_resetType")));
			break;
		case 5:
			reply = status(device.resourceService(request.optString("para_resource"), request.optString("para_function")));
			break;
		case 6:
			Object blink = request.opt("para_blink");
			reply = status(blink instanceof Boolean || "true".equals(blink) || "false".equals(blink)
					? device.setBlinking(Boolean.parseBoolean(String.valueOf(blink))) : SimulatedDevice.INVALID);
			break;
		case 7:
			List<String> files = device.listFiles(request.optString("para_path"));
			reply = status(files == null ? SimulatedDevice.NOT_SUPPORTED : SimulatedDevice.OK);
			JSONArray items = new JSONArray();
			if (files != null) {
				for (String path : files) {
					int slash = path.lastIndexOf('/');
					JSONObject item = new JSONObject();
					item.put("name", path.substring(slash + 1));
					item.put("parentPath", slash < 0 ? "" : path.substring(0, slash));
					items.put(item);
				}
			}
			reply.put("para_files", items);
			break;
		case 8:
			byte[] contents = device.readFile(request.optString("para_path"));
			reply = status(contents == null ? SimulatedDevice.INVALID : SimulatedDevice.OK);
			reply.put("para_contents", contents == null ? "" : Base64.getEncoder().encodeToString(contents));
			break;
		default:
			reply = status(device.delete(request.optString("para_path")));
			break;
		}
		deliver(message, reply, listener, nameBefore, device.getName());
	}

	private static JSONObject status(int status) {
		JSONObject reply = new JSONObject();
		reply.put("para_resp_status", status);
		return reply;
	}

	private void deliver(IMessage request, JSONObject reply, IListener listener, String... deviceNames) {
		try {
			Thread.sleep(LATENCY_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return;
		}
		if (_released) {
			return;
		}
		Message message = new Message(request.getID(), request.getRequestID(), reply.toString());
		Set<IListener> receivers = new LinkedHashSet<IListener>();
		if (listener != null) {
			receivers.add(listener);
		}
		for (Binding binding : _bindings) {
			if (binding.matches(deviceNames)) {
				receivers.add(binding._listener);
			}
		}
		for (IListener receiver : receivers) {
			try {
				receiver.receive(message);
			} catch (RuntimeException e) {
				getLogger().error("listener failed on " + message, e);
			}
		}
	}

	private static Logger getLogger() {
		return PlatformCorePlugin.getLogger(SimulatedService.class);
	}

	/**
	 * A listener bound to the replies of some devices, or of all.
	 */
	private static final class Binding {

		private final IListener _listener;
		private final List<String> _deviceNames;

		Binding(IListener listener, String[] deviceNames) {
			_listener = listener;
			_deviceNames = deviceNames == null ? new ArrayList<String>() : Arrays.asList(deviceNames);
		}

		boolean matches(String[] deviceNames) {
			if (_deviceNames.isEmpty()) {
				return true;
			}
			for (String bound : _deviceNames) {
				for (String name : deviceNames) {
					if (bound.equalsIgnoreCase(name)) {
						return true;
					}
				}
			}
			return false;
		}
	}
}
