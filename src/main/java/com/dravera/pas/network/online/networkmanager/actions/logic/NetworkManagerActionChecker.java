package com.dravera.pas.network.online.networkmanager.actions.logic;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.IDDFService;
import com.dravera.pas.services.core.logic.interfaces.IFirmwareManager;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Decides whether the device actions of the network online table may run on
 * the selected devices, and sets the actions' enabled state accordingly.
 *
 * A device action needs one selected device that the plug-in communicates
 * with, and no firmware update may be running. Some actions also need the
 * device's product to be known to the device descriptions, or to support
 * their online action.
 */
public class NetworkManagerActionChecker {

	/** The project name a device without project reports */
	public static final String NO_PROJECT_ON_DEVICE = "NO_PROJECT_ACTIVE"; //$NON-NLS-1$

	/** The device class the DDF service gives for an unknown product */
	private static final String UNKNOWN_DEVICE = "unknownDevice"; //$NON-NLS-1$

	private NetworkManagerActionChecker() {
	}

	/**
	 * Enables the action if one device is selected that the plug-in
	 * communicates with, and no firmware update runs.
	 *
	 * @param action the action
	 * @param selection the table's selection
	 * @return whether the action is enabled
	 */
	public static boolean setActionEnabledState(IAction action, ISelection selection) {
		return setEnabled(action, isDeviceActionPossible(selection));
	}

	/**
	 * Enables the action as {@link #setActionEnabledState(IAction, ISelection)}
	 * does, and only if the selected device's product supports the online
	 * action.
	 *
	 * @param action the action
	 * @param selection the table's selection
	 * @param onlineAction the online action the action performs
	 * @return whether the action is enabled
	 */
	public static boolean setActionEnabledState(IAction action, ISelection selection, IDDFService.OnlineAction onlineAction) {
		return setActionEnabledState(action, selection, onlineAction, false);
	}

	/**
	 * Enables the action as {@link #setActionEnabledState(IAction, ISelection)}
	 * does, and, if asked, only if the selected device's product is known.
	 *
	 * @param action the action
	 * @param selection the table's selection
	 * @param disableForUnknownDevices true to disable the action for a device
	 *            whose product the device descriptions do not know
	 * @return whether the action is enabled
	 */
	public static boolean setActionEnabledState(IAction action, ISelection selection, boolean disableForUnknownDevices) {
		return setEnabled(action,
				isDeviceActionPossible(selection) && !(disableForUnknownDevices && isAnyDeviceUnknown(selection)));
	}

	/**
	 * Enables the action as
	 * {@link #setActionEnabledState(IAction, ISelection, IDDFService.OnlineAction)}
	 * does, and, if asked, only if the selected device's product is known.
	 *
	 * @param action the action
	 * @param selection the table's selection
	 * @param onlineAction the online action the action performs
	 * @param disableForUnknownDevices true to disable the action for a device
	 *            whose product the device descriptions do not know
	 * @return whether the action is enabled
	 */
	public static boolean setActionEnabledState(IAction action, ISelection selection, IDDFService.OnlineAction onlineAction,
			boolean disableForUnknownDevices) {
		return setEnabled(action, isDeviceActionPossible(selection)
				&& !(disableForUnknownDevices && isAnyDeviceUnknown(selection))
				&& isOnlineActionSupported(selection, onlineAction));
	}

	/**
	 * @return whether a firmware update runs: then no device action may run
	 */
	public static boolean isUpdateFirmwareInProgress() {
		IFirmwareManager firmwareManager = PASServicePlugin.getPASService(IFirmwareManager.class);
		return firmwareManager != null && firmwareManager.isUpdateFirmwareInProgress();
	}

	/**
	 * @param selection the table's selection
	 * @return whether exactly one device is selected
	 */
	public static boolean singleElementSelected(StructuredSelection selection) {
		return selection != null && selection.size() == 1 && selection.getFirstElement() instanceof NetworkOnlineDeviceEntry;
	}

	/**
	 * @param selection the table's selection
	 * @return whether devices are selected and the plug-in communicates with
	 *         each of them
	 */
	public static boolean isCommunicationAllowed(StructuredSelection selection) {
		List<NetworkOnlineDeviceEntry> devices = devices(selection);
		if (devices == null) {
			return false;
		}
		for (NetworkOnlineDeviceEntry device : devices) {
			if (!device.isCommunicationAllowed()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the name of the active project, "" if no project is active
	 */
	public static String getCurrentProjectName() {
		IPasProject project = PlatformLogicPlugin.getProjectManager().getActivePasProject();
		return project == null || project.getName() == null ? "" : project.getName(); //$NON-NLS-1$
	}

	/**
	 * @param device a device
	 * @return the name of the project on the device, "" if it holds none
	 */
	public static String getProjectOnDevice(NetworkOnlineDeviceEntry device) {
		String projectName = device.getProjectInformation().getProjectName();
		return projectName == null || NO_PROJECT_ON_DEVICE.equals(projectName) ? "" : projectName; //$NON-NLS-1$
	}

	private static boolean setEnabled(IAction action, boolean enabled) {
		action.setEnabled(enabled);
		return enabled;
	}

	private static boolean isDeviceActionPossible(ISelection selection) {
		return selection instanceof StructuredSelection && singleElementSelected((StructuredSelection) selection)
				&& isCommunicationAllowed((StructuredSelection) selection) && !isUpdateFirmwareInProgress();
	}

	private static boolean isAnyDeviceUnknown(ISelection selection) {
		IDDFService ddfService = PASServicePlugin.getPASService(IDDFService.class);
		for (NetworkOnlineDeviceEntry device : devices(selection)) {
			try {
				if (UNKNOWN_DEVICE.equals(ddfService.getDeviceClassFromProductClass(device.getDeviceOrderNumber()))) {
					return true;
				}
			} catch (RuntimeException ex) {
				ExceptionLogger.logException(ex);
				return true;
			}
		}
		return false;
	}

	private static boolean isOnlineActionSupported(ISelection selection, IDDFService.OnlineAction onlineAction) {
		IDDFService ddfService = PASServicePlugin.getPASService(IDDFService.class);
		for (NetworkOnlineDeviceEntry device : devices(selection)) {
			if (!ddfService.isOnlineActionSupported(device.getDeviceOrderNumber(), device.getReleaseCycleNumber(), onlineAction)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the selected devices, null if the selection is empty or holds
	 *         something else
	 */
	@SuppressWarnings("unchecked")
	private static List<NetworkOnlineDeviceEntry> devices(ISelection selection) {
		if (!(selection instanceof IStructuredSelection) || selection.isEmpty()) {
			return null;
		}
		List<?> elements = ((IStructuredSelection) selection).toList();
		for (Object element : elements) {
			if (!(element instanceof NetworkOnlineDeviceEntry)) {
				return null;
			}
		}
		return (List<NetworkOnlineDeviceEntry>) elements;
	}
}
