/*
 * Stand-in for PAS's indirect download (com.dravera.pas.platform.online.indirectDownload): writes the
 * built project of each device to a directory, or of one device to an SD card or USB drive, with the
 * device's naming data, so that the device loads it from the card. The files are real, in a plain
 * layout (see IndirectDownloadLayout): <root>/<device>/project.bin and naming.properties, and the
 * project backup in the backup device's folder.
 */
package com.dravera.pas.platform.online.indirectDownload;

import com.dravera.pas.device.model.device.Device;
import com.dravera.pas.host.indirect.IndirectDownloadLayout;
import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.Utils;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.platform.online.indirectBackup.IndirectBackupProjectSource;
import com.dravera.pas.platform.online.indirectDownload.IndirectDeviceResponse.DetailedResponse;
import com.dravera.pas.platform.online.indirectDownload.IndirectDeviceResponse.Response;
import com.dravera.pas.platform.online.indirectReadNamingData.IndirectReadNamingDataInfo;
import com.dravera.pas.platform.online.indirectReadNamingData.IndirectReadNamingDataManager;
import com.dravera.pas.platform.online.logic.BindToSdUtils;
import com.dravera.pas.platform.online.logic.JSONResult;
import com.dravera.pas.platform.online.logic.rts.services.IOnlineTransferEventListener;
import com.dravera.pas.platform.online.logic.rts.services.IOnlineTransferEventListener.UPDATE_CODE;
import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The download of a project to a directory or to SD cards.
 */
public class IndirectDownloadProject {

	private final IPasProject _pasProject;
	private final List<IndirectDownloadDevice> _devices = new ArrayList<IndirectDownloadDevice>();
	private final IndirectBackupProjectSource _downloadSource = new IndirectBackupProjectSource(this);
	private IIndirectDownloadObserver _observer;
	private IOnlineTransferEventListener _sourceListener;
	private volatile File _backupArchive;
	private volatile boolean _usbDownload;
	private volatile String _rootDir;
	private volatile boolean _downloadStarted;
	private volatile boolean _downloading;
	private volatile IndirectDownloadError _state = IndirectDownloadError.NoError;
	private volatile IndirectDownloadDevice _errorDevice;
	private volatile IndirectDownloadDevice _recentDevice;
	private volatile String _recentRoot;

	/**
	 * @param pasProject the project; its devices are those that the built project goes to
	 */
	public IndirectDownloadProject(IPasProject pasProject) {
		_pasProject = pasProject;
		String distList = pasProject.getProperty(IPasProject.Prop.BUILD_DOC_DIST_LIST);
		List<String> distributed = distList == null ? null : Arrays.asList(distList.split(","));
		for (Device device : PasProject.devicesOf(pasProject.getModel())) {
			if (distributed == null || distributed.contains(device.getName())) {
				_devices.add(new IndirectDownloadDevice(this, device));
			}
		}
	}

	private static Logger getLogger() {
		return PlatformCorePlugin.getLogger(IndirectDownloadProject.class);
	}

	/**
	 * @param observer the observer of the download (the dialog showing it)
	 */
	public void setIndirectDownloadObserver(IIndirectDownloadObserver observer) {
		_observer = observer;
	}

	/**
	 * @param listener informed about the making of the project backup
	 */
	public void setDownloadSourceEventListener(IOnlineTransferEventListener listener) {
		_sourceListener = listener;
	}

	/**
	 * @return the project backup of the download
	 */
	public IndirectBackupProjectSource downloadSource() {
		return _downloadSource;
	}

	/**
	 * Makes the project backup (an archive of the project's directory), which the download then
	 * writes for the backup device; the listener is told the outcome.
	 */
	public void performSourceBackup() {
		IOnlineTransferEventListener listener = _sourceListener;
		String backupDevice = _pasProject.getProperty(IPasProject.Prop.DOWNLOAD_BACKUP_DEVICE);
		JSONResult result = new JSONResult();
		if (listener != null) {
			listener.update(UPDATE_CODE.DownloadDialog_BACKUP_CreateBackup, backupDevice);
		}
		try {
			File archive = File.createTempFile("backup", ".zip");
			archive.deleteOnExit();
			IndirectDownloadLayout.createBackupArchive(((PasProject) _pasProject).getLocation(), archive);
			_backupArchive = archive;
			result.setState(JSONResult.State.SUCCESS);
			if (listener != null) {
				listener.update(UPDATE_CODE.DownloadDialog_BACKUP_BackupZipCreated, backupDevice);
				listener.updateProgress(100);
			}
		} catch (IOException e) {
			getLogger().warn("Cannot make the project backup", e);
			_backupArchive = null;
			result.fail(JSONResult.DetailedStatus.IOError);
			if (listener != null) {
				listener.updateError(UPDATE_CODE.DownloadDialog_BACKUP_BackupZipFailed, backupDevice);
			}
		}
		if (listener != null) {
			listener.finished(result);
		}
	}

