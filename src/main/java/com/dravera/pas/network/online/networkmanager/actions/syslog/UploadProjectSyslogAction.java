package com.dravera.pas.network.online.networkmanager.actions.syslog;

import com.dravera.pas.network.online.syslog.util.SyslogUtils;
import com.dravera.pas.platform.core.PlatformCorePlugin;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;

/**
 * This action is responsible for uploading the log files from all devices found by the last network scan
 */
public class UploadProjectSyslogAction extends DeleteProjectSyslogAction {
	
	private static Logger logger = null;

	/**
	 * @return Logger for the actual class in the specific context
	 */
	public static Logger getLogger() {
		if (logger == null) {
			logger = PlatformCorePlugin.getLogger(UploadProjectSyslogAction.class);
		}
		return logger;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Gets executed by selecting the menu item for this action.
	 */
	@Override
	public void run(IAction action) {

		List<String> deviceNames = new ArrayList<>();
		// selectionChanged is inherited from DeleteProjectSyslogAction, so this acts on all
		// devices from the last scan, under the same enablement rule.
		_devices.forEach(d -> deviceNames.add(d.getDeviceName()));

		PlatformCorePlugin.getUserActionsLogger().log(Level.toLevel("USER_ACTION"),
				"Starting Upload Syslog action from device(s):" + deviceNames);

		SyslogUtils.uploadSyslog(_devices);
	}
}
