package com.rentavik.weloapps.protocol;

/** The name some generated classes give ProtocolException. */
public class PacketException extends ProtocolException {
	public PacketException(String message) {
		super(message);
	}
}
