package com.rentavik.weloapps.protocol;

/**
 * Reply to GetFreeGiftToHostListReq: result and users (uri 2207); same fields as UserListResp.
 */
public class GetFreeGiftToHostListAck extends UserListResp {
	public GetFreeGiftToHostListAck() {
		setUri(2207);
	}
}
