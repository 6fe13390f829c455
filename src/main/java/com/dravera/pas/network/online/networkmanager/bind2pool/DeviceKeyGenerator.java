package com.dravera.pas.network.online.networkmanager.bind2pool;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Generates the device key from a password: the SHA-256 hash of the password
 * (UTF-8) as 64 upper case hex digits. The same password always gives the same
 * key; a device shows its key as "XXXX" and the key's first four hex digits.
 */
public class DeviceKeyGenerator {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray(); //$NON-NLS-1$

	private DeviceKeyGenerator() {
	}

	/**
	 * @param password a valid password (see {@link PasswordValidator})
	 * @return the device key: 64 upper case hex digits
	 */
	public static String generateDeviceKey(String password) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		} catch (NoSuchAlgorithmException noAlgorithmEx) {
			// every Java runtime has SHA-256
			throw new IllegalStateException(noAlgorithmEx);
		}
		StringBuilder key = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			key.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
		}
		return key.toString();
	}
}
