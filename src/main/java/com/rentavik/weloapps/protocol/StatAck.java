package com.rentavik.weloapps.protocol;

/**
 * Reply to StatReq (uri 1018); same fields as GenericResultAck.
 */
public class StatAck extends GenericResultAck {
	public StatAck() {
		setUri(1018);
	}
}
