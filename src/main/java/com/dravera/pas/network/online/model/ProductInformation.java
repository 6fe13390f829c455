package com.dravera.pas.network.online.model;

/**
 * Product information for a device
 *
 */
public class ProductInformation{
	/** BackupBuildTimeState to indicate sa backup has no build date */
	public static enum BackupBuildTimeState{
		/**
		 * The ordinals double as backup build-time sentinels: UNKNOWN is 0 and NO_BACKUP is 1.
		 * Reordering or inserting constants changes what those stored times mean.
		 */
		UNKNOWN,
		NO_BACKUP
	}
	
	/** Placeholder used when the device has no backup details */
	public static final String NO_BACKUP_DETAILS_ON_DEVICE = "---"; //$NON-NLS-1$
	/** Vendor ID or product ID associated with * Pilz safety control * */
	private String _vendorID = "";
	/** the serial number associated with a device */
	private String _serialNumber ="";
	/** Software product type  e,g. DN9901 */
	private String _productType = "";
	/** Firmware version for the projectentry */
	private String _firmwareVersion = "";
	/** Firmware revision number of the projectentry  */
	private String _firmwareRevision = "";
	/** Hardware version of the Device  */
	private String _hardwareVersion = "";
	/** Firmware update number of the device  */
	private String _firmwareUpdate = "";
	/** build option label of the device, indicates if the entry is  a standard release or custom release */
	private String _buildOption = "";
	/** Host on which the device was built*/
	private String _buildHost = "";
	/** Subversion path of the device firmware revision */
	private String _subVersionPath = "";
	/** Role of the device ( main device or extension ) */
	private String _deviceRole = "";
	/** Device Revision number e.g. V1 or V2 */
	private String _revisionNumber = "";
	/** Device Key of the device  */
	private String _deviceKey = "";
	/** Boolean indicating if device key is mandatory for the device type  */
	private boolean _deviceKeyMandatory = false;
	/** The serial number identifier for the Pilz SD Card */
	private String _pilzSDSerialNumber = "";
	/** Indicator that the device has a backup*/ 
	private boolean _containsBackup = false;
	/** build time of the backup on the device */
	private long _backupBuildTime = BackupBuildTimeState.UNKNOWN.ordinal(); 
	/** Backup project name */
	private String _backupProjectName;
	/** String form of backup build time */
	private String _formattedBuildDateStr;
	
	/**
	 * @return the _vendorID
	 */
	public String getVendorID() {
		// Most string fields start as an empty string, so their getters return non-null until a
		// setter is passed null.
		return _vendorID;
	}
	/**
	 * @return the _serialNumber
	 */
	public String getSerialNumber() {
		return _serialNumber;
	}
	/**
	 * @return the _productType
	 */
	public String getProductType() {
		return _productType;
	}
	/**
	 * @return the _firmwareVersion
	 */
	public String getFirmwareVersion() {
		return _firmwareVersion;
	}
	/**
	 * @return the _firmwareRevision
	 */
	public String getFirmwareRevision() {
		return _firmwareRevision;
	}
	/**
	 * @return the _hardwareVersion
	 */
	public String getHardwareVersion() {
		return _hardwareVersion;
	}
	/**
	 * @return the _firmwareUpdate
	 */
	public String getFirmwareUpdate() {
		return _firmwareUpdate;
	}
	/**
	 * @return the _buildOption
	 */
	public String getBuildOption() {
		return _buildOption;
	}
	/**
	 * @return the _buildHost
	 */
	public String getBuildHost() {
		return _buildHost;
	}
	/**
	 * @return the _subVersionPath
	 */
	public String getSubVersionPath() {
		return _subVersionPath;
	}
	/**
	 * Retrieves the role of device , Master or Slave
	 * @return the _deviceRole
	 */
	public String getDeviceRole(){
		return _deviceRole;
	}
	
	/**
	 * Gets the revision number of the device
	 * @return Revision number of the device
	 */
	public String getDeviceRevisionNumber(){
		return _revisionNumber;
	}
	
	/**
	 * Retrieves the device key for the given device
	 * @return the device key (hex string)
	 */
	public String getDeviceKey(){
		// Returned exactly as set. The hex form is not checked anywhere in this class.
		return _deviceKey;
	}
	
	/**
	 * Gets whether the device key is mandatory
	 * 
	 * @return True, if device key is mandatory. False, otherwise
	 */
	public boolean getDeviceKeyMandatory(){
		// This is false until set.
		return _deviceKeyMandatory;
	}
	
