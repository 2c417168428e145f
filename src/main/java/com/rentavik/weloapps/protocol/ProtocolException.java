package com.rentavik.weloapps.protocol;

/**
 * Thrown when a packet cannot be written or read, e.g. a required field is missing.
 */
public class ProtocolException extends Exception {
	public ProtocolException(String message) {
		super(message);
	}
}
