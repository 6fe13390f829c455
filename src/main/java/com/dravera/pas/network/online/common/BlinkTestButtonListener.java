package com.dravera.pas.network.online.common;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.util.DeviceOnlineUtils;
import com.dravera.pas.platform.communication.service.IListener;
import com.dravera.pas.platform.communication.service.IMessage;
import com.dravera.pas.platform.communication.service.IService;
import com.dravera.pas.platform.communication.service.Message;
import com.dravera.pas.platform.communication.service.ServiceProvider;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.sspbuildsystem.logic.internal.SspBuildSystemIdUtils;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Listener of the blink buttons of a table of {@link NetworkOnlineDeviceEntry} rows: a button
 * (whose data "row.ID" is its row) switches the blinking of the row's device on or off (identify
 * message 6). When the device has answered, the row shows whether the device blinks.
 */
public class BlinkTestButtonListener implements Listener {

	/** The identify (blink) message */
	private static final int IDENTIFY_MESSAGE = 6;
	/** The button's data key of its row */
	private static final String ROW_ID = "row.ID";

	private final TableViewer _tableViewer;

	/**
	 * @param tableViewer the viewer of the table with the blink buttons
	 */
	public BlinkTestButtonListener(TableViewer tableViewer) {
		_tableViewer = tableViewer;
	}

	/** {@inheritDoc} */
	@Override
	public void handleEvent(Event event) {
		Object row = event.widget.getData(ROW_ID);
		if (!(row instanceof Integer) || (Integer) row >= _tableViewer.getTable().getItemCount()) {
			return;
		}
		NetworkOnlineDeviceEntry device = (NetworkOnlineDeviceEntry) _tableViewer.getTable().getItem((Integer) row).getData();
		setBlinking(device, !device.isBlinking());
	}

	/**
	 * Sends the identify message to the device; the device's blink status follows its answer.
	 * @param device the device
	 * @param blink whether the device is to blink
	 */
	private void setBlinking(final NetworkOnlineDeviceEntry device, final boolean blink) {
		JSONStringer parameters = new JSONStringer();
		try {
			parameters.object()
					.key("para_destinationName").value(SspBuildSystemIdUtils.getDeviceManagerId(device.getDeviceName()))
					.key("para_blink").value(blink)
					.endObject();
		} catch (JSONException e) {
			ExceptionLogger.logException(e);
			return;
		}
		final IService service = ServiceProvider.getInstance().getService(DeviceOnlineUtils.DEVICE_SERVICE_ID);
		final Display display = _tableViewer.getTable().getDisplay();
		IMessage sent = service.send(new Message(IDENTIFY_MESSAGE, parameters), new IListener() {
			@Override
			public void receive(IMessage message) {
				if (message.getID() != IDENTIFY_MESSAGE) {
					return;
				}
				service.release();
				try {
					if (new JSONObject(message.getContents()).getInt("para_resp_status") != 0) {
						PlatformCorePlugin.getLogger(BlinkTestButtonListener.class).warn("Blink " + blink + " refused by " + device.getDeviceName());
						return;
					}
				} catch (JSONException e) {
					ExceptionLogger.logException(e);
					return;
				}
				device.setBlinkStatus(blink);
				display.asyncExec(() -> {
					Widget table = _tableViewer.getTable();
					if (!table.isDisposed()) {
						_tableViewer.update(device, null);
					}
				});
			}
		});
		if (sent.getID() != 0) {
			service.release();
			PlatformCorePlugin.getLogger(BlinkTestButtonListener.class).warn("Blink message not sent to " + device.getDeviceName());
		}
	}
}