	/**
	 * Method to set the vendorID value.
	 * @param vendorID the _vendorID to set
	 */
	public void setVendorID(String vendorID) {
		_vendorID = vendorID;
	}
	/**
	 * @param serialNumber the _serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		_serialNumber = serialNumber;
	}
	/**
	 * @param productType the _productType to set
	 */
	public void setProductType(String productType) {
		_productType = productType;
	}
	/**
	 * @param firmwareVersion the _firmwareVersion to set
	 */
	public void setFirmwareVersion(String firmwareVersion) {
		_firmwareVersion = firmwareVersion;
	}
	/**
	 * @param firmwareRevision the _firmwareRevision to set
	 */
	public void setFirmwareRevision(String firmwareRevision) {
		_firmwareRevision = firmwareRevision;
	}
	/**
	 * @param hardwareVersion the _hardwareVersion to set
	 */
	public void setHardwareVersion(String hardwareVersion) {
		_hardwareVersion = hardwareVersion;
	}
	/**
	 * @param firmwareUpdate the _firmwareUpdate to set
	 */
	public void setFirmwareUpdate(String firmwareUpdate) {
		_firmwareUpdate = firmwareUpdate;
	}
	/**
	 * @param buildOption the _buildOption to set
	 */
	public void setBuildOption(String buildOption) {
		_buildOption = buildOption;
	}
	/**
	 * @param buildHost the _buildHost to set
	 */
	public void setBuildHost(String buildHost) {
		_buildHost = buildHost;
	}
	/**
	 * @param subVersionPath the _subVersionPath to set
	 */
	public void setSubVersionPath(String subVersionPath) {
		_subVersionPath = subVersionPath;
	}
	/**
	 * Method to set the deviceRole
	 * @param deviceRole the _deviceRole to set
	 */
	public void setDeviceRole(String deviceRole) {
		_deviceRole = deviceRole;
	}
	
	/**
	 * Sets the revision number of the device
	 * @param revisionNumber the revision number of the device
	 */
	public void setDeviceRevisionNumber(String revisionNumber){
		_revisionNumber = revisionNumber;
	}
	
	/**
	 * Sets the device key 
	 * @param deviceKey Device key of the device
	 */
	public void setDeviceKey(String deviceKey){
		// Stored as given, with no format or length check.
		_deviceKey = deviceKey;
	}
	
	/**
	 * Sets whether a device key is mandatory 
	 * @param deviceKeyMandatory If set to true, deviceKey is mandatory
	 */
	public void setDeviceKeyMandatory(boolean deviceKeyMandatory){
		_deviceKeyMandatory = deviceKeyMandatory;
	}
	/**
	 * Gets the Pilz SD card serial number
	 * @return PilzSDCard serial number
	 */
	public String getPilzSDSerialNumber() {
		return _pilzSDSerialNumber;
	}
	/**
	 * Sets the Pilz SD card serial number 
	 * @param pilzSDSerialNumber the Pilz SD Card serial Number value to be set
	 */
	public void setPilzSDSerialNumber(String pilzSDSerialNumber) {
		_pilzSDSerialNumber = pilzSDSerialNumber;
	}
	
	/**
	 * Indicates if a device contains a backup
	 * 
	 * @return true if a device has a backup project
	 */
	public boolean backupOnDeviceExists(){
		// This flag is independent of the build time, project name and formatted date. Setting it
		// to false does not reset them.
		return _containsBackup;
	}
	
	/**
	 * Sets whether a device has a backup
	 * 
	 * @param backupOnDevice TRUE, a project has backup on device
	 */
	public void setBackupOnDevice(boolean backupOnDevice){
		_containsBackup = backupOnDevice;
		
	}

	/**
	 * Gets the last build time for the backup 
	 * 
	 * @return Backup build time, or the UNKNOWN state ordinal if the time is not known.
	 */
	public long getBackupBuildTime(){
		// Until a setter is called this returns 0, which is UNKNOWN.ordinal(). Callers compare
		// against the ordinals, so a real time of 0 or 1 cannot be told apart from a sentinel.
		return _backupBuildTime;
	}
	
	/**
	 *  Method to set the build date when the backup was done
	 * @param lastBuildTime actual Build date when the backup was done
	 */
	public void setBackupBuildTime(long lastBuildTime){
		// Any long is accepted, including the sentinel ordinals 0 and 1.
		_backupBuildTime = lastBuildTime;
	}
	
	/**
	 * Method to retrieve the backup project name 
	 * @return String containing Project name on device
	 */
	public String getBackupProjectName(){
		// This is null until set, unlike the string fields above that start empty.
		return _backupProjectName;
	}
	
	/**
	 * Method to set the backup project name 
	 * @param backupProjectName Project name on device
	 */
	public void setBackupProjectName(String backupProjectName){
		 _backupProjectName = backupProjectName;
	}
	
	/**
	 * Method to return formatted Build Date 
	 * @return String containing formatted Build date like  dd.MM.yyyy hh:mm:ss
	 */
	public String getFormattedBuildDate(){
		// This is null until set. It is stored separately from _backupBuildTime, and nothing here
		// keeps the two in agreement.
		return _formattedBuildDateStr;
	}
	
	/**
	 * Method to set formatted Build Date value
	 * @param formattedBuildDate build date value like dd.MM.yyyy hh:mm:ss
	 */
	public void setFormattedBuildDateStr(String formattedBuildDate){
		// The value is not parsed or checked against the dd.MM.yyyy hh:mm:ss pattern.
		_formattedBuildDateStr = formattedBuildDate;
	}

}
