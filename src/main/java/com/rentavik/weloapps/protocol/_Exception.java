package com.rentavik.weloapps.protocol;

/** The name some generated classes give ProtocolException. */
public class _Exception extends ProtocolException {
	public _Exception(String message) {
		super(message);
	}
}
