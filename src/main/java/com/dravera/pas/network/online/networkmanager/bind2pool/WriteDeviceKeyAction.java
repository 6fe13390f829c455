package com.dravera.pas.network.online.networkmanager.bind2pool;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.networkmanager.actions.logic.NetworkManagerActionChecker;
import com.dravera.pas.network.online.runtimeinterface.DeviceKeyUtil;
import com.dravera.pas.platform.core.PlatformCorePlugin;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionDelegate;

/**
 * Action class responsible for writing Device Key to the device.
 */
public class WriteDeviceKeyAction implements IActionDelegate
{
    // List of all selected devices
    private List<NetworkOnlineDeviceEntry> _selectedDevices;
    private static Logger logger = null;

    /**
     * The logger is created on the first call and reused after that.
     */
    public static Logger getLogger()
    {
        if (logger == null)
        {
            logger = PlatformCorePlugin.getLogger(WriteDeviceKeyAction.class);
        }
        return logger;
    }

    /**
     * This method will be called when the action is triggered.
     */
    @Override
    public void run(IAction action)
    {
        // Level.toLevel falls back to DEBUG when no level named USER_ACTION is known to log4j.
        PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), "User selected Write device key to device.");
        List<String> incompatibleDevices = new ArrayList<>();
        List<NetworkOnlineDeviceEntry> compatibleDevices = new ArrayList<>();
        // Categorize selected devices as compatible and incompatible
        for (NetworkOnlineDeviceEntry device : _selectedDevices)
        {
            if (!DeviceKeyUtil.isDeviceKeySupported(device.getDeviceOrderNumber(), device.getReleaseCycleNumber()))
            {
                // Only names are kept for incompatible devices, because they are used only to
                // build the message list.
                incompatibleDevices.add(device.getDeviceName());
            }
            else
            {
                compatibleDevices.add(device);
            }
        }
        // An empty selection also lands here, so the dialog opens with no devices.
        if (incompatibleDevices.isEmpty())
        {
            // create and open WriteDeviceKeyDialog when all devices are compatible
            WriteDeviceKeyDialog writeDeviceKeyDialog = new WriteDeviceKeyDialog(Display.getDefault().getActiveShell(), _selectedDevices);
            writeDeviceKeyDialog.open();
        }
        else if (compatibleDevices.isEmpty())
        {
            // create MultiStatus for incompatibleDevices when no devices are compatible
            MultiStatus ms = WriteDeviceKeyMessageUtil.createMultiStatus(incompatibleDevices, IStatus.ERROR,
                    Messages.writeDeviceKey_MSG_ALL_INVALID_FIRMWARE + System.lineSeparator() +
                    Messages.writeDeviceKey_MSG_LIST_SUSPECT_DEVICES + System.lineSeparator());
            // Nothing is written in this case; the dialog only reports the devices.
            ErrorDialog.openError(Display.getDefault().getActiveShell(), Messages.writeDeviceKey_MSG_SHELL_TITLE, Messages.writeDeviceKey_MSG_FAIL_ALL, ms);
        }
        else
        {
            // create MultiStatus for incompatibleDevices when some devices are compatible
            MultiStatus ms = WriteDeviceKeyMessageUtil.createMultiStatus(incompatibleDevices, IStatus.INFO,
                    Messages.writeDeviceKey_MSG_SOME_INVALID_FIRMWARE + System.lineSeparator() +
                    Messages.writeDeviceKey_MSG_LIST_SUSPECT_DEVICES + System.lineSeparator() +
                    Messages.writeDeviceKey_MSG_OK_TO_CONTINUE);
            // open ErrorDialog to confirm with user if device key should be written to the compatible device.
            int returnCode = ErrorDialog.openError(Display.getDefault().getActiveShell(), Messages.writeDeviceKey_MSG_SHELL_TITLE, Messages.writeDeviceKey_MSG_FAIL_SOME, ms);
            // check user permission to continue writing device key
            if (returnCode == Window.OK)
            {
                // create and open WriteDeviceKeyDialog only for compatible devices
                WriteDeviceKeyDialog writeDeviceKeyDialog = new WriteDeviceKeyDialog(Display.getDefault().getActiveShell(), compatibleDevices);
                // The dialog gets only the compatible devices, so incompatible ones are never
                // written.
                writeDeviceKeyDialog.open();
            }
        }
    }

    /**
     * Handles any changes in selection.
     */
    @Override
    public void selectionChanged(IAction action, ISelection selection)
    {
        // A null selection casts without error and is skipped below; any other type besides
        // StructuredSelection throws ClassCastException.
        StructuredSelection structuredSelection = (StructuredSelection) selection;
        if (structuredSelection != null)
        {
            // The elements are taken to be NetworkOnlineDeviceEntry; run() iterates them as such.
            _selectedDevices = structuredSelection.toList();
            // The action is disabled while a firmware update is in progress or when communication
            // with the selection is not allowed.
            if (NetworkManagerActionChecker.isUpdateFirmwareInProgress() || (!NetworkManagerActionChecker.isCommunicationAllowed(structuredSelection)))
            {
                action.setEnabled(false);
                return;
            }
        }
    }

}
