/*
 * Stand-in for PAS's communication service (com.dravera.pas.platform.communication.service):
 * a message to or from the devices.
 */
package com.dravera.pas.platform.communication.service;

/**
 * A message of the communication service: its message id, the id of the request it belongs
 * to and its JSON contents.
 */
public interface IMessage {

	/**
	 * @return the message id (1 to 9 for the device messages); for the message that
	 *         {@link IService#send(IMessage, IListener)} returns, 0 when the message was sent
	 */
	int getID();

	/**
	 * @return the id of the request; a reply carries the id of its request
	 */
	int getRequestID();

	/**
	 * @return the contents as JSON text
	 */
	String getContents();
}
