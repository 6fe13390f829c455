/*
 * Stand-in for PAS's bind to SD card setter (com.dravera.pas.device.logic.utils): sets the bind to
 * SD card flag of devices as one change of the project's model.
 */
package com.dravera.pas.device.logic.utils;

import com.dravera.pas.device.model.device.Device;
import com.dravera.pas.platform.core.transactions.PASAbstractEMFOperation;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.logic.resources.IPasProject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;

/**
 * Sets whether device projects are bound to SD cards.
 */
public class BindToSdCardSetterUtils {

	private BindToSdCardSetterUtils() {
	}

	/**
	 * @param project the project of the devices
	 * @param devices devices of the project
	 * @param bindToSdCard true to bind their projects to SD cards, false to release them
	 */
	public static void setBindToSdCard(IPasProject project, Collection<Device> devices, boolean bindToSdCard) {
		List<Device> changedDevices = new ArrayList<Device>(devices);
		PASAbstractEMFOperation operation = new PASAbstractEMFOperation(project.getTransactionalEditingDomain(), "Bind to SD card") {
			@Override
			protected IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
				for (Device device : changedDevices) {
					device.setBindToSdCard(bindToSdCard);
				}
				return Status.OK_STATUS;
			}
		};
		try {
			operation.execute(new NullProgressMonitor(), null);
		} catch (ExecutionException e) {
			ExceptionLogger.logException(e);
		}
	}
}
