/*
 * Part of the host stand-in's simulated device network (stands in for the PSS 4000 devices):
 * the project that a simulated device holds.
 */
package com.dravera.pas.host.sim;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A project loaded onto a simulated device: its name, checksums, build time, version and
 * licence state. Immutable.
 */
public final class SimulatedProject {

	/** The devices' time format (UTC) of build times and of the real-time clock. */
	public static final String DEVICE_TIME_FORMAT = "yyyy-MM-dd-HH:mm:ss.SSS";

	private final String _name;
	private final String _checksumFS;
	private final String _checksumAppParams;
	private final String _checksumWithoutAppParams;
	private final long _buildTime;
	private final String _version;
	private final boolean _licensed;

	/**
	 * @param name the project's name
	 * @param checksumFS the FS checksum as a decimal string
	 * @param checksumAppParams the FS checksum with application parameters as a decimal string,
	 *            or null if the project has none
	 * @param checksumWithoutAppParams the FS checksum without application parameters as a
	 *            decimal string, or null if the project has none
	 * @param buildTime the build time in milliseconds since 1970 (UTC)
	 * @param version the project's version, or null if it has none
	 * @param licensed whether the project is licensed
	 * @throws IllegalArgumentException if a checksum is no decimal number, or if both
	 *             application parameter checksums are given and their XOR is not the FS checksum
	 */
	public SimulatedProject(String name, String checksumFS, String checksumAppParams,
			String checksumWithoutAppParams, long buildTime, String version, boolean licensed) {
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException("a project needs a name");
		}
		BigInteger fs = new BigInteger(checksumFS);
		if (checksumAppParams != null && checksumWithoutAppParams != null
				&& !fs.equals(new BigInteger(checksumAppParams).xor(new BigInteger(checksumWithoutAppParams)))) {
			throw new IllegalArgumentException("project " + name
					+ ": ChecksumFS must be ChecksumFSAppParams XOR ChecksumFSWithoutAppParams");
		}
		_name = name;
		_checksumFS = checksumFS;
		_checksumAppParams = checksumAppParams;
		_checksumWithoutAppParams = checksumWithoutAppParams;
		_buildTime = buildTime;
		_version = version;
		_licensed = licensed;
	}

	/**
	 * @return the project's name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * @return the FS checksum as a decimal string
	 */
	public String getChecksumFS() {
		return _checksumFS;
	}

	/**
	 * @return the FS checksum with application parameters as a decimal string, or null
	 */
	public String getChecksumAppParams() {
		return _checksumAppParams;
	}

	/**
	 * @return the FS checksum without application parameters as a decimal string, or null
	 */
	public String getChecksumWithoutAppParams() {
		return _checksumWithoutAppParams;
	}

	/**
	 * @return the build time in milliseconds since 1970 (UTC)
	 */
	public long getBuildTime() {
		return _buildTime;
	}

	/**
	 * @return the project's version, or null if it has none
	 */
	public String getVersion() {
		return _version;
	}

	/**
	 * @return whether the project is licensed
	 */
	public boolean isLicensed() {
		return _licensed;
	}

	/**
	 * Formats a time as the devices do.
	 * @param millis milliseconds since 1970 (UTC)
	 * @return the time in {@link #DEVICE_TIME_FORMAT}, UTC
	 */
	public static String formatDeviceTime(long millis) {
		SimpleDateFormat format = new SimpleDateFormat(DEVICE_TIME_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	/**
	 * Parses a time in the devices' format.
	 * @param text a time in {@link #DEVICE_TIME_FORMAT}, UTC
	 * @return milliseconds since 1970 (UTC)
	 * @throws IllegalArgumentException if the text is no such time
	 */
	public static long parseDeviceTime(String text) {
		SimpleDateFormat format = new SimpleDateFormat(DEVICE_TIME_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		try {
			return format.parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a device time: " + text, e);
		}
	}
}
