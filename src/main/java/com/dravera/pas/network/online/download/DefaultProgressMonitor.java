package com.dravera.pas.network.online.download;

import com.dravera.pas.platform.core.PlatformCorePlugin;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The progress monitor of the download to the devices: it logs the steps that the download
 * reports and holds the cancel request of the download dialog, which the download checks
 * from its own thread.
 */
public class DefaultProgressMonitor implements IProgressMonitor
{
	private volatile boolean _canceled;
	private volatile String _taskName = ""; //$NON-NLS-1$

	@Override
	public void beginTask(String name, int totalWork)
	{
		_taskName = name == null ? "" : name; //$NON-NLS-1$
		PlatformCorePlugin.getLogger(DefaultProgressMonitor.class).debug("Download task started: " + _taskName); //$NON-NLS-1$
	}

	@Override
	public void done()
	{
		PlatformCorePlugin.getLogger(DefaultProgressMonitor.class).debug("Download task done: " + _taskName); //$NON-NLS-1$
	}

	@Override
	public void internalWorked(double work)
	{
	}

	@Override
	public boolean isCanceled()
	{
		return _canceled;
	}

	@Override
	public void setCanceled(boolean value)
	{
		_canceled = value;
		if (value)
		{
			PlatformCorePlugin.getLogger(DefaultProgressMonitor.class).info("Download task cancel requested: " + _taskName); //$NON-NLS-1$
		}
	}

	@Override
	public void setTaskName(String name)
	{
		_taskName = name == null ? "" : name; //$NON-NLS-1$
	}

	@Override
	public void subTask(String name)
	{
		PlatformCorePlugin.getLogger(DefaultProgressMonitor.class).debug(_taskName + ": " + name); //$NON-NLS-1$
	}

	@Override
	public void worked(int work)
	{
	}
}
