package com.rentavik.weloapps.protocol;

/**
 * Asks for the hosts a free gift can go to (uri 2206); same fields as HeartbeatReq.
 */
public class GetFreeGiftToHostListReq extends HeartbeatReq {
	public GetFreeGiftToHostListReq() {
		setUri(2206);
	}
}
