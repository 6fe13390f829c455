package com.dravera.pas.network.online;

import com.dravera.pas.platform.core.utils.ExceptionLogger;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	/** The plug-in ID */
	public static final String PLUGIN_ID = "com.dravera.pas.network.online"; //$NON-NLS-1$

	/** The shared instance */
	private static Activator plugin;
	
	public static final String BULB_ICON = "/icons/bulb.gif";
	public static final String NETWORK_SCAN_ICON = "/icons/network_16x16.png";
	public static final String LED_GREEN = "/icons/LED_Green.gif";
	public static final String LED_RED = "/icons/LED_Red.gif";
	public static final String LED_ORANGE = "/icons/LED_Orange.gif";
	public static final String LED_YELLOW = "/icons/LED_Yellow.gif";
	public static final String LED_GREY = "/icons/LED_Grey.gif";
	public static final String LED_WHITE = "/icons/LED_White.gif";
	public static final String ONLINE_EDITOR_ICON_PATH = "/icons/Editor_Icon.png"; //$NON-NLS-1$

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		// The shared instance is published only after the superclass start completes, so
		// getDefault returns null until then.
		super.start(context);
		
		plugin = this;		
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stop, so getDefault returns null while the bundle shuts
		// down.
		plugin = null;
		
		super.stop(context);
	}
	
	/**
	 * Loads a classpath image such as BULB_ICON and caches it in the plug-in image registry under
	 * the same key. Later calls return the cached image, so callers must not dispose it.
	 */
	public Image getBundledImage(String key) {
		Image image = getImageRegistry().get(key);
		if (image == null) {
			// The stream is closed by try-with-resources. An IOException from reading or closing
			// is logged, not thrown.
			try (InputStream stream = this.getClass().getResourceAsStream(key)) {
				image = new Image(Display.getDefault(), stream);
			} catch (IOException e) {
				ExceptionLogger.logException(e);
			}
			getImageRegistry().put(key, image);
		}
		return image;
	}
	
	/**
	 * The key is a path relative to this plug-in, resolved the same way as in getImageDescriptor.
	 */
	public static ImageDescriptor getBundledImageDescriptor(String key) {
		return imageDescriptorFromPlugin(PLUGIN_ID, key);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
