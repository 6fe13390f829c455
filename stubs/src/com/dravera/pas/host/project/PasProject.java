/*
 * Stand-in for PAS's project (com.dravera.pas.platform.logic.resources.IPasProject): the sample
 * project of the host, as ProjectFileLoader reads it from the project file. Its properties live in
 * memory; its folders are directories below its location on disk.
 */
package com.dravera.pas.host.project;

import com.dravera.pas.device.model.device.Device;
import com.dravera.pas.host.sim.SimulatedProject;
import com.dravera.pas.platform.license.logic.LicenseManager;
import com.dravera.pas.platform.logic.PlatformLogicPlugin;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.platform.model.PBaseObject;
import com.dravera.pas.platform.model.ParentSideOfReference;
import com.dravera.pas.platform.model.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.QualifiedName;

/**
 * A PAS project of the host.
 */
public class PasProject implements IPasProject {

	private static final QualifiedName APPLY_DOWNLOAD_SOURCE = Prop.key("APPLY_DOWNLOAD_SOURCE");

	private final Project _model;
	private final File _location;
	private final Map<QualifiedName, String> _properties = new HashMap<QualifiedName, String>();
	private final Map<QualifiedName, String> _internalProperties = new HashMap<QualifiedName, String>();
	private final Set<String> _grantedFeatures = new LinkedHashSet<String>();
	private final Set<Integer> _grantedToolPrivileges = new LinkedHashSet<Integer>();
	private final ProjectEditingDomain _editingDomain;
	private Date _buildTime;
	private String _version;
	private String _fsChecksum;
	private boolean _safeData;
	private boolean _active = true;
	private boolean _hiddenInGui;

	/**
	 * @param model the project's model
	 * @param location the project's directory on disk
	 */
	public PasProject(Project model, File location) {
		_model = model;
		_location = location;
		_editingDomain = new ProjectEditingDomain(this);
	}

	/**
	 * @return the active project of the project manager, or null if no host project is active
	 */
	public static PasProject getActive() {
		IPasProject project = PlatformLogicPlugin.getProjectManager().getActivePasProject();
		return project instanceof PasProject ? (PasProject) project : null;
	}

	@Override
	public String getName() {
		return _model.getName();
	}

	@Override
	public Project getModel() {
		return _model;
	}

	/**
	 * @return the devices of the project, in the project's order
	 */
	public List<Device> getDevices() {
		return devicesOf(_model);
	}

	/**
	 * @param model the model of a project
	 * @return the devices of the model, in the project's order
	 */
	public static List<Device> devicesOf(Project model) {
		List<Device> devices = new ArrayList<Device>();
		for (PBaseObject child : model.getChildren()) {
			if (child instanceof ParentSideOfReference) {
				for (PBaseObject object : ((ParentSideOfReference) child).getReferences()) {
					if (object instanceof Device) {
						devices.add((Device) object);
					}
				}
			}
		}
		return devices;
	}

	/**
	 * @param name a device name
	 * @return the project's device of that name, or null
	 */
	public Device getDevice(String name) {
		for (Device device : getDevices()) {
			if (device.getName().equals(name)) {
				return device;
			}
		}
		return null;
	}

	@Override
	public synchronized String getProperty(QualifiedName key) {
		if (Prop.PROJ_LICENSED_DATE.equals(key)) {
			// the licence system refuses every licence: the project has never been licensed
			return null;
		}
		return _properties.get(key);
	}

	@Override
	public synchronized void setProperty(QualifiedName key, String value) {
		if (Prop.PROJ_LICENSED_DATE.equals(key)) {
			return;
		}
		if (value == null) {
			_properties.remove(key);
		} else {
			_properties.put(key, value);
		}
	}

	@Override
	public synchronized String getInternalProperty(QualifiedName key) {
		return _internalProperties.get(key);
	}

	/**
	 * @param key a key of {@link Prop}
	 * @param value the internal property's value, null to remove it
	 */
	public synchronized void setInternalProperty(QualifiedName key, String value) {
		if (value == null) {
			_internalProperties.remove(key);
		} else {
			_internalProperties.put(key, value);
		}
	}

	@Override
	public synchronized boolean isBuildRequired() {
		if (_buildTime == null) {
			return true;
		}
		String modified = _properties.get(Prop.REBUILD_REQ_PROJ_PROP_MOD_DATE);
		return modified != null && Long.parseLong(modified) > _buildTime.getTime();
	}

