/*
 * Stand-in for PAS's communication service (com.dravera.pas.platform.communication.service):
 * a receiver of the devices' replies.
 */
package com.dravera.pas.platform.communication.service;

/**
 * Receives the replies of the devices.
 */
public interface IListener {

	/**
	 * Called on a thread of the communication service for every reply.
	 * @param message the reply
	 */
	void receive(IMessage message);
}
