/*
 * Gives the online editor a fixed name and tooltip from the plug-in's messages, plus its bundled
 * icon, and makes every instance of this input equal to every other.
 */
package com.dravera.pas.network.online.networkmanager;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.internal.resources.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input of the network online editor. There is only one such editor, so all
 * inputs are equal.
 */
public class NetworkManagerOnlineEditorInput implements IEditorInput {

	@Override
	public boolean exists() {
		// Returning false keeps this input off the workbench's list of recently used editors.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return Activator.getBundledImageDescriptor(Activator.ONLINE_EDITOR_ICON_PATH);
	}

	@Override
	public String getName() {
		return Messages.networkOnline;
	}

	@Override
	public IPersistableElement getPersistable() {
		// With no persistable element, the workbench does not restore this editor after a restart.
		return null;
	}

	@Override
	public String getToolTipText() {
		return Messages.networkOnline;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof NetworkManagerOnlineEditorInput;
	}

	@Override
	public int hashCode() {
		// Hashes by the class alone, matching equals, so any two inputs get the same hash.
		return NetworkManagerOnlineEditorInput.class.hashCode();
	}
}
