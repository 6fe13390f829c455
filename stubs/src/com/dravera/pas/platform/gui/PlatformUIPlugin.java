/*
 * Stand-in for PAS's platform GUI plug-in (com.dravera.pas.platform.gui): the activator of the
 * host stand-in bundle, its images and its preference store, which is the workbench's preference
 * store (PlatformUI.getPreferenceStore()), as the plug-in writes and reads the same keys through both.
 */
package com.dravera.pas.platform.gui;

import org.eclipse.core.runtime.AssertionFailedException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.util.PrefUtil;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the PAS host.
 */
public class PlatformUIPlugin extends AbstractUIPlugin {

	private static PlatformUIPlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the shared instance; outside OSGi one made on first use
	 */
	public static PlatformUIPlugin getDefault() {
		if (plugin == null) {
			plugin = new PlatformUIPlugin();
		}
		return plugin;
	}

	/**
	 * @param key the image's path in the bundle
	 * @return the image, loaded once
	 */
	public Image getBundledImage(String key) {
		String path = key.startsWith("/") ? key : "/" + key;
		Image image = getImageRegistry().get(path);
		if (image == null) {
			image = new Image(Display.getDefault(), getClass().getResourceAsStream(path));
			getImageRegistry().put(path, image);
		}
		return image;
	}

	/**
	 * @return the workbench's preference store; outside OSGi, where there is no workbench, an
	 *         in-memory store given to the workbench's preference utility once
	 */
	@Override
	public IPreferenceStore getPreferenceStore() {
		if (getBundle() == null) {
			MemoryStore.install();
		}
		return PlatformUI.getPreferenceStore();
	}

	/** The preference store of a plain JVM (tests): kept in memory, never saved. */
	private static final class MemoryStore {

		private static boolean _installed;

		static synchronized void install() {
			if (!_installed && !hasStore()) {
				final IPreferenceStore store = new PreferenceStore();
				PrefUtil.setUICallback(new PrefUtil.ICallback() {
					@Override
					public IPreferenceStore getPreferenceStore() {
						return store;
					}

					@Override
					public void savePreferences() {
					}
				});
			}
			_installed = true;
		}

		/** @return true if the workbench's preference utility has a store already */
		private static boolean hasStore() {
			try {
				return PlatformUI.getPreferenceStore() != null;
			} catch (AssertionFailedException noStore) {
				return false;
			}
		}
	}
}
