/*
 * Adds an optional error text to the user-list reply, written after the parent's fields. A -1
 * marker stands for no text; otherwise a string follows.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

/**
 * Reply to GetUserListReq (uri 2006): result, the users asked for, and an optional error text.
 */
public class GetUserListAck extends UserListResp {
	/**
	 * Null when the reply carries no error.
	 */
	@SerializedName("error_msg")
	private String errorMsg = null;

	public GetUserListAck() {
		setUri(2006);
	}

	/**
	 * These three getters are aliases for the parent's user getters.
	 */
	public UserInfo getUsers(int index) {
		return getUser(index);
	}

	public int getUsersCount() {
		return getUserCount();
	}

	public int getUserlistCount() {
		return getUserCount();
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public GetUserListAck setErrorMsg(String value) {
		errorMsg = value;
		return this;
	}

	@Override
	public void writeBytes(ByteBuffer out) throws ProtocolException {
		super.writeBytes(out);
		// The order must match readBytes: parent fields, then the marker, then the string if
		// present.
		out.putInt(errorMsg == null ? -1 : 1);
		if (errorMsg != null) WireCodec.writeString(out, errorMsg);
	}

	@Override
	public void readBytes(ByteBuffer in) throws ProtocolException {
		super.readBytes(in);
		// Any negative marker reads as no error text.
		errorMsg = WireCodec.readInt(in) < 0 ? null : WireCodec.readString(in);
	}
}
