package com.rentavik.weloapps.protocol;

/**
 * Keeps a quick voice match wait alive (uri 2057); same fields as HeartbeatReq.
 */
public class QuickVoiceMatchWaitHeartReq extends HeartbeatReq {
	public QuickVoiceMatchWaitHeartReq() {
		setUri(2057);
	}
}
