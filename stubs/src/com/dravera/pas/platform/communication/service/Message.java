/*
 * Stand-in for PAS's communication service (com.dravera.pas.platform.communication.service):
 * a message with JSON contents.
 */
package com.dravera.pas.platform.communication.service;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONStringer;

/**
 * A message with JSON contents ("para_" fields). Each new request gets its own request id.
 */
public class Message implements IMessage {

	private static final AtomicInteger NEXT_REQUEST_ID = new AtomicInteger(1);

	private final int _id;
	private final int _requestID;
	private final String _contents;

	/**
	 * Makes a request.
	 * @param id the message id
	 * @param contents the JSON contents
	 */
	public Message(int id, JSONStringer contents) {
		this(id, NEXT_REQUEST_ID.getAndIncrement(), contents.toString());
	}

	/**
	 * Makes a reply or a send result.
	 * @param id the message id
	 * @param requestID the id of the request it belongs to
	 * @param contents the JSON contents
	 */
	public Message(int id, int requestID, String contents) {
		_id = id;
		_requestID = requestID;
		_contents = contents;
	}

	@Override
	public int getID() {
		return _id;
	}

	@Override
	public int getRequestID() {
		return _requestID;
	}

	@Override
	public String getContents() {
		return _contents;
	}

	@Override
	public String toString() {
		return "Message " + _id + " #" + _requestID + " " + _contents;
	}
}
