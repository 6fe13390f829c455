/*
 * Collects a password, checks it with PasswordValidator and shows the device key derived from it
 * in a read-only field. OK is enabled only while the password is valid. On OK, the selected
 * devices are sorted by whether they support the mandatory-key flag. If the user asked for that
 * flag and some devices lack it, a confirmation appears first. The write then runs in a progress
 * dialog, followed by a failure or success report. The two device-name lists are filled by
 * filterDevicesForSetMandatory and read by setKeyOnDevices, so the filter must run first.
 */
package com.dravera.pas.network.online.networkmanager.bind2pool;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.DeviceKeyProperty;
import com.dravera.pas.network.online.runtimeinterface.DeviceKeyPropertyManager;
import com.dravera.pas.network.online.runtimeinterface.DeviceKeyUtil;
import com.dravera.pas.network.online.runtimeinterface.DeviceKeyUtil.DevicePropOp;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.gui.help.HelpDialogUtil;
import com.dravera.pas.platform.gui.internal.custom.handlers.LaunchHelpHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog window for writing a Device Key to the device.
 */
public class WriteDeviceKeyDialog extends TitleAreaDialog
{
    /**
     * Assigned inside the background runnable in setKeyOnDevices and read on the UI thread after
     * progressDialog.run returns.
     */
    private Collection<DeviceKeyProperty> _resultsOfSettingDeviceKey;
    private Text _passwordField;
    private Text _deviceKeyField;
    private Button _matchingKeyMandatory;
    private static Logger _logger = null;
    /**
     * One manager per dialog instance, used for the single write performed when OK is pressed.
     */
    private DeviceKeyPropertyManager _deviceKeyPropertyManager = new DeviceKeyPropertyManager();

    private static final String HELP_KEY = "com.dravera.pas.network.online.binddevice";
    /**
     * The list passed in by the caller; both the checkbox visibility and the filtering iterate it.
     */
    private List<NetworkOnlineDeviceEntry> _selectedDevices;
    /**
     * Names of devices that get only the key; null until filterDevicesForSetMandatory runs in
     * okPressed.
     */
    private List<String> _devicesNoSupportSetMandatory;
    /**
     * Names of devices that get the key plus the mandatory flag; null until
     * filterDevicesForSetMandatory runs.
     */
    private List<String> _devicesSupportSetMandatory;

    public WriteDeviceKeyDialog(Shell parentShell, List<NetworkOnlineDeviceEntry> selectedDevices)
    {
        super(parentShell);
        _selectedDevices = selectedDevices;
    }

