package com.dravera.pas.network.online.runtimeinterface.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Converts values between their PAS form and the form in which they are sent
 * to the devices in the JSON contents of a message.
 */
public final class JSONDataConverter {

	/** The value returned for a date that a device cannot take */
	public static final String INVALID_DATE = "-1";

	/** The first year a device clock can hold */
	public static final int FIRST_DEVICE_YEAR = 1970;

	/** The last year a device clock can hold */
	public static final int LAST_DEVICE_YEAR = 2105;

	private static final long MILLIS_PER_SECOND = 1000L;
	private static final long NANOS_PER_MILLI = 1000000L;

	private JSONDataConverter() {
	}

	/**
	 * Converts a date to the device's internal date format: a hexadecimal
	 * number (upper case, without leading zeros) whose upper 32 bits are the
	 * seconds since 1970-01-01 00:00:00 UTC and whose lower 32 bits are the
	 * nanoseconds within that second. Padded with zeros to 16 digits, it is the
	 * value of the device's "devicetime" property.
	 *
	 * @param date
	 *            the date to convert
	 * @return the date in the internal date format, or {@link #INVALID_DATE}
	 *         if the date is null or its year (UTC) is outside
	 *         {@value #FIRST_DEVICE_YEAR}-{@value #LAST_DEVICE_YEAR}
	 */
	public static String convertDateToInternalDateFormat(Date date) {
		if (date == null) {
			return INVALID_DATE;
		}
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.setTime(date);
		int year = utc.get(Calendar.YEAR);
		if (date.getTime() < 0 || year < FIRST_DEVICE_YEAR || year > LAST_DEVICE_YEAR) {
			return INVALID_DATE;
		}
		long millis = date.getTime();
		long seconds = millis / MILLIS_PER_SECOND;
		long nanos = (millis % MILLIS_PER_SECOND) * NANOS_PER_MILLI;
		return Long.toHexString((seconds << 32) | nanos).toUpperCase();
	}
}
