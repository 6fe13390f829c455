/*
 * Stand-in for PAS's project interface (com.dravera.pas.platform.logic.resources): a PAS project
 * with its model, its properties, its build state and its editing domain.
 */
package com.dravera.pas.platform.logic.resources;

import com.dravera.pas.host.project.ProjectEditingDomain;
import com.dravera.pas.host.project.ProjectFolder;
import com.dravera.pas.platform.model.Project;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.eclipse.core.runtime.QualifiedName;

/**
 * A PAS project.
 */
public interface IPasProject {

	/**
	 * The keys of the project's properties.
	 */
	final class Prop {

		/** The qualifier of every key. */
		public static final String QUALIFIER = "com.dravera.pas.platform.logic";

		/** The format of the project's dates. */
		public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		/** The device that serves the built project (its project server). */
		public static final QualifiedName BUILD_DEVICE_NAME = key("BUILD_DEVICE_NAME");
		/** The devices the built project goes to, comma separated. */
		public static final QualifiedName BUILD_DOC_DIST_LIST = key("BUILD_DOC_DIST_LIST");
		/** The local runtime devices the built project goes to, comma separated. */
		public static final QualifiedName BUILD_DOC_LOCAL_DIST_LIST = key("BUILD_DOC_LOCAL_DIST_LIST");
		/** The device that receives the project's backup on download. */
		public static final QualifiedName DOWNLOAD_BACKUP_DEVICE = key("DOWNLOAD_BACKUP_DEVICE");
		/** The password of the project's backup. */
		public static final QualifiedName DOWNLOAD_BACKUP_PASSWORD = key("DOWNLOAD_BACKUP_PASSWORD");
		/** "Y" or "N": the download with licence option. */
		public static final QualifiedName DOWNLOAD_LICENSE_CHK = key("DOWNLOAD_LICENSE_CHK");
		/** "Y" or "N": the download with backup copy option. */
		public static final QualifiedName DOWNLOAD_WITH_BACKUP_COPY_CHECKED_STATE = key("DOWNLOAD_WITH_BACKUP_COPY_CHECKED_STATE");
		/** The date of the last download, in {@link #DATE_FORMAT}. */
		public static final QualifiedName LAST_DOWNLOAD_DATE = key("LAST_DOWNLOAD_DATE");
		/** Internal: the PAS version the project was built with. */
		public static final QualifiedName PAS_VERSION_BUILT_WITH = key("PAS_VERSION_BUILT_WITH");
		/** The date the project was licensed. */
		public static final QualifiedName PROJ_LICENSED_DATE = key("PROJ_LICENSED_DATE");
		/** The time (milliseconds) of the last change that requires a rebuild. */
		public static final QualifiedName REBUILD_REQ_PROJ_PROP_MOD_DATE = key("REBUILD_REQ_PROJ_PROP_MOD_DATE");

		private Prop() {
		}

		/**
		 * @param name the key's name, as in the project file
		 * @return the key
		 */
		public static QualifiedName key(String name) {
			return new QualifiedName(QUALIFIER, name);
		}
	}

	/**
	 * @return the project's name
	 */
	String getName();

	/**
	 * @return the root of the project's model
	 */
	Project getModel();

	/**
	 * @param key a key of {@link Prop}
	 * @return the property's value, or null
	 */
	String getProperty(QualifiedName key);

	/**
	 * @param key a key of {@link Prop}
	 * @param value the value, null to remove the property
	 */
	void setProperty(QualifiedName key, String value);

	/**
	 * @param key a key of {@link Prop}
	 * @return the internal property's value (set by the build), or null
	 */
	String getInternalProperty(QualifiedName key);

	/**
	 * @return true if the project changed since its last build, or was never built
	 */
	boolean isBuildRequired();

	/**
	 * @return true if the project is open and active
	 */
	boolean isActive();

	/**
	 * @return true if the project is hidden in the GUI
	 */
	boolean isHiddenInGui();

	/**
	 * @return the FS checksum of the built project as a decimal string, or null if it was never built
	 */
	String getFsProjectChecksum();

	/**
	 * @param name the folder's name, e.g. "bin"
	 * @return the folder of the project
	 */
	ProjectFolder getFolder(String name);

	/**
	 * @return the editing domain that changes the project's model
	 */
	ProjectEditingDomain getTransactionalEditingDomain();

	/**
	 * @return the password of the project's backup
	 */
	String getDownloadSourcePassword();

	/**
	 * @param password the password of the project's backup
	 */
	void setDownloadSourcePassword(String password);

	/**
	 * @return "Y" if the project's backup is downloaded with the project
	 */
	String getApplyDownloadSource();

	/**
	 * @param apply "Y" to download the project's backup with the project
	 */
	void setApplyDownloadSource(String apply);

	/**
	 * @param deviceName the device that receives the project's backup
	 */
	void setDownloadSourceDevice(String deviceName);
}