    /**
     * @return the logger of this class.
     */
    public static Logger getLogger()
    {
        // Created on the first call and reused by every later call.
        if (_logger == null)
        {
            _logger = PlatformCorePlugin.getLogger(WriteDeviceKeyDialog.class);
        }
        return _logger;
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        getShell().setText(Messages.writeDeviceKey_MSG_SHELL_TITLE);
        setMessage(Messages.writeDeviceKey_MSG_DIALOG_TEXT, IMessageProvider.INFORMATION);
        parent.setLayout(new GridLayout());
        Label titleBarSeparator = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
        titleBarSeparator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Composite container = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout(2, false);
        container.setLayout(layout);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        container.setLayoutData(gridData);
        Label passwordLabel = new Label(container, SWT.NONE);
        passwordLabel.setText(Messages.writeDeviceKey_MSG_PASSWORD_LABEL);
        _passwordField = new Text(container, SWT.BORDER);
        _passwordField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Caps typing at PasswordValidator.MAX_LENGTH characters.
        _passwordField.setTextLimit(PasswordValidator.MAX_LENGTH);
        _passwordField.setFocus();
        _passwordField.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent e)
            {
                Text passwordField = (Text) e.getSource();
                String password = passwordField.getText();
                // Runs on every edit. A valid password regenerates the key and enables OK. An
                // invalid one only disables OK and shows the error text, so the key field keeps
                // its last generated value.
                if (PasswordValidator.validate(password))
                {
                    // generate the device key when the password is valid
                    _deviceKeyField.setText(DeviceKeyGenerator.generateDeviceKey(password));
                    setPageComplete(true);
                }
                else
                {
                    setPageComplete(false);
                }
            }
        });
        Label deviceKeyLabel = new Label(container, SWT.NONE);
        deviceKeyLabel.setText(Messages.writeDeviceKey_MSG_DEVICE_PROJECT_KEY_LABEL);
        // Assigned after the password listener is registered. This works because the listener
        // fires only on user edits, after this method has returned.
        _deviceKeyField = new Text(container, SWT.BORDER);
        _deviceKeyField.setEditable(false);
        _deviceKeyField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        Composite checkBoxPanel = new Composite(parent, SWT.NONE);
        GridLayout gridL = new GridLayout();
        checkBoxPanel.setLayout(gridL);
        checkBoxPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        _matchingKeyMandatory = new Button(checkBoxPanel, SWT.CHECK);
        _matchingKeyMandatory.setText(Messages.writeDeviceKey_CHECKBOX_DEVICE_MATCHING_KEY_MANDATORY);
        _matchingKeyMandatory.setSelection(false);
        // Hidden only when no selected device supports the mandatory flag; for example, with two
        // devices of which one supports it, the checkbox is shown.
        _matchingKeyMandatory.setVisible(!noSupportSetMandatory());

        titleBarSeparator = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
        titleBarSeparator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Enables the help control built by createHelpControl.
        setHelpAvailable(true);
        return parent;
    }

    @Override
    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent)
    {
        super.createButtonsForButtonBar(parent);
        // Must follow super.createButtonsForButtonBar, because setPageComplete looks up the OK
        // button, which does not exist before. The dialog therefore opens with OK disabled and the
        // error text shown.
        setPageComplete(false);
    }

    @Override
    protected void okPressed()
    {
        PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"), "Writing device key to selected devices...");
        // A hidden checkbox was initialised unselected, so this is false when no device supports
        // the flag.
        boolean isKeyMandatory = _matchingKeyMandatory.getSelection();

        // Rebuilds the two name lists that the confirmation and setKeyOnDevices depend on.
        filterDevicesForSetMandatory();
        // Asks for confirmation only when the flag was requested and at least one device cannot
        // take it; for example, three devices with one lacking support and the box ticked.
        if (!_devicesNoSupportSetMandatory.isEmpty() && isKeyMandatory)
        {
            // open ErrorDialog for some devices
            MultiStatus ms = WriteDeviceKeyMessageUtil.createMultiStatus(_devicesNoSupportSetMandatory, IStatus.ERROR,
                    Messages.writeDeviceKey_MSG_SETMANDATORY_NOT_SET_REASON + System.lineSeparator() +
                    Messages.writeDeviceKey_MSG_LIST_DEVICES_SETMANDATORY + System.lineSeparator() +
                    Messages.writeDeviceKey_MSG_OK_TO_CONTINUE_SETMANDATORY);
            OkCancelErrorDialog okCancelErrorDialog = new OkCancelErrorDialog(Display.getCurrent().getActiveShell(), Messages.writeDeviceKey_MSG_SHELL_TITLE,
                    Messages.writeDeviceKey_MSG_SOME_DEVICES_NO_SUPPORT_SET_MANDATORY, ms, IStatus.ERROR);
            int returnCode = okCancelErrorDialog.open();
            // On Cancel nothing is written, yet the dialog still closes below.
            if (returnCode == OK)
            {
                setKeyOnDevices(isKeyMandatory);
            }
        }
        else
        {
            // continue writing device key to all devices
            setKeyOnDevices(isKeyMandatory);
        }

        // Reached on every path, so the dialog closes whether or not a write happened.
        super.okPressed();
    }

    private void setKeyOnDevices(boolean isKeyMandatory)
    {
        // Read here on the UI thread, because SWT widgets cannot be accessed from the forked
        // worker thread.
        String deviceKey = _deviceKeyField.getText();
        ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
        progressDialog.setOpenOnRun(true);

        try
        {
            // fork=true runs the work on a separate thread and cancelable=false hides Cancel; run
            // does not return until the runnable finishes.
            progressDialog.run(true, false, new IRunnableWithProgress()
            {

                @Override
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
                {
                    monitor.beginTask(Messages.writeDeviceKey_MSG_WRITE_DEVICE_KEY, IProgressMonitor.UNKNOWN);
                    Map<String, DevicePropOp> deviceToDevOp = new HashMap<>();
                    // Keyed by device name, so two selected devices with the same name collapse
                    // into one entry. A later put from the second loop overrides an earlier one.
                    for (String deviceName : _devicesSupportSetMandatory)
                    {
                        deviceToDevOp.put(deviceName, DevicePropOp.SET_KEY_AND_MANDATORY);
                    }
                    // These devices receive only the key, even when isKeyMandatory is true.
                    for (String deviceName : _devicesNoSupportSetMandatory)
                    {
                        deviceToDevOp.put(deviceName, DevicePropOp.SET_KEY);
                    }
                    // Passes isKeyMandatory as well, so SET_KEY_AND_MANDATORY entries are combined
                    // with the user's checkbox choice inside the manager.
                    _resultsOfSettingDeviceKey = _deviceKeyPropertyManager.setKeyOnDevices(deviceToDevOp, deviceKey, isKeyMandatory);
                    monitor.worked(100);
                }
            });
        }
        catch (InvocationTargetException | InterruptedException e)
        {
            // A failed or interrupted write is logged and rethrown unchecked, so neither result
            // dialog below is shown.
            ExceptionLogger.logException(e);
            throw new RuntimeException(e);
        }

        // open ErrorDialog with failed devices if setKeyOnDevices is failed for some devices
        List<String> failedDevices = new ArrayList<>();
        // Any status other than Success counts as a failure; for example, results Success, Failed,
        // Success yield one listed device.
        for (DeviceKeyProperty device : _resultsOfSettingDeviceKey)
        {
            if (device.status() != DeviceKeyProperty.Status.Success)
            {
                failedDevices.add(device.deviceName());
            }
        }
        // Check if the key was written for all devices. If that wasn't possible for all devices
        // the failed devices are reported to the user.
        if (!failedDevices.isEmpty())
        {
            MultiStatus ms = WriteDeviceKeyMessageUtil.createMultiStatus(failedDevices, IStatus.ERROR,
                    Messages.writeDeviceKey_MSG_DEVICE_KEY_NOT_SET_REASON + "\n" + Messages.writeDeviceKey_MSG_LIST_AFFECTED_DEVICES);
            ErrorDialog.openError(Display.getCurrent().getActiveShell(), Messages.writeDeviceKey_MSG_SHELL_TITLE, Messages.writeDeviceKey_MSG_DEVICE_KEY_NOT_SET, ms);
        }
        else
        {
            // Shown when no result failed, which includes the case where the manager returned no
            // results.
            MessageDialog.openInformation(Display.getCurrent().getActiveShell(), Messages.writeDeviceKey_MSG_SHELL_TITLE, Messages.writeDeviceKey_MSG_DEVICE_KEY_SET);
        }
    }

    /**
     * This method sets the state of the dialog page.
     * If the page state complete, the Ok button is enabled.
     *
     * @param pageComplete true if complete
     */
    public void setPageComplete(boolean pageComplete)
    {
        // Requires the button bar to exist; see createButtonsForButtonBar.
        getButton(IDialogConstants.OK_ID).setEnabled(pageComplete);
        // A null message clears the error area, so a valid password removes the error text.
        String errorMessage = pageComplete ? null : Messages.writeDeviceKey_MSG_DIALOG_ERROR_TEXT;
        setErrorMessage(errorMessage);
    }

    @Override
    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.dialogs.TrayDialog#createHelpControl(org.eclipse.swt.widgets.Composite)
     */
    protected Control createHelpControl(Composite parent)
    {
        // The help button opens context-sensitive help for HELP_KEY.
        return HelpDialogUtil.createHelpImageButton(parent, () -> LaunchHelpHandler.launchContextSensitiveHelp(HELP_KEY));
    }

    /**
     * Returns true when no selected device supports the mandatory flag, including an empty
     * selection; it stops at the first supporting device.
     */
    private boolean noSupportSetMandatory()
    {
        for (NetworkOnlineDeviceEntry device : _selectedDevices)
        {
            if (DeviceKeyUtil.isDeviceKeyMandatorySupported(device.getDeviceOrderNumber(), device.getReleaseCycleNumber()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts from new lists on each call, and each selected device lands in exactly one of them,
     * using the same support check as noSupportSetMandatory.
     */
    private void filterDevicesForSetMandatory()
    {
        _devicesNoSupportSetMandatory = new ArrayList<>();
        _devicesSupportSetMandatory = new ArrayList<>();
        for (NetworkOnlineDeviceEntry device : _selectedDevices)
        {
            if (DeviceKeyUtil.isDeviceKeyMandatorySupported(device.getDeviceOrderNumber(), device.getReleaseCycleNumber()))
            {
                _devicesSupportSetMandatory.add(device.getDeviceName());
            }
            else
            {
                _devicesNoSupportSetMandatory.add(device.getDeviceName());
            }
        }
    }
}
