package com.dravera.pas.network.online.firmware;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.core.properties.util.PASDirectoryFieldEditor;
import com.dravera.pas.platform.core.utils.FileDirectoryManager;
import com.dravera.pas.platform.gui.PlatformUIPlugin;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog. By subclassing <samp>FieldEditorPreferencePage</samp>, we
 * can use the field support built into JFace that allows us to create a page
 * that is small and knows how to save, restore and apply itself.
 * <p>
 * This page is used to modify preferences only. They are stored in the
 * preference store that belongs to the main plug-in class. That way,
 * preferences can be accessed directly via the preference store.
 */

public class FirmwareStorePreferences extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	/** Default firmware store path */
	public static final String FIRMWARE_STORE_DEFAULT_PATH = FileDirectoryManager
			.getPilzDataDirectory() + "PAS4000FirmwareMemory"; //$NON-NLS-1$

	/** Firmware store path name preference */
	public static final String FIRMWARE_STORE_PATH_PREF_NAME = "firmwareStore"; //$NON-NLS-1$

	/**
	 * The workbench creates preference pages contributed through extensions with this no-argument
	 * constructor, so it has to stay public and parameterless.
	 */
	public FirmwareStorePreferences() {
		super();
	}

	public FirmwareStorePreferences(int style) {
		super(style);
	}

	public FirmwareStorePreferences(String title, int style) {
		super(title, style);
	}

	public FirmwareStorePreferences(String title, ImageDescriptor image,
			int style) {
		super(title, image, style);
	}

	/*
	 * (non-Javadoc) Method declared on IWorkbenchPreferencePage
	 */
	public void init(IWorkbench workbench) {
		// The page binds to the plug-in's store, the same one the field editor loads from and
		// saves to.
		IPreferenceStore store = PlatformUIPlugin.getDefault()
				.getPreferenceStore();
		setPreferenceStore(store);
		// Registering the default here lets "Restore Defaults" and an unset key resolve to the
		// default path. If the folder cannot be created, no default is registered.
		initPreferences(store);
	}

	/**
	 * This method creates the field editor in the preference page
	 */
	protected void createFieldEditors() {

		PASDirectoryFieldEditor directoryEditor = new PASDirectoryFieldEditor(
				FIRMWARE_STORE_PATH_PREF_NAME,
				Messages.PreferencesDialog_Label_Directory,
				getFieldEditorParent());
		// The path is capped at 255 characters typed into the field.
		directoryEditor.setTextLimit(255);
		// An empty path marks the editor invalid, which keeps the page from being applied with a
		// blank directory.
		directoryEditor.setEmptyStringAllowed(false);
		addField(directoryEditor);
	}

	/**
	 * This method initializes all the preferences related to Firmware store.
	 * Preferences include Firmware store path
	 * 
	 * @param store
	 *            PreferenceStore instance
	 */
	public static void initPreferences(IPreferenceStore store) {
		// File.mkdir creates only the last path segment. If the data directory above it is
		// missing, creation fails and the error dialog is shown.
		File folder_path = new File(FIRMWARE_STORE_DEFAULT_PATH);
		if (!folder_path.exists()) {
			boolean result = folder_path.mkdir();
			// If directory could not be created , show appropriate message
			if (!result) {
				String errorMessage = Messages.Preference_Firmware_FolderCreationFail;

				// The active shell may be null when no window has focus.
				MessageDialog dlg = new MessageDialog(Display.getDefault()
						.getActiveShell(),
						Messages.Preferences_Firmware_Error, null, // accept
																	// the
																	// default
																	// window
																	// icon
						errorMessage, MessageDialog.ERROR,
						new String[] { IDialogConstants.OK_LABEL }, 0);
				// The default is not registered on this path, so readers of the key fall back to
				// FIRMWARE_STORE_DEFAULT_PATH.
				dlg.open();
			} 
			else // Directory creation successfull , set default preference
			{
				store.setDefault(FIRMWARE_STORE_PATH_PREF_NAME,
						FIRMWARE_STORE_DEFAULT_PATH);
			}
		} 
		else // Directory already exists , set default preference 
		{
			store.setDefault(FIRMWARE_STORE_PATH_PREF_NAME,
					FIRMWARE_STORE_DEFAULT_PATH);
		}

	}

	/**
	 * Provides the default firmware storage path
	 * 
	 * @return Firmware store path
	 */
	public static String getDefaultFirmwareStoreFolder() {
		// This reads PlatformUI's preference store. A key with no value there comes back as an
		// empty string, which is why the empty check falls back to the constant.
		String firmwarePath = PlatformUI.getPreferenceStore().getString(
				FIRMWARE_STORE_PATH_PREF_NAME);
		if(firmwarePath != null && !firmwarePath.isEmpty())
		{
		return firmwarePath;
		}
		else
		{
			return FIRMWARE_STORE_DEFAULT_PATH;
		}
	}

	@Override
	public boolean performOk() {
		IPreferenceStore store = PlatformUIPlugin.getDefault()
				.getPreferenceStore();
		// This write happens before super.performOk(), which then stores the field editor's value
		// under the same key in the page's store. On that store the edited path is the value that
		// remains.
		store.setValue(FIRMWARE_STORE_PATH_PREF_NAME,
				getDefaultFirmwareStoreFolder());
		return super.performOk();
	}
}
