/*
 * Chooses the text and severity shown in the SD-card download dialog when the target is a USB
 * drive, from the drive manager's connection state and the project's selection and download
 * progress. The two public entry points are setInitialMessageUSB, which runs before downloading,
 * and setInfoMessageUSB, which runs as the download progresses. Each tests its conditions in a
 * fixed priority order and hands off to one package-private helper, which calls setMessage on the
 * inherited dialog. Only the first device returned by the selection's iterator is ever described.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.onlineview.sdCard.UsbDriveManager;
import com.dravera.pas.platform.online.indirectDownload.IndirectDownloadDevice;
import com.dravera.pas.platform.online.indirectDownload.IndirectDownloadProject;

import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.osgi.util.NLS;

public class DownloadSDCardUSBMessageUtil extends DownloadSDCardMessageUtil{
	/**
	 * Source of the drive state: whether the chosen drive is connected, whether any drive exists,
	 * and the chosen drive's names.
	 */
	private UsbDriveManager _usbManager;

	public DownloadSDCardUSBMessageUtil(UsbDriveManager usbManager, DownloadToSDCardDialog downloadSDDialog, IndirectDownloadProject project) {
		super(downloadSDDialog, project);
		_usbManager = usbManager;
	}

	/**
	 * The drive connection outranks the selection, so a missing drive is reported even when
	 * devices are checked.
	 */
	public void setInitialMessageUSB() {
		if (!_usbManager.isSelectedConnected()) {
			setInitialMessageSelectedUSBNotConnected();
		} else if (_project.getDevicesSelected().isEmpty()) {
			setInitialMessageUSBNoDeviceSelected();
		} else {
			setInitialMessageUSBDeviceSelected();
		}
	}
	
	/**
	 * Completion is tested before the drive, so a finished download reports completion even after
	 * the drive is removed. The backup status and the callback are only used on the two paths that
	 * forward them.
	 */
	public void setInfoMessageUSB(boolean downloadSource, DownloadDialogBase.DownloadStatus dlStatusBackup, Consumer<DownloadDialogBase.DownloadStatus> downloadStatusBins) {
		if (_project.isDownloadComplete()) {
			setInfoMessageDownloadComplete(downloadSource, downloadStatusBins);
		} else if (!_usbManager.isSelectedConnected()) {
			setInfoMessageSelectedUSBNotConnected();
		} else if (_project.getDevicesSelected().isEmpty()) {
			setInfoMessageUSBNoDeviceSelected();
		} else {
			// With several devices selected, only this first one drives the message.
			IndirectDownloadDevice selected = _project.getDevicesSelected().iterator().next();
			if (selected.downloaded()) {
				setInfoMessageSelectedUSBDeviceDownloaded(downloadSource, dlStatusBackup, downloadStatusBins);
			} else {
				setInfoMessageSelectedUSBDeviceNotDownloaded(selected.getDeviceName());
			}
		}
	}
	
	/**
	 * Both cases are errors: with no drive at all the user is asked to connect one; otherwise a
	 * drive exists but the chosen one is absent, so the user is asked to select one.
	 */
	void setInitialMessageSelectedUSBNotConnected() {
		if (!_usbManager.hasAnyDrive()) {
			_downloadSDDialog.setMessage(Messages.Connect_SD_Card, IMessageProvider.ERROR);
		} else {
			_downloadSDDialog.setMessage(Messages.Select_SD_Card, IMessageProvider.ERROR);
		}
	}
	
	void setInitialMessageUSBNoDeviceSelected() {
		_downloadSDDialog.setMessage(Messages.No_Device_From_Table_Checked_Message, IMessageProvider.INFORMATION);
	}

	void setInitialMessageUSBDeviceSelected() {
		IndirectDownloadDevice selected = _project.getDevicesSelected().iterator().next();
		StringBuilder message = new StringBuilder();
		
		// The overwrite wording is used when the card already holds a download.
		if (_project.sdCardHasDownload()) {
			message.append(NLS.bind(Messages.Information_Title_Start_DownloadUsbOverwrite, selected.getDeviceName()));
		} else {
			message.append(NLS.bind(Messages.Information_Title_Start_DownloadUsb, selected.getDeviceName()));
		}
		_downloadSDDialog.setMessage(message.toString(), IMessageProvider.INFORMATION);
	}

	void setInfoMessageSelectedUSBNotConnected() {
		// Once a download has started, an absent drive is taken as removed mid-process, so the
		// prompt is an information request to reinsert at the chosen drive's root rather than an
		// error.
		if (_project.isDownloadStarted()) {
			_downloadSDDialog.setMessage(NLS.bind(Messages.Insert_SD_Card_Download, _usbManager.getSelectedDrive().getRootDirectory()), IMessageProvider.INFORMATION);
		} else if (!_usbManager.hasAnyDrive()) {
			_downloadSDDialog.setMessage(Messages.Connect_SD_Card, IMessageProvider.ERROR);
		} else {
			_downloadSDDialog.setMessage(Messages.Select_SD_Card, IMessageProvider.ERROR);
		}
	}

	void setInfoMessageUSBNoDeviceSelected() {
		// After a download has started, an empty selection asks for the next device rather than
		// the first.
		if (_project.isDownloadStarted()) {
			_downloadSDDialog.setMessage(Messages.Next_Device_From_Table_Checked_Message, IMessageProvider.INFORMATION);
		} else {
			_downloadSDDialog.setMessage(Messages.No_Device_From_Table_Checked_Message, IMessageProvider.INFORMATION);
		}
	}
	
	void setInfoMessageSelectedUSBDeviceDownloaded(boolean downloadSource, DownloadDialogBase.DownloadStatus dlStatusBackup, Consumer<DownloadDialogBase.DownloadStatus> downloadStatusBins) {
		StringBuilder message = new StringBuilder();
		int type = IMessageProvider.INFORMATION;
		
		
		// For a source download, SUCCESS is always sent to the callback. The message drops to
		// WARNING only when the backup status is FAIL; for example, a FAIL backup gives the
		// SourceFailed text with WARNING.
		if (downloadSource) {
			downloadStatusBins.accept(DownloadDialogBase.DownloadStatus.SUCCESS);
			if (dlStatusBackup == DownloadDialogBase.DownloadStatus.FAIL) {
				message.append(NLS.bind(Messages.OneDevice_Download_SourceFailed_MSG_DIALOG_TITLE, _project.recentlyDownloadedDeviceName(), _usbManager.getSelectedDrive().getDisplayName()));
				type = IMessageProvider.WARNING;
			} else {
				message.append(NLS.bind(Messages.OneDevice_Download_MSG_DIALOG_TITLE, _project.recentlyDownloadedDeviceName(), _usbManager.getSelectedDrive().getDisplayName()));
			}
		} else {
			// Without a source download, the text naming the device and drive appears only when an
			// undownload is possible; otherwise a fixed text is shown.
			if (_project.canUndownload()){
				message.append(NLS.bind(Messages.OneDevice_Download_MSG_DIALOG_TITLE, _project.recentlyDownloadedDeviceName(), _usbManager.getSelectedDrive().getDisplayName()));
			} else {
				message.append(Messages.OneDevice_DownloadNoUndownload_MSG_DIALOG_TITLE);
			}
		}
		_downloadSDDialog.setMessage(message.toString(), type);
	}

	void setInfoMessageSelectedUSBDeviceNotDownloaded(String deviceName) {
		StringBuilder message = new StringBuilder();
		// Precedence runs undownload first, then overwrite, then continue. The first names the
		// drive root, the last the drive's display name.
		if (_project.canUndownload()) {
			message.append(NLS.bind(Messages.OneDevice_DownloadAgain_MSG_DIALOG_TITLE, _usbManager.getSelectedDrive().getRootDirectory(), deviceName));
		} else if (_project.sdCardHasDownload()) {
			message.append(NLS.bind(Messages.Information_Title_Start_DownloadUsbOverwrite, deviceName));
		} else {
			message.append(NLS.bind(Messages.Information_Title_Continue_DownloadUsb, deviceName, _usbManager.getSelectedDrive().getDisplayName()));
		}
		_downloadSDDialog.setMessage(message.toString(), IMessageProvider.INFORMATION);
	}

}
