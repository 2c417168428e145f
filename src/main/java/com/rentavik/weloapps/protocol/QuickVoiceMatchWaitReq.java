package com.rentavik.weloapps.protocol;

/**
 * Asks whether to keep waiting for a quick voice match (uri 2053); same fields as HeartbeatReq.
 */
public class QuickVoiceMatchWaitReq extends HeartbeatReq {
	public QuickVoiceMatchWaitReq() {
		setUri(2053);
	}
}
