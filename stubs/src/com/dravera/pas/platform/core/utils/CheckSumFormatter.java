/*
 * Stand-in for PAS's checksum formatter (com.dravera.pas.platform.core.utils.CheckSumFormatter): the
 * hexadecimal form in which PAS shows the 32-bit FS checksums.
 */
package com.dravera.pas.platform.core.utils;

import java.math.BigInteger;

/**
 * Formats checksums for display.
 */
public class CheckSumFormatter {

	/** Hex digits of a 32-bit checksum */
	private static final int FS_CHECKSUM_DIGITS = 8;

	private CheckSumFormatter() {
	}

	/**
	 * Formats an FS checksum as eight upper-case hex digits in groups, e.g. "00A1 FF02" for two
	 * bytes per group.
	 * @param decimalChecksum the checksum as a decimal string, signed or unsigned 32-bit
	 * @param bytesPerGroup bytes (two hex digits each) per group, groups separated by a space;
	 *        0 or less for no grouping
	 * @return the formatted checksum
	 * @throws NumberFormatException if the checksum is no decimal number
	 */
	public static String formatFSCheckSum(String decimalChecksum, int bytesPerGroup) {
		int checksum = new BigInteger(decimalChecksum.trim()).intValue();
		String hex = String.format("%0" + FS_CHECKSUM_DIGITS + "X", checksum); //$NON-NLS-1$ //$NON-NLS-2$
		if (bytesPerGroup <= 0) {
			return hex;
		}
		int digitsPerGroup = 2 * bytesPerGroup;
		StringBuilder formatted = new StringBuilder();
		for (int i = 0; i < hex.length(); i += digitsPerGroup) {
			if (i > 0) {
				formatted.append(' ');
			}
			formatted.append(hex, i, Math.min(i + digitsPerGroup, hex.length()));
		}
		return formatted.toString();
	}
}
