/*
 * Stand-in for PAS's EMF operation (com.dravera.pas.platform.core.transactions), which in PAS rests
 * on EMF transaction's AbstractEMFOperation: an undoable operation whose doExecute runs as one
 * change of a project's model in the project's editing domain.
 */
package com.dravera.pas.platform.core.transactions;

import com.dravera.pas.host.project.ProjectEditingDomain;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.change.ChangeDescription;

/**
 * An operation that changes a project's model.
 */
public abstract class PASAbstractEMFOperation extends AbstractOperation {

	private final ProjectEditingDomain _domain;
	private ChangeDescription _change;

	/**
	 * @param domain the editing domain of the project
	 * @param label the operation's label
	 */
	public PASAbstractEMFOperation(ProjectEditingDomain domain, String label) {
		super(label);
		_domain = domain;
	}

	/**
	 * Changes the model; runs inside the editing domain as one change.
	 * 
	 * @param monitor the progress monitor
	 * @param info the UI information, or null
	 * @return the outcome
	 * @throws ExecutionException if the change fails
	 */
	protected abstract IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException;

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		IStatus[] status = new IStatus[1];
		_change = _domain.execute(() -> status[0] = doExecute(monitor, info));
		return status[0];
	}

	@Override
	public boolean canUndo() {
		return _change != null;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		_domain.applyAndReverse(_change);
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		_domain.applyAndReverse(_change);
		return Status.OK_STATUS;
	}
}
