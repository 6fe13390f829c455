package com.dravera.pas.network.online.download;

import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.TestPlugin;
import com.dravera.pas.platform.gui.PlatformUIPlugin;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;
import com.dravera.pas.platform.model.PBaseObject;
import com.dravera.pas.platform.model.ParentSideOfReference;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * Sets up the download tests outside the workbench: the plug-in, the workbench preferences at
 * their defaults, the simulated devices and the sample project as the files hold them.
 */
public final class DownloadTestSupport {

	private DownloadTestSupport() {
	}

	/**
	 * @param devicesToDrop project devices to take out of the sample project, e.g. the switched off "Spare"
	 * @return the sample project, active
	 */
	public static synchronized PasProject reset(String... devicesToDrop) throws Exception {
		TestPlugin.install();
		IPreferenceStore store = PlatformUIPlugin.getDefault().getPreferenceStore();
		// IPreferenceStore cannot list its keys, hence the cast; it holds only while the plug-in's
		// store is a PreferenceStore, and any other store throws ClassCastException.
		for (String key : ((PreferenceStore) store).preferenceNames()) {
			store.setToDefault(key);
		}
		SimulatedNetwork.instance().reset();
		// Reloading rereads the sample project from its files, so model changes made by an earlier
		// test are gone.
		PasProject project = PlatformLogicPlugin.getProjectManager().reload();
		// A dropped device is taken out of the reference lists of every top-level child of the
		// model, not only one of them.
		for (String name : devicesToDrop) {
			for (PBaseObject child : project.getModel().getChildren()) {
				if (child instanceof ParentSideOfReference) {
					((ParentSideOfReference) child).getReferences().remove(project.getDevice(name));
				}
			}
		}
		return project;
	}
}
