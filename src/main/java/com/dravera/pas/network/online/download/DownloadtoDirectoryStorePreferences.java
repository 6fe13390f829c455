package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.backup.UIElements;
import com.dravera.pas.platform.core.properties.util.PASDirectoryFieldEditor;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class DownloadtoDirectoryStorePreferences extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
    /**
     * Resolved once, at class load, from the user's home folder. Example: home "/home/ab" gives
     * "/home/ab/PAS4000ProjectDownload".
     */
    public static final String DOWNLOAD_DIRECTORY_DEFAULT_PATH = System.getProperty("user.home") + File.separator + "PAS4000ProjectDownload";

    /**
     * These key strings are what the store persists. Renaming one orphans any values already saved
     * under it.
     */
    protected static final String DOWNLOAD_TO_DIR_STORE_PATH_PREF_NAME = "downloadToDirectoryDefaultPreference";

    protected static final String DOWNLOAD_TO_DIR_USER_OVERRIDE_PREF_NAME = "downloadToDirectoryUserOverridPreference";

    private PASDirectoryFieldEditor _directoryField;

    private Composite _warningComposite;

    @Override
    public void init(IWorkbench workbench)
    {
        setPreferenceStore(PlatformUI.getPreferenceStore());

        initPreferences(getPreferenceStore());
    }

    /**
     * This is static so the default can be registered without opening the page. The default path
     * is registered only when the folder already exists or was created just now.
     */
    public static void initPreferences(IPreferenceStore store)
    {
        File defaultDownloadToDirectoryPath = new File(DOWNLOAD_DIRECTORY_DEFAULT_PATH);
        if (!defaultDownloadToDirectoryPath.exists())
        {
            // mkdir creates only the last folder, not missing parents.
            boolean done = defaultDownloadToDirectoryPath.mkdir();
            if (!done)
            {
                String message = Messages.Preference_DownloadToDir_FolderCreationFail;
                MessageDialog dlg = new MessageDialog(Display.getDefault().getActiveShell(), Messages.Preference_DownloadToDir_FolderCreationFailDialogTitle,
                                                      null, message, MessageDialog.ERROR, new String[] { IDialogConstants.OK_LABEL }, 0);
                dlg.open();
            }
            else
            {
                /* Initially the default path is set as the file path. */
                store.setDefault(DOWNLOAD_TO_DIR_STORE_PATH_PREF_NAME, DOWNLOAD_DIRECTORY_DEFAULT_PATH);
            }
        }
        else
        {
            /* Initially the default path is set as the file path. */
            store.setDefault(DOWNLOAD_TO_DIR_STORE_PATH_PREF_NAME, DOWNLOAD_DIRECTORY_DEFAULT_PATH);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createFieldEditors()
    {
        _directoryField = new PASDirectoryFieldEditor(DOWNLOAD_TO_DIR_STORE_PATH_PREF_NAME, Messages.PreferencesDialog_Label_Directory, getFieldEditorParent());
        // Paths are limited to 255 characters, and an empty path makes the page invalid.
        _directoryField.setTextLimit(255);
        _directoryField.setEmptyStringAllowed(false);
        addField(_directoryField);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Control createContents(Composite parent)
    {
        Composite pageContents = new Composite(parent, SWT.NONE);
        pageContents.setFont(parent.getFont());

        // No margins in created grid
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 20;
        layout.horizontalSpacing = 0;
        pageContents.setLayout(layout);

        // The field editors are built inside the zero-margin grid. Their parent is cast to
        // Composite so the warning can be placed beneath them.
        Control fieldEditorParent = super.createContents(pageContents);

        String warningMessage = NLS.bind(Messages.Preference_DownloadToDir_Warning_WarningPathOutsideAppData, System.getProperty("user.home"));

        // add warning composite
        _warningComposite = UIElements.generateWarningComposite((Composite) fieldEditorParent, warningMessage);
        // The warning is hidden until a value check shows the path is outside the home folder.
        _warningComposite.setVisible(false);

        return pageContents;
    }

    /**
     * {@inheritDoc}
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        super.propertyChange(event);

        // check if field editor state has changed
        verifyDirectoryPathWithinAppData(event);
    }

    /**
     * Checks if the provided {@link PropertyChangeEvent} changes the value of the field editor. If this is true then the warning composite is displayed or hidden depending on
     * whether the selected path is inside the user's home folder.
     * 
     * @param event
     *            changed event
     */
    private void verifyDirectoryPathWithinAppData(PropertyChangeEvent event)
    {
        // Only VALUE changes that carry a String matter here. Validity events are left to the base
        // class.
        if (FieldEditor.VALUE.equals(event.getProperty()))
        {
            if (event.getNewValue() instanceof String)
            {
                String newValue = (String) event.getNewValue();
                verifyPathWithWarningNotification(newValue);
            }
        }
    }

    /**
     * Displays or hides the warning composite depending on whether the chosen path is inside the user's home folder. Nothing is done while the page is invalid.
     * 
     * @param chosenPath
     *            the chosen directory path
     */
    private void verifyPathWithWarningNotification(String chosenPath)
    {
        // While the page is invalid, the warning keeps whatever visibility it last had.
        if (this.isValid())
        {
            String userFolderLC = System.getProperty("user.home").toLowerCase();
            if (!chosenPath.toLowerCase().startsWith(userFolderLC))
            {
                _warningComposite.setVisible(true);
            }
            else
            {
                _warningComposite.setVisible(false);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisible(boolean visible)
    {
        // when the dialog opens again then warning composite should be refreshed
        super.setVisible(visible);
        // This relies on createContents having run before, so _directoryField is set. The value
        // may have changed while the page was hidden.
        if (visible)
        {
            verifyPathWithWarningNotification(_directoryField.getStringValue());
        }
    }
}
