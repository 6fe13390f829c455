/*
 * Stand-in for PAS's extension helper (com.dravera.pas.platform.core.utils.ExtensionHelper): the
 * objects that bundles contribute to an extension point.
 */
package com.dravera.pas.platform.core.utils;

import com.dravera.pas.platform.core.PlatformCorePlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * Makes the objects contributed to an extension point (the "class" attribute of its elements).
 * @param <T> the type of the contributed objects
 */
public class ExtensionHelper<T> {

	private static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$

	private final String _extensionPointId;

	/**
	 * @param extensionPointId the full id of the extension point
	 */
	public ExtensionHelper(String extensionPointId) {
		_extensionPointId = extensionPointId;
	}

	/**
	 * @return a new object for every contribution (none outside OSGi or if the point is unknown);
	 *         contributions that cannot be made are logged and left out
	 */
	@SuppressWarnings("unchecked")
	public List<T> getList() {
		List<T> contributions = new ArrayList<T>();
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		if (registry == null) {
			return contributions;
		}
		for (IConfigurationElement element : registry.getConfigurationElementsFor(_extensionPointId)) {
			try {
				contributions.add((T) element.createExecutableExtension(CLASS_ATTRIBUTE));
			} catch (CoreException | ClassCastException e) {
				PlatformCorePlugin.getLogger(ExtensionHelper.class).error(
						"Cannot make the contribution of " + element.getContributor().getName() + " to " + _extensionPointId, e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return contributions;
	}
}
