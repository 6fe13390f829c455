/*
 * Asks every device shown in the table whether it holds a project backup and writes the answer
 * into that device's product information. It starts one thread per table row so that devices are
 * queried in parallel, then waits for each thread with a timeout. A device that does not support
 * backups or does not respond gets placeholder values. A device whose backup metadata is read gets
 * its project name, build time and, if present, a formatted build date.
 */
package com.dravera.pas.network.online.networkmanager.actions;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.model.ProductInformation;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.core.utils.Utils;
import com.dravera.pas.platform.online.logic.DownloadBackupUtils;
import com.dravera.pas.platform.online.logic.JSONResult;
import com.dravera.pas.platform.online.logic.OnlineDownloadBackupUtils;
import com.dravera.pas.platform.online.logic.rts.services.DeviceResponseChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;

/**
 * Gets the backup info from all devices.
 *
 */
public class PopulateDeviceWithBackupInfoAction extends Action {

	/** The minimum stack size only for this thread */
	private static final long MINIMUM_THREAD_STACK_SIZE = 65536;

	/** The viewer on which to display the result. */
	private TableViewer _tableViewer;
	
	
	/**
	 * Construct a PopulateDeviceWithBackupInfoAction object.
	 */
	public PopulateDeviceWithBackupInfoAction(final TableViewer tableViewer) {
		_tableViewer = tableViewer;
	}
	
	
	/**
	 * Populate backup info on devices.
	 */
	public void populateBackupInfoOnDevice() {
		// The threads are kept so they can be joined after all of them have started, which lets
		// the device queries overlap.
		List<Thread> backupFilterThreads = new ArrayList<Thread>();
		
		for (TableItem item : _tableViewer.getTable().getItems()) {
			// Items are read through SWT table access, so this method has to be called on the UI
			// thread. Only the worker threads talk to the devices.
			final NetworkOnlineDeviceEntry device = (NetworkOnlineDeviceEntry)item.getData();
			// The 65536-byte stack size is passed to the Thread constructor, which the JVM may
			// treat as a hint only.
			Thread thread = new Thread(null, new Runnable() {
				
				@Override
				public void run() {
					boolean deviceSupportsDownloadUploadPrjSrc = DownloadBackupUtils.
							doesDeviceSupportProjectBackup(device.getDeviceOrderNumber(),
															  device.getReleaseCycleNumber());
						
					if ((deviceSupportsDownloadUploadPrjSrc == true) && 
								(DeviceResponseChecker.isDeviceResponding(device.getDeviceName()))){
						JSONResult requestResult = OnlineDownloadBackupUtils.readMetaInfoFileFromDevice(device.getDeviceName());
						// A backup counts as present only when reading the meta-info file returns
						// SUCCESS.
						boolean deviceContainsBackup = requestResult.getState() == JSONResult.State.SUCCESS;
						device.getProductInformation().setBackupOnDevice(deviceContainsBackup);
							if (deviceContainsBackup) {
								String[] metaFileContents = OnlineDownloadBackupUtils
										.getMetaInfoFileContents(device.getDeviceName());
								// Entry 0 of the meta-info is the project name and entry 1 is the
								// build time as a long, which throws NumberFormatException if it
								// is not numeric. A third entry, when there is one, is taken as a
								// preformatted build date.
								String projectName = metaFileContents[0].trim();
								long buildTime = Long.parseLong(metaFileContents[1].trim());
								device.getProductInformation().setBackupProjectName(projectName);
								device.getProductInformation().setBackupBuildTime(buildTime);
								if (metaFileContents.length == 3) {
									String formattedBuildDate = metaFileContents[2].trim();
									device.getProductInformation().setFormattedBuildDateStr(formattedBuildDate);
								}
							} else {
								// "---" together with the ordinal of NO_BACKUP as the build time
								// marks a device that has no backup.
								device.getProductInformation().setBackupProjectName("---");
								device.getProductInformation().
										setBackupBuildTime(ProductInformation.BackupBuildTimeState.NO_BACKUP.ordinal());
							}
						// Deletes the directory named after the device under java.io.tmpdir once
						// the meta-info has been handled.
						Utils.removeDirectoryNonGUIThread(new File(System.getProperty("java.io.tmpdir"), device.getDeviceName()).getPath());
						} else {
							device.getProductInformation().setBackupProjectName("---");
							device.getProductInformation().
									setBackupBuildTime(ProductInformation.BackupBuildTimeState.NO_BACKUP.ordinal());
						}
				};
				
			}, "Populating backup info on device: " + device.getDeviceName(), MINIMUM_THREAD_STACK_SIZE);
			thread.start();
			backupFilterThreads.add(thread);
		}
		for (Thread thread : backupFilterThreads) {
			try {
				// Each join waits at most 30 000 ms. With three threads that never finish, the
				// total wait is up to 90 s. A thread still running after its timeout keeps running
				// and may update its device later.
				long responseTimeoutInMillis = TimeUnit.SECONDS.toMillis(30);
				thread.join(responseTimeoutInMillis);
			} catch (InterruptedException e) {
				// An interrupt is logged, and the loop goes on to join the next thread.
				ExceptionLogger.logException(e);
			}
		}
	}
	
	
}
