package com.dravera.pas.network.online.util;

import com.dravera.pas.hal.debug.core.gateway.DDFGatewayProxy;
import com.dravera.pas.network.online.Activator;
import com.dravera.pas.platform.gui.util.PlatformIconUtil;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Utility methods to get the device images
 * 
 */
public class IconsUtil {

	final static String OFFLINE_PC_ICON_PATH = "/icons/pc_offline.png";//$NON-NLS-1$

	final static String OFFLINE_PLC_ICON_PATH = "/icons/plc_offline.png";//$NON-NLS-1$

	final static String OFFLINE_PMI_ICON_PATH = "/icons/plc_offline.png";//$NON-NLS-1$

	final static String BLINK_ICON_PATH = "/icons/bulb.gif";//$NON-NLS-1$

	final static String UNKNOWN_DEVICE_ICON_PATH = "/icons/unknown_device_type.JPG";//$NON-NLS-1$

	/**
	 * Created on first use and shared by all callers. Each icon path is processed once and then
	 * served from here.
	 */
	public static ImageRegistry _listboxImageRegistry;

	/**
	 * Get the image for the listbox element according to the device class
	 * 
	 * @param orderNo
	 *            Order number of the device
	 * @return Image for the device
	 */
	public static Image getOfflineDeviceListboxImage(String orderNo) {
		// Get the device class from order no from DDF Service
		String deviceClass = DDFGatewayProxy.getDDFService()
				.getDeviceClassFromProductClass(orderNo);

		// deviceClass must not be null: a switch on a null String throws NullPointerException.
		switch (deviceClass) {
		case "PC": {
			return getListboxImage(OFFLINE_PC_ICON_PATH);
		}
		case "PMI": {
			return getListboxImage(OFFLINE_PMI_ICON_PATH);
		}
		case "unknownDevice": {
			return getListboxImage(UNKNOWN_DEVICE_ICON_PATH);
		}
		// Every device class other than PC, PMI and unknownDevice gets the PLC icon.
		default: {
			return getListboxImage(OFFLINE_PLC_ICON_PATH);
		}
		}
	}

	/**
	 * Caches the processed listbox image per path. Later calls for the same path return the cached
	 * image without processing it again.
	 */
	static Image getListboxImage(String imagePath) {
		// Get the original image from the bundle
		Image image = Activator.getDefault().getBundledImage(imagePath);
		// Register the updated image to image registry
		if (_listboxImageRegistry == null) {
			_listboxImageRegistry = new ImageRegistry();
		}
		Image listBoxImage = _listboxImageRegistry.get(imagePath);
		if (listBoxImage == null) {
			listBoxImage = PlatformIconUtil.processImageForListbox(image);
			_listboxImageRegistry.put(imagePath, listBoxImage);
		}
		return listBoxImage;
	}

	/**
	 * Gets the device listbox image according to the order number
	 * 
	 * @param orderNo
	 *            Order number of the device
	 * @return the corresponding image. Returns default image if no matching
	 *         image is found
	 */
	public static Image getOnlineDeviceListboxImage(String orderNo) {
		String deviceClass = DDFGatewayProxy.getDDFService()
				.getDeviceClassFromProductClass(orderNo);
		// Unknown devices get the raw bundled image without listbox processing, unlike the other
		// classes. A null deviceClass throws here.
		if (deviceClass.equals("unknownDevice")) {
			return Activator.getDefault().getBundledImage(
					UNKNOWN_DEVICE_ICON_PATH);
		}
		switch (deviceClass) {
		case "PMI":
			return PlatformIconUtil
					.getListboxImage("/icons/full/device/pmi.png");
		case "PC":
			return PlatformIconUtil
					.getListboxImage("/icons/full/device/pc.png");
		// Every class other than PMI and PC falls back to the PLC image.
		default:
			return PlatformIconUtil
					.getListboxImage("/icons/full/device/plc.png");
		}
	}
}
