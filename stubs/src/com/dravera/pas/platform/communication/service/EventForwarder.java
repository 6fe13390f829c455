/*
 * Stand-in for PAS's communication service (com.dravera.pas.platform.communication.service):
 * the event forwarder, of which the plug-in uses the thread stack size.
 */
package com.dravera.pas.platform.communication.service;

/**
 * Forwards the runtime's events; its threads run with at least this stack size.
 */
public class EventForwarder {

	/** The smallest stack size of the communication threads, in bytes. */
	public static final long MINIMUM_THREAD_STACK_SIZE = 512 * 1024;

	private EventForwarder() {
	}
}
