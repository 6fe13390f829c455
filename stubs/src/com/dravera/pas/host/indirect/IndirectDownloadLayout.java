/*
 * Part of the host stand-in for PAS's indirect download (download to an SD card or a directory): the
 * layout of what it writes. Each device has a folder <root>/<device>/ holding its project
 * (project.bin), its naming data (naming.properties) and, for the device that receives the project
 * backup, backup/<project>_<yyyy-MM-dd_HH-mm-ss>.zip with backup/project.meta, as on a device.
 */
package com.dravera.pas.host.indirect;

import com.dravera.pas.platform.online.logic.DownloadBackupUtils;
import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipOutputStream;

/**
 * Where and how the indirect download writes a device's files.
 */
public final class IndirectDownloadLayout {

	/** The file of a device's project. */
	public static final String PROJECT_FILE = "project.bin";
	/** The file of a device's naming data. */
	public static final String NAMING_FILE = "naming.properties";

	private IndirectDownloadLayout() {
	}

	/**
	 * @param root the root directory of the download
	 * @param deviceName a device's name
	 * @return the device's folder
	 */
	public static File deviceFolder(String root, String deviceName) {
		return new File(root, deviceName);
	}

	/**
	 * @param root the root directory of the download
	 * @return the device folders below the root that hold a project or naming data, by name
	 */
	public static List<File> deviceFolders(String root) {
		List<File> folders = new ArrayList<File>();
		File[] children = root == null ? null : new File(root).listFiles(File::isDirectory);
		if (children != null) {
			Arrays.sort(children);
			for (File child : children) {
				if (new File(child, PROJECT_FILE).isFile() || new File(child, NAMING_FILE).isFile()) {
					folders.add(child);
				}
			}
		}
		return folders;
	}

	/**
	 * Writes a device's project file.
	 * 
	 * @param folder the device's folder
	 * @param lines the lines of the project file
	 * @throws IOException if it cannot be written
	 */
	public static void writeProject(File folder, List<String> lines) throws IOException {
		Files.createDirectories(folder.toPath());
		Files.write(new File(folder, PROJECT_FILE).toPath(), lines, StandardCharsets.UTF_8);
	}

	/**
	 * Writes the naming data of a device: the project's (offline) data of a naming table entry.
	 * 
	 * @param folder the device's folder
	 * @param entry the naming table entry
	 * @throws IOException if it cannot be written
	 */
	public static void writeNaming(File folder, DeviceSyncTableEntry entry) throws IOException {
		Properties naming = new Properties();
		naming.setProperty("deviceName", entry.getOfflineDeviceName());
		naming.setProperty("ipAddress", entry.getOfflineDeviceIP());
		naming.setProperty("subnetMask", entry.getOfflineSubnetMask());
		naming.setProperty("gateway", entry.getOfflineGateway());
		naming.setProperty("serialNo", entry.getOfflineSerialNo());
		naming.setProperty("orderNo", entry.getOfflineOrderNo());
		naming.setProperty("productType", entry.getOfflineProductType());
		naming.setProperty("dns1", valueOf(entry.getDnsFirst()));
		naming.setProperty("dns2", valueOf(entry.getDnsSecond()));
		naming.setProperty("dhcp", String.valueOf(Boolean.TRUE.equals(entry.getDhcp())));
		Files.createDirectories(folder.toPath());
		try (OutputStream out = Files.newOutputStream(new File(folder, NAMING_FILE).toPath())) {
			naming.store(out, "Naming data");
		}
	}

	/**
	 * Reads the naming data of a device folder into the online side of a naming table entry.
	 * 
	 * @param folder the device's folder
	 * @param entry the entry to fill
	 * @return true if the folder holds naming data
	 * @throws IOException if they cannot be read
	 */
	public static boolean readNaming(File folder, DeviceSyncTableEntry entry) throws IOException {
		File file = new File(folder, NAMING_FILE);
		if (!file.isFile()) {
			return false;
		}
		Properties naming = new Properties();
		try (InputStream in = Files.newInputStream(file.toPath())) {
			naming.load(in);
		}
		entry.setOnlineDeviceName(naming.getProperty("deviceName", ""));
		entry.setOnlineDeviceIP(naming.getProperty("ipAddress", ""));
		entry.setOnlineSubnetMask(naming.getProperty("subnetMask", ""));
		entry.setOnlineGateway(naming.getProperty("gateway", ""));
		entry.setOnlineSerialNo(naming.getProperty("serialNo", ""));
		entry.setOnlineOrderNo(naming.getProperty("orderNo", ""));
		entry.setOnlineProductType(naming.getProperty("productType", ""));
		return true;
	}

	/**
	 * @param deviceFolder a device's folder
	 * @return the meta file of the project backup in it
	 */
	public static File backupMetaFile(File deviceFolder) {
		return new File(new File(deviceFolder, DownloadBackupUtils.BACKUP_DIRECTORY_ON_DEVICE), DownloadBackupUtils.getMetaFileName());
	}

	/**
	 * Makes the project backup: a zip archive of the files of the project's directory.
	 * 
	 * @param projectDirectory the project's directory (may not exist: the archive is empty then)
	 * @param archive the archive to write
	 * @throws IOException if it cannot be made
	 */
	public static void createBackupArchive(File projectDirectory, File archive) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(archive.toPath()))) {
			zipDirectory(zip, projectDirectory, "");
		}
	}

	/**
	 * Adds the files of a directory to a zip archive, in the order of their paths.
	 * 
	 * @param zip the archive
	 * @param directory the directory (may not exist: nothing is added then)
	 * @param prefix what the entries' names start with, "" or a folder ending with "/"
	 * @throws IOException if a file cannot be read or added
	 */
	public static void zipDirectory(ZipOutputStream zip, File directory, String prefix) throws IOException {
		if (directory.isDirectory()) {
			List<Path> files;
			try (Stream<Path> walk = Files.walk(directory.toPath())) {
				files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
			}
			for (Path file : files) {
				zip.putNextEntry(new ZipEntry(prefix + directory.toPath().relativize(file).toString().replace(File.separatorChar, '/')));
				Files.copy(file, zip);
				zip.closeEntry();
			}
		}
	}

	/**
	 * Writes the project backup into a device's folder, as on a device: the archive
	 * backup/<project>_<date>.zip and the meta file backup/project.meta (project name, build time in
	 * ms, formatted build date).
	 * 
	 * @param deviceFolder the device's folder
	 * @param archive the backup archive
	 * @param projectName the project's name
	 * @param buildTime the project's build time in ms since 1970
	 * @throws IOException if it cannot be written
	 */
	public static void writeBackup(File deviceFolder, File archive, String projectName, long buildTime) throws IOException {
		File backupFolder = new File(deviceFolder, DownloadBackupUtils.BACKUP_DIRECTORY_ON_DEVICE);
		Files.createDirectories(backupFolder.toPath());
		String date = DownloadBackupUtils.formatBuildDate(buildTime);
		Files.copy(archive.toPath(), new File(backupFolder, DownloadBackupUtils.recreateBackupFilenameFromInfo(projectName, buildTime, date))
				.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.write(backupMetaFile(deviceFolder).toPath(), Arrays.asList(projectName, Long.toString(buildTime), date),
				StandardCharsets.UTF_8);
	}

	private static String valueOf(String value) {
		return value == null ? "" : value;
	}

}
