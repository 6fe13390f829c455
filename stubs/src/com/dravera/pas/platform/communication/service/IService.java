/*
 * Stand-in for PAS's communication service (com.dravera.pas.platform.communication.service):
 * a service of the runtime through which messages go to the devices.
 */
package com.dravera.pas.platform.communication.service;

/**
 * A service handle: sends messages to the devices and hands their replies to listeners,
 * asynchronously. Released handles send nothing and deliver nothing more.
 */
public interface IService {

	/**
	 * Sends a message. Every reply carries the request's message id and request id and goes
	 * to the listener; a device that is unknown or does not answer sends no reply.
	 * @param message the message
	 * @param listener receives the replies; may be null
	 * @return a message whose {@link IMessage#getID()} is 0 if the message was sent, -1 if not
	 */
	IMessage send(IMessage message, IListener listener);

	/**
	 * Binds a listener to the replies that reach this service, beside the listener given to
	 * {@link #send(IMessage, IListener)}; a listener gets each reply once.
	 * @param listener the listener
	 * @param deviceNames the devices whose replies the listener gets; all devices if none
	 */
	void bind(IListener listener, String... deviceNames);

	/**
	 * Releases the service: it sends nothing more and drops replies that still come.
	 */
	void release();
}
