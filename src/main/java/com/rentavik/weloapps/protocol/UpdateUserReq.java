/*
 * Request with URI 2003 carrying an optional nested UserInfo and a required nested CheckSumInfo,
 * in that order after the Packet header. userInfo uses fieldPresence slot 5 and checksum uses slot
 * 6. An unset userInfo is written as a -1 marker and cleared on read, whereas a missing checksum
 * on either side goes to WireCodec.throwMissingField.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class UpdateUserReq extends Packet {

	public UpdateUserReq() {
		super();
		fieldPresence = new boolean[7];
		for (int i = 0; i < fieldPresence.length; i++) {
			fieldPresence[i] = false;
		}
		setUri(2003);
	}

	@Override
	public void writeBytes(ByteBuffer unpack_buffer) throws _Exception {
		super.writeBytes(unpack_buffer);

		// userInfo is optional, so a request with only a checksum still encodes as a -1 marker,
		// then 1 and the nested checksum.
		if (!hasUserInfo()) {
			unpack_buffer.putInt(-1);
		} else {
			unpack_buffer.putInt(1);
			WireCodec.writeNested(unpack_buffer, this.getUserInfo());
		}

		if (hasChecksum()) {
			unpack_buffer.putInt(1);
			WireCodec.writeNested(unpack_buffer, this.getChecksum());
		} else {
			WireCodec.throwMissingField("UpdateUserReq.writeBytes()", "checksum");
		}

	}

	@Override
	public void readBytes(ByteBuffer unpack_buffer) throws _Exception {
		super.readBytes(unpack_buffer);

		int result = 0;

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			clearUserInfo();
		} else {
			// A fresh UserInfo is passed to readNested to be filled, and the returned object is
			// cast and stored, which marks slot 5.
			setUserInfo((UserInfo) WireCodec.readNested(unpack_buffer, new UserInfo()));
		}

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			WireCodec.throwMissingField("UpdateUserReq.readBytes()", "checksum");
		} else {
			setChecksum((CheckSumInfo) WireCodec.readNested(unpack_buffer, new CheckSumInfo()));
		}

	}

	@SerializedName("userinfo")
	private UserInfo userInfo;
	@SerializedName("checksum")
	private CheckSumInfo checksum;

	public UpdateUserReq clearUserInfo() {
		fieldPresence[5] = false;
		return this;
	}

	public boolean hasUserInfo() {
		return fieldPresence[5];
	}

	public UserInfo getUserInfo() {
		return fieldPresence[5] ? userInfo : null;
	}

	public UpdateUserReq setChecksum(CheckSumInfo checksum) {
		this.checksum = checksum;
		fieldPresence[6] = true;
		return this;
	}

	public CheckSumInfo getChecksum() {
		return fieldPresence[6] ? checksum : null;
	}

	public boolean hasChecksum() {
		return fieldPresence[6];
	}

	public UpdateUserReq setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
		fieldPresence[5] = true;
		return this;
	}
}
