package com.dravera.pas.network.online;

import java.lang.reflect.Field;

/**
 * Sets the plug-in's shared instance for tests, which run outside OSGi.
 */
public final class TestPlugin {

	private TestPlugin() {
	}

	/**
	 * Sets {@link Activator#getDefault()} to a plug-in instance unless one is
	 * set; its bundled images load from the class path.
	 */
	public static synchronized void install() throws Exception {
		if (Activator.getDefault() == null) {
			// Outside OSGi nothing starts the bundle, so the private static field is set by
			// reflection; the null check keeps a single instance.
			Field plugin = Activator.class.getDeclaredField("plugin");
			plugin.setAccessible(true);
			plugin.set(null, new Activator());
		}
	}
}
