package com.dravera.pas.network.online.runtimeinterface;

import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.IDDFService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceKeyUtil {

	public enum DevicePropOp {
		SET_KEY, SET_KEY_AND_MANDATORY
	}

	public static final String DEVICEKEYFIRST4 = "XXXX";
	
	public static final String DEVICEKEYLAST4PATTERN = "[A-F0-9][A-F0-9][A-F0-9][A-F0-9]";
	/**
	 * matches() checks the whole string, so a valid runtime key is exactly eight characters:
	 * "XXXX" followed by four uppercase hex digits, as in "XXXX1A2F". Lowercase hex is rejected.
	 */
	public static final String DEVICEKEYRUNTIMEPATTERN = DEVICEKEYFIRST4 + DEVICEKEYLAST4PATTERN;
	public static final String DEVICEKEYPASFORMAT = "XXXX_%s";

	public static boolean isDeviceKeySupported(String orderNumber, int deviceReleaseNumber) {
		IDDFService ddfService = PASServicePlugin.getPASService(IDDFService.class);
		return ddfService.isBindToPoolSupportedByDeviceManagerEntity(orderNumber, deviceReleaseNumber);
	}
	
	public static boolean isDeviceKeyMandatorySupported(String orderNumber, int deviceReleaseNumber) {
		IDDFService ddfService = PASServicePlugin.getPASService(IDDFService.class);
		return ddfService.isBindDevToProjSupportedByDeviceManagerEntity(orderNumber, deviceReleaseNumber);
	}
	
	/**
	 * The runtime key format is convention, which is based on DEVICEKEYFIRST4 and second part with DEVICEKEYLAST4PATTERN. 
	 * @param runtimeFormatKey string to match
	 * @return true if match else false
	 */
	public static boolean isKeyValidRuntimeFormat(String runtimeFormatKey) {
		return runtimeFormatKey.matches(DEVICEKEYRUNTIMEPATTERN);
	}
	/**
	 * @param runtimeFormatKey key in runtime format
	 * @return  runtime format converted to PAS format key. PAS display 
	 * the DeviceKey in format XXXX_AAAA, where AAAA are the first four
	 * hex digits found in the runtime format key.
	 */
	public static String convertFromRuntimeToPasFormatKey(String runtimeFormatKey) {		
		Pattern last4Pattern = Pattern.compile(DEVICEKEYLAST4PATTERN);	
		Matcher last4Matcher = last4Pattern.matcher(runtimeFormatKey);
		// The key must contain four consecutive uppercase hex digits; otherwise group(0) throws
		// IllegalStateException. "X" is not a hex digit, so for "XXXX1A2F" the match is "1A2F" and
		// the result is "XXXX_1A2F".
		last4Matcher.find();
	    String last4Hex = last4Matcher.group(0);
		return String.format(DEVICEKEYPASFORMAT,last4Hex);
	}
}
