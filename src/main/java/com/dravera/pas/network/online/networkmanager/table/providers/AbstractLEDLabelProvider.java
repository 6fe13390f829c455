/*
 * Owner-draws an LED image centred in each table cell for a device row. The LED composite for each
 * device is created on its first paint and cached under the device name followed by its IP.
 * Subclasses provide the LED state through getLEDState. For devices that allow communication,
 * every paint passes the cached LED and a newly computed state definition to the shared
 * LEDBlinker. Calling update with a null cell disposes all cached LEDs and empties the cache.
 */
package com.dravera.pas.network.online.networkmanager.table.providers;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.ILEDComposite;
import com.dravera.pas.network.online.networkmanager.LEDBlinker;
import com.dravera.pas.network.online.networkmanager.table.LEDComposite;
import com.dravera.pas.network.online.networkmanager.table.led.AbstractLEDState;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * LED label provider
 * 
 */
public abstract class AbstractLEDLabelProvider extends OwnerDrawLabelProvider {

	/**
	 * Keyed by device name followed by device IP; the entries own LED composites that are disposed
	 * only through update(null).
	 */
	private Map<String, ILEDComposite> _ledMap = new HashMap<String, ILEDComposite>();

	/**
	 * Called once when a device's LED is first created, and again on every paint while the device
	 * allows communication.
	 */
	public abstract AbstractLEDState getLEDState(NetworkOnlineDeviceEntry onlineDevice);

	@Override
	protected void measure(Event event, Object element) {
	}

	@Override
	protected void paint(Event event, Object element) {
		TableItem tableItem = (TableItem) event.item;
		Table table = tableItem.getParent();
		NetworkOnlineDeviceEntry onlineDevice = (NetworkOnlineDeviceEntry) element;
		String deviceName = onlineDevice.getDeviceName();
		String deviceIP = onlineDevice.getDeviceIP();
		// Only the first paint for a name and IP pair creates a composite; later paints reuse it.
		if (!_ledMap.containsKey(deviceName + deviceIP)) {
			ILEDComposite led = new LEDComposite(table, SWT.NONE);
			AbstractLEDState ledState = getLEDState(onlineDevice);
			led.setLEDState(ledState);
			_ledMap.put(deviceName + deviceIP, led);
		}
		ILEDComposite led = _ledMap.get(deviceName + deviceIP);
		// Devices that do not allow communication are not passed to the blinker and keep the image
		// of their cached state.
		if (onlineDevice.isCommunicationAllowed()) {
			AbstractLEDState ledState = getLEDState(onlineDevice);
			LEDBlinker.instance().blink(led, ledState.getLEDDefinition());
		}
		// draw the LED image centered in the cell
		int width = led.getLEDState().getImage().getBounds().width;
		int height = led.getLEDState().getImage().getBounds().height;
		Rectangle rectangle = tableItem.getBounds(event.index);
		// Centres the image in the cell. Example: a cell at x=100 that is 40 wide, with a 16-wide
		// image, gives 20 - 8 + 100 = 112.
		int x = rectangle.width / 2 - width / 2 + rectangle.x;
		int y = rectangle.height / 2 - height / 2 + rectangle.y;
		event.gc.drawImage(led.getLEDState().getImage(), x, y);
	}

	@Override
	protected void erase(Event event, Object element) {
	}

	/**
	 * Disposes all LEDs if the cell is null, otherwise updates the cell
	 * 
	 * @param cell
	 */
	@Override
	public void update(ViewerCell cell) {
		// A null cell is used as the signal to release every LED composite; any other cell falls
		// through to the normal owner-draw update.
		if (cell == null) {
			for (ILEDComposite led : _ledMap.values()) {
				led.dispose();
			}
			_ledMap.clear();
		} else {
			super.update(cell);
		}
	}

}