	/**
	 * @return the project
	 */
	public IPasProject pasProject() {
		return _pasProject;
	}

	/**
	 * @param usbDownload true to download to an SD card or USB drive (one device per card), false to a
	 *            directory (every device)
	 */
	public void setUsbDownload(boolean usbDownload) {
		_usbDownload = usbDownload;
	}

	/**
	 * @return true if the download goes to an SD card or USB drive, false if to a directory
	 */
	public boolean isUsbDownload() {
		return _usbDownload;
	}

	/**
	 * @param rootDir the directory, or the root directory of the SD card, to write to
	 */
	public void setRootDir(String rootDir) {
		_rootDir = rootDir;
	}

	/**
	 * @return the directory, or the root directory of the SD card, to write to
	 */
	public String getRootDir() {
		return _rootDir;
	}

	/**
	 * @return the project's devices, in the project's order
	 */
	public List<IndirectDownloadDevice> getAllDevices() {
		return _devices;
	}

	/**
	 * Deselects every device.
	 */
	public void clearDevicesSelection() {
		for (IndirectDownloadDevice device : _devices) {
			device.setIsSelected(false);
		}
	}

	/**
	 * @return the devices to download: every device to a directory, the selected device to an SD card
	 */
	public List<IndirectDownloadDevice> getDevicesSelected() {
		List<IndirectDownloadDevice> selected = new ArrayList<IndirectDownloadDevice>();
		for (IndirectDownloadDevice device : _devices) {
			if (!_usbDownload || device.isSelected()) {
				selected.add(device);
			}
		}
		return selected;
	}

	/**
	 * @return the index of the first device to download, -1 if none
	 */
	public int getFirstSelectedIndex() {
		List<IndirectDownloadDevice> selected = getDevicesSelected();
		return selected.isEmpty() ? -1 : _devices.indexOf(selected.get(0));
	}

	/**
	 * @return the first device to download; the first device if none is selected
	 */
	public IndirectDownloadDevice getFirstSelectedDevice() {
		List<IndirectDownloadDevice> selected = getDevicesSelected();
		return selected.isEmpty() ? _devices.get(0) : selected.get(0);
	}

	/**
	 * Starts afresh, as if nothing had been downloaded yet.
	 */
	public void refreshProjectState() {
		_downloadStarted = false;
		_state = IndirectDownloadError.NoError;
		_errorDevice = null;
		_recentDevice = null;
		_recentRoot = null;
		for (IndirectDownloadDevice device : _devices) {
			device.setDownloaded(false);
			device.setResult(IndirectDeviceResponse.NOT_SENT, IndirectDownloadError.NoError);
		}
	}

	/**
	 * @return the error of the download, NoError if none
	 */
	public IndirectDownloadError getProjectState() {
		return _state;
	}

	/**
	 * @return the device whose download failed, or null
	 */
	public IndirectDownloadDevice errorDevice() {
		return _errorDevice;
	}

	/**
	 * @return true once a download has been started
	 */
	public boolean isDownloadStarted() {
		return _downloadStarted;
	}

	/**
	 * @return true while the devices are being written
	 */
	public boolean isDownloading() {
		return _downloading;
	}

	/**
	 * @return true if nothing is left to download: the directory is written, every device is on an
	 *         SD card, or the download failed
	 */
	public boolean isDownloadFinished() {
		return _downloadStarted && !_downloading
				&& (!_usbDownload || _state != IndirectDownloadError.NoError || allDownloaded());
	}

	/**
	 * @return true if every device has been written without error
	 */
	public boolean isDownloadComplete() {
		return _downloadStarted && !_downloading && _state == IndirectDownloadError.NoError && allDownloaded();
	}

	private boolean allDownloaded() {
		return _devices.stream().allMatch(IndirectDownloadDevice::downloaded);
	}

	/**
	 * Cancels the download: the devices not written yet are not written.
	 */
	public void cancelDownload() {
		_state = IndirectDownloadError.Cancelled;
	}

	/**
	 * @return the name of the device written last, or null
	 */
	public String recentlyDownloadedDeviceName() {
		IndirectDownloadDevice device = _recentDevice;
		return device == null ? null : device.getDeviceName();
	}

	/**
	 * @return true if the directory holds nothing (or does not exist)
	 */
	public boolean isDirectoryEmpty() {
		String[] contents = _rootDir == null ? null : new File(_rootDir).list();
		return contents == null || contents.length == 0;
	}

	/**
	 * @return true if the SD card holds the project of a device
	 */
	public boolean sdCardHasDownload() {
		return !IndirectDownloadLayout.deviceFolders(_rootDir).isEmpty();
	}

