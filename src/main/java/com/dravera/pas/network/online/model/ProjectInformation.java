package com.dravera.pas.network.online.model;

/**
 * Information about the project that is loaded on a device
 *
 */
public class ProjectInformation {
	/** Name of the project on the device */
	private String _projectName = "";
	/** FS checksum of the project, as a decimal string */
	private String _checksum = "";
	/** FS checksum with application parameters, as a decimal string */
	private String _checksumAppParams = "";
	/** FS checksum without application parameters, as a decimal string */
	private String _checksumWithoutAppParams = "";
	/** Time when the project was built */
	private String _buildTime = "";
	/** Version of the project */
	private String _projectVersion = "";
	/** Licence state of the project */
	private String _licenseState = "";

	/**
	 * @return the _projectName
	 */
	public String getProjectName() {
		return _projectName;
	}
	/**
	 * @param projectName the _projectName to set
	 */
	public void setProjectName(String projectName) {
		_projectName = projectName;
	}
	/**
	 * @return the _checksum
	 */
	public String getChecksum() {
		return _checksum;
	}
	/**
	 * @param checksum the _checksum to set
	 */
	public void setChecksum(String checksum) {
		_checksum = checksum;
	}
	/**
	 * @return the _checksumAppParams
	 */
	public String getChecksumAppParams() {
		return _checksumAppParams;
	}
	/**
	 * @param checksumAppParams the _checksumAppParams to set
	 */
	public void setChecksumAppParams(String checksumAppParams) {
		_checksumAppParams = checksumAppParams;
	}
	/**
	 * @return the _checksumWithoutAppParams
	 */
	public String getChecksumWithoutAppParams() {
		return _checksumWithoutAppParams;
	}
	/**
	 * @param checksumWithoutAppParams the _checksumWithoutAppParams to set
	 */
	public void setChecksumWithoutAppParams(String checksumWithoutAppParams) {
		_checksumWithoutAppParams = checksumWithoutAppParams;
	}
	/**
	 * @return the _buildTime
	 */
	public String getBuildTime() {
		return _buildTime;
	}
	/**
	 * @param buildTime the _buildTime to set
	 */
	public void setBuildTime(String buildTime) {
		_buildTime = buildTime;
	}
	/**
	 * @return the _projectVersion
	 */
	public String getProjectVersion() {
		return _projectVersion;
	}
	/**
	 * @param projectVersion the _projectVersion to set
	 */
	public void setProjectVersion(String projectVersion) {
		_projectVersion = projectVersion;
	}
	/**
	 * @return the _licenseState
	 */
	public String getLicenseState() {
		return _licenseState;
	}
	/**
	 * @param licenseState the _licenseState to set
	 */
	public void setLicenseState(String licenseState) {
		_licenseState = licenseState;
	}
}
