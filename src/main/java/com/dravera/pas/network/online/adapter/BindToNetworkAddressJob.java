package com.dravera.pas.network.online.adapter;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.INetworkAdapterService;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Display;

/**
 * Binds the PC's runtime to an IP address of one of the PC's Ethernet adapters
 * ({@link INetworkAdapterService#bindRuntimeToIpAddress(String)}), as a job.
 */
public class BindToNetworkAddressJob extends Job {

	private final String _ipAddress;
	private volatile boolean _successful;

	/**
	 * @param ipAddress the address to bind the runtime to
	 */
	public BindToNetworkAddressJob(String ipAddress) {
		super(Messages.BindingProgressDialogText);
		_ipAddress = ipAddress;
		setUser(true);
	}

	/** {@inheritDoc} */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		monitor.beginTask(Messages.BindingProgressDialogText, IProgressMonitor.UNKNOWN);
		INetworkAdapterService service = (INetworkAdapterService) PASServicePlugin.getPASService(INetworkAdapterService.class.getName());
		_successful = service.bindRuntimeToIpAddress(_ipAddress);
		PlatformCorePlugin.getLogger(BindToNetworkAddressJob.class).info("Runtime bound to " + _ipAddress + ": " + _successful);
		monitor.done();
		return Status.OK_STATUS;
	}

	/**
	 * Runs the job and returns when it is done; on the user interface thread the user interface
	 * goes on meanwhile.
	 */
	public void runJob() {
		final Display display = Display.getCurrent();
		if (display != null) {
			addJobChangeListener(new JobChangeAdapter() {
				@Override
				public void done(IJobChangeEvent event) {
					display.asyncExec(() -> {
						// wakes the user interface thread
					});
				}
			});
		}
		schedule();
		try {
			if (display == null) {
				join();
			} else {
				while (getResult() == null) {
					if (!display.readAndDispatch()) {
						display.sleep();
					}
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			_successful = false;
		}
	}

	/**
	 * @return whether the runtime was bound to the address
	 */
	public boolean getSuccessful() {
		return _successful;
	}
}
