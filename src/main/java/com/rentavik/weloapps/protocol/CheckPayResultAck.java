package com.rentavik.weloapps.protocol;

/**
 * Reply to CheckPayResultRequest (uri 2032); same fields as GenericResultAck.
 */
public class CheckPayResultAck extends GenericResultAck {
	public CheckPayResultAck() {
		setUri(2032);
	}
}
