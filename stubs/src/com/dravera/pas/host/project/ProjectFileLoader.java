/*
 * Stand-in for PAS's project loading: reads the host's sample project from its project file
 * (/data/project.json of the host bundle, or the file that the system property pas.project.file
 * names) into a project model.
 */
package com.dravera.pas.host.project;

import com.dravera.pas.device.model.device.Device;
import com.dravera.pas.platform.logic.resources.IPasProject.Prop;
import com.dravera.pas.platform.model.FrameworkPackage;
import com.dravera.pas.platform.model.ParentSideOfReference;
import com.dravera.pas.platform.model.Project;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a project file.
 */
public class ProjectFileLoader {

	/** The system property that names another project file. */
	public static final String PROJECT_FILE_PROPERTY = "pas.project.file";
	/** The system property that names the directory of the project on disk. */
	public static final String PROJECT_DIR_PROPERTY = "pas.project.dir";
	private static final String DEFAULT_PROJECT_FILE = "/data/project.json";

	private ProjectFileLoader() {
	}

	/**
	 * @return the project of the project file
	 * @throws IllegalStateException if the file cannot be read
	 */
	public static PasProject load() {
		String fileName = System.getProperty(PROJECT_FILE_PROPERTY);
		try (InputStream in = fileName != null ? new FileInputStream(fileName)
				: ProjectFileLoader.class.getResourceAsStream(DEFAULT_PROJECT_FILE)) {
			if (in == null) {
				throw new IOException(DEFAULT_PROJECT_FILE + " not found");
			}
			return read(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		} catch (IOException | ParseException | RuntimeException e) {
			throw new IllegalStateException("Cannot read the project file " + (fileName != null ? fileName : DEFAULT_PROJECT_FILE), e);
		}
	}

	/**
	 * @param json the contents of a project file
	 * @return the project
	 * @throws ParseException if the build time is not in the project's date format
	 */
	public static PasProject read(JSONObject json) throws ParseException {
		Project model = new Project();
		model.setName(json.getString("name"));
		ParentSideOfReference devices = new ParentSideOfReference();
		devices.setName("Devices");
		devices.eSet(FrameworkPackage.Literals.PARENT_SIDE_OF_REFERENCE__ROLE, "devices");
		devices.eSet(FrameworkPackage.Literals.PARENT_SIDE_OF_REFERENCE__TYPE_NAME, "Device");
		model.getChildren().add(devices);
		JSONArray deviceArray = json.optJSONArray("devices", new JSONArray());
		for (int i = 0; i < deviceArray.length(); i++) {
			devices.getReferences().add(readDevice(deviceArray.getJSONObject(i)));
		}

		String directory = System.getProperty(PROJECT_DIR_PROPERTY);
		File location = directory != null ? new File(directory)
				: new File(new File(System.getProperty("java.io.tmpdir"), "pas-projects"), model.getName());
		PasProject project = new PasProject(model, location);
		project.setVersion(json.optString("version", null));
		String buildTime = json.optString("buildTime", null);
		if (buildTime != null) {
			// the file's build time is UTC, as the devices' clocks are
			DateFormat utc = (DateFormat) Prop.DATE_FORMAT.clone();
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			project.setBuildTime(utc.parse(buildTime));
		}
		project.setFsProjectChecksum(json.optString("fsChecksum", null));
		project.setSafeData(json.optBoolean("safeData", false));
		project.setActive(json.optBoolean("active", true));
		project.setHiddenInGui(json.optBoolean("hiddenInGui", false));

		Set<String> features = new LinkedHashSet<String>();
		JSONArray featureArray = json.optJSONArray("features", new JSONArray());
		for (int i = 0; i < featureArray.length(); i++) {
			features.add(featureArray.getString(i));
		}
		project.setGrantedFeatures(features);
		Set<Integer> privileges = new LinkedHashSet<Integer>();
		JSONArray privilegeArray = json.optJSONArray("toolPrivileges", new JSONArray());
		for (int i = 0; i < privilegeArray.length(); i++) {
			privileges.add(privilegeArray.getInt(i));
		}
		project.setGrantedToolPrivileges(privileges);

		JSONObject properties = json.optJSONObject("properties", new JSONObject());
		for (String key : properties.keySet()) {
			project.setProperty(Prop.key(key), properties.getString(key));
		}
		JSONObject internalProperties = json.optJSONObject("internalProperties", new JSONObject());
		for (String key : internalProperties.keySet()) {
			project.setInternalProperty(Prop.key(key), internalProperties.getString(key));
		}
		return project;
	}

	private static Device readDevice(JSONObject json) {
		Device device = new Device();
		device.setName(json.getString("name"));
		device.setDeviceType(json.optString("type", "PLC"));
		device.setOrderNumber(json.getString("orderNo"));
		device.setSerialNumber(json.optString("serialNo", ""));
		device.setIpAddress(json.getString("ipAddress"));
		device.setSubnetMask(json.optString("subnetMask", "255.255.255.0"));
		device.setGateway(json.optString("gateway", "0.0.0.0"));
		device.setBindToSdCard(json.optBoolean("bindToSdCard", false));
		device.setSdCardSerialNumber(json.optString("sdCardSerialNo", ""));
		device.setSnpSchedulingMode(json.optBoolean("snpSchedulingMode", false));
		return device;
	}
}
