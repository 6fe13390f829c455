/*
 * Stand-in for PAS's project sync helpers (com.dravera.pas.platform.gui.util.ProjectSyncUtil): the local
 * PC runtime's address binding and loading the active project onto the local PC runtime (the
 * simulated device with order number "0").
 */
package com.dravera.pas.platform.gui.util;

import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.platform.communication.service.AdminClient;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.online.logic.projectsync.IOnlineStatusManager;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.INetworkAdapterService;

import org.apache.log4j.Logger;

/**
 * Keeps the local PC runtime in step with the active project.
 */
public class ProjectSyncUtil {

	private ProjectSyncUtil() {
	}

	/**
	 * @return whether PAS's PC address is an address of one of the PC's adapters and the local
	 *         runtime, if it runs, is bound to it
	 */
	public static boolean isRuntimeBoundToRightAddress() {
		INetworkAdapterService service = PASServicePlugin.getPASService(INetworkAdapterService.class);
		String pcAddress = service.getPASPCIPAddress();
		if (!service.isIpAddressUsable(pcAddress)) {
			return false;
		}
		String boundAddress = service.getBoundRuntimeIpAddress();
		return boundAddress.isEmpty() || boundAddress.equals(pcAddress);
	}

	/**
	 * The local runtime of this host has no OPC configuration that a download could overwrite.
	 * @return true
	 */
	public static boolean okToOverWriteOpcConfig() {
		return true;
	}

	/**
	 * Loads the active project onto the local PC runtime if it does not hold it; see
	 * {@link #syncLocalRuntimeIfNecessary(boolean, boolean, boolean)}.
	 * @return whether the local runtime holds the active project afterwards
	 */
	public static boolean syncLocalRuntimeIfNecessary() {
		return syncLocalRuntimeIfNecessary(true, true, false);
	}

	/**
	 * Loads the active project (its name, FS checksum, build time and version) onto the local PC
	 * runtime and starts it there, when the runtime does not hold it. A stopped runtime is started
	 * first, bound to PAS's PC address. This host asks nothing and shows no progress for it.
	 * @param askUser whether PAS may ask the user first (nothing is asked in this host)
	 * @param showProgress whether PAS may show the progress (none is shown in this host)
	 * @param force whether to load the project even when the runtime holds it already
	 * @return whether the local runtime holds the active project afterwards; false if there is no
	 *         built active project or no local runtime
	 */
	public static boolean syncLocalRuntimeIfNecessary(boolean askUser, boolean showProgress, boolean force) {
		PasProject project = PasProject.getActive();
		SimulatedDevice runtime = SimulatedNetwork.instance().getLocalRuntime();
		if (project == null || runtime == null || runtime.isSwitchedOff() || project.getBuildTime() == null
				|| project.getFsProjectChecksum() == null) {
			getLogger().info("The local runtime cannot take the active project"); //$NON-NLS-1$
			return false;
		}
		if (!runtime.isAnswering()) {
			AdminClient.runtimeInit();
		}
		INetworkAdapterService service = PASServicePlugin.getPASService(INetworkAdapterService.class);
		if (!service.isAdapterIpAddressBoundToRuntime() && !service.bindRuntimeToIpAddress(service.getPASPCIPAddress())) {
			getLogger().info("The local runtime cannot be bound to " + service.getPASPCIPAddress()); //$NON-NLS-1$
			return false;
		}
		if (!force && IOnlineStatusManager.SingleTon.get().isProjectInSyncWithLocalRuntime()) {
			return true;
		}
		runtime.loadProject(project.getBinaries(), true);
		getLogger().info("Project " + project.getName() + " loaded onto the local runtime " + runtime.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		return true;
	}

	private static Logger getLogger() {
		return PlatformCorePlugin.getLogger(ProjectSyncUtil.class);
	}
}
