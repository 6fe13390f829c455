/*
 * Stand-in for PAS's event (com.dravera.pas.platform.logic.pasevent): something that happened to a
 * project, sent through the PasNotifier.
 */
package com.dravera.pas.platform.logic.pasevent;

import com.dravera.pas.platform.logic.resources.IPasProject;

/**
 * An event of PAS.
 */
public class PasEvent {

	private final String _id;

	/**
	 * @param id the event's id
	 * @param project the project the event is about
	 */
	public PasEvent(String id, IPasProject project) {
		_id = id;
	}

	/**
	 * @return the event's id
	 */
	public String getId() {
		return _id;
	}
}