	/**
	 * Marks the project for rebuild: a change that the build needs happened now.
	 */
	public void markModified() {
		setProperty(Prop.REBUILD_REQ_PROJ_PROP_MOD_DATE, Long.toString(System.currentTimeMillis()));
	}

	/**
	 * @return the time of the last build, or null if the project was never built
	 */
	public synchronized Date getBuildTime() {
		return _buildTime;
	}

	/**
	 * @return the project's binaries as a device holds them after a download: name, FS checksum,
	 *         build time, version and licence state; the project must have been built
	 */
	public SimulatedProject getBinaries() {
		return new SimulatedProject(getName(), getFsProjectChecksum(), null, null, getBuildTime().getTime(), getVersion(),
				LicenseManager.getInstance(this).getProjectLicense().isIsLicensed());
	}

	/**
	 * Records a build: a project built after its last change no longer needs a build.
	 * 
	 * @param buildTime the time of the last build, null if never built
	 */
	public synchronized void setBuildTime(Date buildTime) {
		_buildTime = buildTime;
	}

	/**
	 * @return the project's version
	 */
	public String getVersion() {
		return _version;
	}

	/**
	 * @param version the project's version
	 */
	public void setVersion(String version) {
		_version = version;
	}

	@Override
	public boolean isActive() {
		return _active;
	}

	/**
	 * @param active true if the project is open and active
	 */
	public void setActive(boolean active) {
		_active = active;
	}

	@Override
	public boolean isHiddenInGui() {
		return _hiddenInGui;
	}

	/**
	 * @param hiddenInGui true if the project is hidden in the GUI
	 */
	public void setHiddenInGui(boolean hiddenInGui) {
		_hiddenInGui = hiddenInGui;
	}

	@Override
	public String getFsProjectChecksum() {
		return _fsChecksum;
	}

	/**
	 * @param fsChecksum the FS checksum of the built project as a decimal string, null if never built
	 */
	public void setFsProjectChecksum(String fsChecksum) {
		_fsChecksum = fsChecksum;
	}

	/**
	 * @return true if the project holds safety related (FS) data
	 */
	public boolean containsSafeData() {
		return _safeData;
	}

	/**
	 * @param safeData true if the project holds safety related (FS) data
	 */
	public void setSafeData(boolean safeData) {
		_safeData = safeData;
	}

	/**
	 * @return the features the user is granted on the project
	 */
	public synchronized Set<String> getGrantedFeatures() {
		return Collections.unmodifiableSet(new LinkedHashSet<String>(_grantedFeatures));
	}

	/**
	 * @param features the features the user is granted on the project
	 */
	public synchronized void setGrantedFeatures(Set<String> features) {
		_grantedFeatures.clear();
		_grantedFeatures.addAll(features);
	}

	/**
	 * @return the tool privileges the user is granted on the project
	 */
	public synchronized Set<Integer> getGrantedToolPrivileges() {
		return Collections.unmodifiableSet(new LinkedHashSet<Integer>(_grantedToolPrivileges));
	}

	/**
	 * @param privileges the tool privileges the user is granted on the project
	 */
	public synchronized void setGrantedToolPrivileges(Set<Integer> privileges) {
		_grantedToolPrivileges.clear();
		_grantedToolPrivileges.addAll(privileges);
	}

	/**
	 * @return the project's directory on disk
	 */
	public File getLocation() {
		return _location;
	}

	@Override
	public ProjectFolder getFolder(String name) {
		return new ProjectFolder(new File(_location, name));
	}

	@Override
	public ProjectEditingDomain getTransactionalEditingDomain() {
		return _editingDomain;
	}

	@Override
	public String getDownloadSourcePassword() {
		return getProperty(Prop.DOWNLOAD_BACKUP_PASSWORD);
	}

	@Override
	public void setDownloadSourcePassword(String password) {
		setProperty(Prop.DOWNLOAD_BACKUP_PASSWORD, password);
	}

	@Override
	public String getApplyDownloadSource() {
		return getProperty(APPLY_DOWNLOAD_SOURCE);
	}

	@Override
	public void setApplyDownloadSource(String apply) {
		setProperty(APPLY_DOWNLOAD_SOURCE, apply);
	}

	@Override
	public void setDownloadSourceDevice(String deviceName) {
		setProperty(Prop.DOWNLOAD_BACKUP_DEVICE, deviceName);
	}
}
