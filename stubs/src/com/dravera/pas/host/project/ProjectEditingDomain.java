/*
 * Stand-in for the transactional editing domain of a PAS project (EMF transaction's
 * TransactionalEditingDomain, which is not on Maven Central): runs each change of the project's
 * model alone, records it so that it can be undone, and marks the project for rebuild when the
 * model really changed.
 */
package com.dravera.pas.host.project;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;

/**
 * Changes the model of one project.
 */
public class ProjectEditingDomain {

	/**
	 * A change of the model.
	 */
	public interface ModelChange {

		/**
		 * Changes the model.
		 * 
		 * @throws ExecutionException if the change fails
		 */
		void run() throws ExecutionException;
	}

	private final PasProject _project;

	/**
	 * @param project the project whose model the domain changes
	 */
	public ProjectEditingDomain(PasProject project) {
		_project = project;
	}

	/**
	 * Runs a change of the model as one change: no other change runs meanwhile.
	 * 
	 * @param change the change
	 * @return the description of what changed, to undo it
	 * @throws ExecutionException if the change fails
	 */
	public synchronized ChangeDescription execute(ModelChange change) throws ExecutionException {
		boolean[] changed = new boolean[1];
		ChangeRecorder recorder = new ChangeRecorder(_project.getModel()) {
			@Override
			public void notifyChanged(Notification notification) {
				if (!notification.isTouch()) {
					changed[0] = true;
				}
				super.notifyChanged(notification);
			}
		};
		ChangeDescription description;
		try {
			change.run();
		} finally {
			description = recorder.endRecording();
			recorder.dispose();
			if (changed[0]) {
				_project.markModified();
			}
		}
		return description;
	}

	/**
	 * Applies a recorded change backwards (undo) and turns it into its opposite (for redo).
	 * 
	 * @param change a change that {@link #execute(ModelChange)} recorded
	 */
	public synchronized void applyAndReverse(ChangeDescription change) {
		change.applyAndReverse();
		_project.markModified();
	}
}
