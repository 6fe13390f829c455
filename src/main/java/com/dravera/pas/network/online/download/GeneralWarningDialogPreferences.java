package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.core.utils.ExceptionLogger;

import java.io.IOException;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Preference page with check boxes for showing the warning dialogs.
 */
public class GeneralWarningDialogPreferences extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
    /* checkbox for showing the FS safety dialog */
    private Button _fsCheckButton;

    /* checkbox for showing the Online Backup Performance dialog */
    private Button _infoCheckButton;

    @Override
    public void init(IWorkbench workbench)
    {
        setPreferenceStore(PlatformUI.getPreferenceStore());
        initPreferences(getPreferenceStore());
    }

    /**
     * Registers defaults without needing the page. The backup key stores "hide the dialog" despite
     * its name, so false means the dialog is shown.
     */
    public static void initPreferences(IPreferenceStore store)
    {
        DownloadSafetyDialog.setDefaultValues(store);
        store.setDefault("ShowOnlineBckpPerformanceDlg", false);
    }

    /**
     * Creates custom page contents with check boxes instead of field editors.
     */
    @Override
    protected Control createContents(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);

        GridLayout layout = new GridLayout();
        layout.verticalSpacing = 11;
        layout.horizontalSpacing = 12;
        layout.numColumns = 1;
        composite.setLayout(layout);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gridData);

        _fsCheckButton = new Button(composite, SWT.CENTER | SWT.CHECK);
        _fsCheckButton.setText(Messages.PreferencesSafetyDialog_DescriptionText);
        // checked means: please show the dialog. Preference is to hide it, therefore the checkbox must be unchecked if the preferences are set to hide the dlg
        boolean selected = (isPreferenceToSuppressFsDialog() == true ? false : true);
        _fsCheckButton.setSelection(selected);
        // the checkbox is only enabled once the safety dialog has been accepted
        _fsCheckButton.setEnabled(wasSafetyDialogAccepted());

        // Warning dialog for online backup of huge amount of data
        _infoCheckButton = new Button(composite, SWT.CENTER | SWT.CHECK);
        _infoCheckButton.setText(Messages.OnlineBackupPerformanceDlg_PreferenceCheckbox);
        // checked means: please show the dialog. Preference is to hide it, therefore the checkbox must be unchecked if the preferences are set to hide the dialog.
        boolean hideDialog = PlatformUI.getPreferenceStore().getBoolean("ShowOnlineBckpPerformanceDlg");
        // The stored value means hide, so the checkbox shows its inverse.
        _infoCheckButton.setSelection(!hideDialog);

        // Without Apply or Defaults, changes take effect only through performOk.
        noDefaultAndApplyButton();

        return composite;
    }

    private boolean wasSafetyDialogAccepted()
    {
        String dialogAcceptedValue = PlatformUI.getPreferenceStore().getString(DownloadSafetyDialog.safetyDialogAcceptedString);
        // Only this literal, ignoring case, counts as accepted. Any other stored value does not.
        return "dialogAccepted".equalsIgnoreCase(dialogAcceptedValue);
    }

    private boolean isPreferenceToSuppressFsDialog()
    {
        String suppressDialogValue = PlatformUI.getPreferenceStore().getString(DownloadSafetyDialog.preferenceSuppressDialogString);
        return "doNotShowDialog".equalsIgnoreCase(suppressDialogValue);
    }

    @Override
    protected void createFieldEditors()
    {
        /* nothing special to do */
    }

    @Override
    public boolean performOk()
    {
        IPreferenceStore preferenceStore = PlatformUI.getPreferenceStore();

        if (_fsCheckButton.getEnabled())
        {
            boolean isSelected = _fsCheckButton.getSelection(); // selected true: show dialog

            // Re-enabling resets all three safety keys together, the accepted flag included.
            if (isSelected && isPreferenceToSuppressFsDialog())
            {
                preferenceStore.setToDefault(DownloadSafetyDialog.preferenceSuppressDialogString);
                preferenceStore.setToDefault(DownloadSafetyDialog.dialogSuppressedTimeString);
                preferenceStore.setToDefault(DownloadSafetyDialog.safetyDialogAcceptedString);
            }
            else if (!isSelected && !isPreferenceToSuppressFsDialog()) // input: don't show dialog again
            {
                DownloadSafetyDialog.suppressDialog(preferenceStore);
            }
        }

        preferenceStore.setValue("ShowOnlineBckpPerformanceDlg", !_infoCheckButton.getSelection());// input: checked means: show the dialog
        // This assumes the workbench store is persistent. A failed save is only logged, and the
        // page still closes.
        try
        {
            ((IPersistentPreferenceStore) preferenceStore).save();
        }
        catch (IOException e)
        {
            ExceptionLogger.logException(e);
        }
        return true;
    }
}