	/**
	 * @return true if the SD card holds the device written last, which the next download replaces
	 */
	public boolean canUndownload() {
		IndirectDownloadDevice recent = _recentDevice;
		return _usbDownload && recent != null && _rootDir != null && _rootDir.equals(_recentRoot)
				&& IndirectDownloadLayout.deviceFolder(_rootDir, recent.getDeviceName()).isDirectory();
	}

	/**
	 * Another SD card has been inserted: what was written to the last one stays there, and a failure
	 * on the last one no longer counts.
	 */
	public void sdCardInserted() {
		_recentRoot = null;
		if (_state != IndirectDownloadError.NoError) {
			_state = IndirectDownloadError.NoError;
			_errorDevice = null;
		}
	}

	/**
	 * Reads the naming data on the SD card and compares them with each device's; the device whose
	 * naming data the card holds is selected.
	 * 
	 * @param notify true to tell the observer
	 */
	public void readNamingData(boolean notify) {
		DeviceSyncTableEntry card = new DeviceSyncTableEntry();
		boolean found = _usbDownload && _rootDir != null
				&& new IndirectReadNamingDataManager().readNamingData(new IndirectReadNamingDataInfo(_rootDir, card));
		for (IndirectDownloadDevice device : _devices) {
			DeviceSyncTableEntry entry = device.getSynchTableEntry();
			entry.setOnlineDeviceName(card.getOnlineDeviceName());
			entry.setOnlineDeviceIP(card.getOnlineDeviceIP());
			entry.setOnlineSubnetMask(card.getOnlineSubnetMask());
			entry.setOnlineGateway(card.getOnlineGateway());
			entry.setOnlineSerialNo(card.getOnlineSerialNo());
			entry.setOnlineOrderNo(card.getOnlineOrderNo());
			entry.setOnlineProductType(card.getOnlineProductType());
			if (!found) {
				device.setNameState(IndirectDownloadDevice.NameState.NoNamingData);
			} else if (!entry.getOfflineDeviceName().equals(entry.getOnlineDeviceName())) {
				device.setNameState(IndirectDownloadDevice.NameState.NameMissmatch);
			} else {
				boolean same = entry.getOfflineDeviceIP().equals(entry.getOnlineDeviceIP())
						&& entry.getOfflineSubnetMask().equals(entry.getOnlineSubnetMask())
						&& entry.getOfflineOrderNo().equals(entry.getOnlineOrderNo())
						&& entry.getOfflineProductType().equals(entry.getOnlineProductType());
				device.setNameState(same ? IndirectDownloadDevice.NameState.NamingMatch : IndirectDownloadDevice.NameState.DeviceNameMatch);
				clearDevicesSelection();
				device.setIsSelected(true);
			}
		}
		if (notify) {
			notifyObserver(IIndirectDownloadObserver::refresh);
		}
	}

	/**
	 * Writes the project and the naming data of the devices to download. On an SD card, what it
	 * held before is removed first: one device per card.
	 * 
	 * @param entries the naming data of the devices to download, in their order
	 * @param withSource true if the project backup is downloaded too
	 */
	public void downloadSelectedDevices(List<DeviceSyncTableEntry> entries, boolean withSource) {
		List<IndirectDownloadDevice> devices = getDevicesSelected();
		_state = IndirectDownloadError.NoError;
		_errorDevice = null;
		_downloadStarted = true;
		_downloading = true;
		String root = _rootDir;
		try {
			if (_usbDownload) {
				clearCard(root);
			}
			List<IndirectDownloadDevice> written = new ArrayList<IndirectDownloadDevice>();
			for (IndirectDownloadDevice device : devices) {
				if (_state == IndirectDownloadError.Cancelled) {
					return;
				}
				if (writeProject(root, device, withSource)) {
					written.add(device);
					device.setDownloaded(true);
					_recentDevice = device;
					_recentRoot = root;
					notifyObserver(o -> o.downloaded(device));
				}
			}
			if (written.isEmpty()) {
				return;
			}
			notifyObserver(IIndirectDownloadObserver::writingNamingData);
			for (IndirectDownloadDevice device : written) {
				DeviceSyncTableEntry entry = entries.size() > devices.indexOf(device) ? entries.get(devices.indexOf(device))
						: device.getSynchTableEntry();
				try {
					IndirectDownloadLayout.writeNaming(IndirectDownloadLayout.deviceFolder(root, device.getDeviceName()), entry);
				} catch (IOException e) {
					getLogger().warn("Cannot write the naming data of " + device.getDeviceName(), e);
					fail(device, new IndirectDeviceResponse(Response.SERVICE_ERROR, DetailedResponse.DETAILED_RESULT_GENERAL_IO_ERROR),
							IndirectDownloadError.WriteNameFailed);
				}
			}
			readNamingData(false);
		} finally {
			_downloading = false;
			notifyObserver(IIndirectDownloadObserver::refresh);
		}
	}

