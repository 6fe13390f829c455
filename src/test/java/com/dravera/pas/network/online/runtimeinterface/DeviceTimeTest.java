/*
 * Drives the device time setter against the simulated network. A test date is built in UTC,
 * converted to the internal format, padded and sent; then the set status and the simulated
 * device's clock are read back. A reset before each test gives fresh devices.
 */
package com.dravera.pas.network.online.runtimeinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.runtimeinterface.util.JSONDataConverter;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;

/**
 * Setting a device's time: the date in the device's internal format goes to
 * the device with the set property message; the device's clock follows.
 */
public class DeviceTimeTest {

	@Before
	public void setUp() {
		SimulatedNetwork.instance().reset();
	}

	@Test
	public void deviceClockTakesTheSetTime() {
		Date date = utc(2031, Calendar.JULY, 4, 12, 30, 15);
		// The device clock keeps running after it is set, so the check below allows up to five
		// seconds of difference.
		setTime("Press_Left", date);

		assertEquals("SUCCEEDED", DevicePropertyManager.instance().getSetDeviceTimeStatusValue("Press_Left"));
		long clock = SimulatedNetwork.instance().findByName("Press_Left").getClockMillis();
		assertTrue("clock " + new Date(clock), Math.abs(clock - date.getTime()) < 5000);
	}

	@Test
	public void yearOutside1970To2105IsRefused() {
		// The first instant after the accepted range and the last instant before it both give
		// "-1".
		assertEquals("-1", JSONDataConverter.convertDateToInternalDateFormat(utc(2106, Calendar.JANUARY, 1, 0, 0, 0)));
		assertEquals("-1", JSONDataConverter.convertDateToInternalDateFormat(utc(1969, Calendar.DECEMBER, 31, 23, 59, 59)));

		// the device refuses such a value too and keeps its clock
		SimulatedDevice device = SimulatedNetwork.instance().findByName("Press_Left");
		// The device's offset from the PC clock; comparing offsets rather than raw clocks removes
		// the time that passes during the test.
		long before = device.getClockMillis() - System.currentTimeMillis();
		long seconds = utc(2106, Calendar.JANUARY, 1, 0, 0, 0).getTime() / 1000;
		// Built by hand because the converter returns "-1" for this date: the seconds, 4291747200,
		// fit in 8 hex digits, followed by 8 zeros, giving the same 16 characters as a padded
		// value.
		DeviceTimePropertyManager.instance().setDeviceTime("Press_Left", String.format("%08X00000000", seconds));

		assertEquals("FAILED", DevicePropertyManager.instance().getSetDeviceTimeStatusValue("Press_Left"));
		assertTrue(Math.abs(device.getClockMillis() - System.currentTimeMillis() - before) < 1000);
	}

	private static void setTime(String deviceName, Date date) {
		String internalDate = JSONDataConverter.convertDateToInternalDateFormat(date);
		DeviceTimePropertyManager.instance().setDeviceTime(deviceName,
				String.format("%16s", internalDate).replace(' ', '0'));
	}

	private static Date utc(int year, int month, int day, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Clearing sets the milliseconds to zero, so dates compare exactly; the month is zero
		// based, as the Calendar constants are.
		calendar.clear();
		calendar.set(year, month, day, hour, minute, second);
		return calendar.getTime();
	}
}
