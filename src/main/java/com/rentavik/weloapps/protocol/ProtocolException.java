package com.rentavik.weloapps.protocol;

/**
 * Thrown when a packet cannot be written or read, e.g. a required field is missing. The generated
 * classes name it also as _Exception and PacketException.
 */
public class ProtocolException extends RuntimeException {
	public ProtocolException(String message) {
		super(message);
	}
}