	/**
	 * Removes the device projects from an SD card; the device written last is no longer downloaded.
	 */
	private void clearCard(String root) {
		boolean undownload = canUndownload();
		for (File folder : IndirectDownloadLayout.deviceFolders(root)) {
			Utils.removeDirectoryNonGUIThread(folder.getPath());
		}
		IndirectDownloadDevice recent = _recentDevice;
		if (undownload) {
			recent.setDownloaded(false);
			recent.setResult(IndirectDeviceResponse.NOT_SENT, IndirectDownloadError.NoError);
			notifyObserver(o -> o.unDownloaded(recent));
		}
	}

	/**
	 * Writes a device's project file.
	 * 
	 * @return true if written
	 */
	private boolean writeProject(String root, IndirectDownloadDevice device, boolean withSource) {
		Device model = device.device();
		List<String> lines = new ArrayList<String>();
		lines.add("project=" + _pasProject.getName());
		lines.add("version=" + (_pasProject instanceof PasProject ? ((PasProject) _pasProject).getVersion() : ""));
		lines.add("buildTime=" + buildTime());
		lines.add("fsChecksum=" + _pasProject.getFsProjectChecksum());
		lines.add("device=" + model.getName());
		lines.add("orderNo=" + model.getOrderNumber());
		lines.add("snpSchedulingMode=" + model.getSnpSchedulingMode());
		lines.add("withBackup=" + withSource);
		if (model.isBindToSdCard()) {
			String serial = BindToSdUtils.getBindToSDCardSerialNumber(model);
			if (serial.isEmpty()) {
				return fail(device, new IndirectDownloadDeviceResponse(Response.SERVICE_ERROR,
						DetailedResponse.DETAILED_RESULT_NO_SERIAL_NUMBER_TRANSMITTED), IndirectDownloadError.DownloadFailed);
			}
			lines.add("sdCardSerialNumber=" + serial);
		}
		File rootDir = root == null ? null : new File(root);
		DetailedResponse problem = null;
		if (rootDir == null || !rootDir.isDirectory()) {
			problem = DetailedResponse.DETAILED_RESULT_DEVICE_PROJECT_ROOT_NOT_EXIST;
		} else if (!rootDir.canWrite()) {
			problem = DetailedResponse.DETAILED_RESULT_WRITE_PROTECTION_ACTIVATED;
		} else if (rootDir.getUsableSpace() < String.join("\n", lines).getBytes(StandardCharsets.UTF_8).length) {
			problem = DetailedResponse.DETAILED_RESULT_OUT_OF_MEMORY;
		}
		try {
			if (problem == null) {
				File folder = IndirectDownloadLayout.deviceFolder(root, model.getName());
				IndirectDownloadLayout.writeProject(folder, lines);
				File archive = _backupArchive;
				if (withSource && archive != null && model.getName().equals(_pasProject.getProperty(IPasProject.Prop.DOWNLOAD_BACKUP_DEVICE))) {
					PasProject project = (PasProject) _pasProject;
					IndirectDownloadLayout.writeBackup(folder, archive, project.getName(),
							project.getBuildTime() == null ? 0 : project.getBuildTime().getTime());
				}
			}
		} catch (IOException e) {
			getLogger().warn("Cannot write the project of " + model.getName(), e);
			problem = DetailedResponse.DETAILED_RESULT_GENERAL_IO_ERROR;
		}
		if (problem != null) {
			return fail(device, new IndirectDownloadDeviceResponse(Response.SERVICE_ERROR, problem), IndirectDownloadError.WriteFailure);
		}
		device.setResult(new IndirectDownloadDeviceResponse(Response.SERVICE_OK, DetailedResponse.DETAILED_RESULT_OK),
				IndirectDownloadError.NoError);
		return true;
	}

	private String buildTime() {
		if (!(_pasProject instanceof PasProject) || ((PasProject) _pasProject).getBuildTime() == null) {
			return "";
		}
		synchronized (IPasProject.Prop.DATE_FORMAT) {
			return IPasProject.Prop.DATE_FORMAT.format(((PasProject) _pasProject).getBuildTime());
		}
	}

	private boolean fail(IndirectDownloadDevice device, IndirectDeviceResponse response, IndirectDownloadError error) {
		device.setResult(response, error);
		_errorDevice = device;
		_state = error;
		return false;
	}

	private void notifyObserver(java.util.function.Consumer<IIndirectDownloadObserver> call) {
		if (_observer != null) {
			call.accept(_observer);
		}
	}
}
