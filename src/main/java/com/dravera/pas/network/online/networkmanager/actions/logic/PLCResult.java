package com.dravera.pas.network.online.networkmanager.actions.logic;

/**
 * The outcome of a PLC service (restart, start, stop) on one resource of one
 * device: one row of the results dialog.
 */
public class PLCResult {

	private final String _deviceName;
	private final String _resource;
	private final String _functionCall;
	private final String _task;
	private final boolean _successful;
	private final String _result;
	private final String _additionalInformation;

	/**
	 * @param deviceName the device
	 * @param resource the resource: ST, FS or VISU
	 * @param functionCall the service called, as the user knows it
	 * @param task what the resource runs: the project on the device
	 * @param successful whether the service was done
	 * @param result the short outcome
	 * @param additionalInformation the outcome in detail
	 */
	public PLCResult(String deviceName, String resource, String functionCall, String task, boolean successful,
			String result, String additionalInformation) {
		_deviceName = deviceName;
		_resource = resource;
		_functionCall = functionCall;
		_task = task;
		_successful = successful;
		_result = result;
		_additionalInformation = additionalInformation;
	}

	/**
	 * @return the device
	 */
	public String getDeviceName() {
		return _deviceName;
	}

	/**
	 * @return the resource: ST, FS or VISU
	 */
	public String getResource() {
		return _resource;
	}

	/**
	 * @return the service called, as the user knows it
	 */
	public String getFunctionCall() {
		return _functionCall;
	}

	/**
	 * @return what the resource runs: the project on the device
	 */
	public String getTask() {
		return _task;
	}

	/**
	 * @return whether the service was done
	 */
	public boolean isSuccessful() {
		return _successful;
	}

	/**
	 * @return the short outcome
	 */
	public String getResult() {
		return _result;
	}

	/**
	 * @return the outcome in detail
	 */
	public String getAdditionalInformation() {
		return _additionalInformation;
	}
}
