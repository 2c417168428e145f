/*
 * Request with URI 2303 carrying a deviceId string, a loginType int and a nested CheckSumInfo,
 * encoded after the Packet header in that order. All three are required, and their presence is
 * tracked in fieldPresence slots 5, 6 and 7. Any unset field, or any negative marker when reading,
 * is routed to WireCodec.throwMissingField instead of being encoded or stored. There are no clear
 * methods, so once a field is set it stays present for the life of the object.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class UpdateUserDeviceReq extends Packet {

	public UpdateUserDeviceReq() {
		super();
		fieldPresence = new boolean[8];
		for (int i = 0; i < fieldPresence.length; i++) {
			fieldPresence[i] = false;
		}
		setUri(2303);
	}

	@Override
	public void writeBytes(ByteBuffer unpack_buffer) throws _Exception {
		super.writeBytes(unpack_buffer);

		// Each required field is written as a 1 marker followed by its value, and the order
		// deviceId, loginType, checksum must stay in step with readBytes.
		if (hasDeviceId()) {
			unpack_buffer.putInt(1);
			WireCodec.writeString(unpack_buffer, this.getDeviceId());
		} else {
			WireCodec.throwMissingField("UpdateUserDeviceReq.writeBytes()", "device_id");
		}

		if (hasLoginType()) {
			unpack_buffer.putInt(1);
			WireCodec.writeInt(unpack_buffer, this.getLoginType());
		} else {
			WireCodec.throwMissingField("UpdateUserDeviceReq.writeBytes()", "login_type");
		}

		if (hasChecksum()) {
			unpack_buffer.putInt(1);
			WireCodec.writeNested(unpack_buffer, this.getChecksum());
		} else {
			WireCodec.throwMissingField("UpdateUserDeviceReq.writeBytes()", "checksum");
		}

	}

	@Override
	public void readBytes(ByteBuffer unpack_buffer) throws _Exception {
		super.readBytes(unpack_buffer);

		int result = 0;

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			WireCodec.throwMissingField("UpdateUserDeviceReq.readBytes()", "device_id");
		} else {
			setDeviceId(WireCodec.readString(unpack_buffer));
		}

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			WireCodec.throwMissingField("UpdateUserDeviceReq.readBytes()", "login_type");
		} else {
			setLoginType(WireCodec.readInt(unpack_buffer));
		}

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			WireCodec.throwMissingField("UpdateUserDeviceReq.readBytes()", "checksum");
		} else {
			setChecksum((CheckSumInfo) WireCodec.readNested(unpack_buffer, new CheckSumInfo()));
		}

	}

	/**
	 * The JSON keys are snake_case, and the same names appear in the missing-field messages passed
	 * to throwMissingField.
	 */
	@SerializedName("device_id")
	private String deviceId;
	@SerializedName("login_type")
	private int loginType;
	@SerializedName("checksum")
	private CheckSumInfo checksum;

	public UpdateUserDeviceReq setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		fieldPresence[5] = true;
		return this;
	}

	public String getDeviceId() {
		return fieldPresence[5] ? deviceId : null;
	}

	public boolean hasDeviceId() {
		return fieldPresence[5];
	}

	public UpdateUserDeviceReq setLoginType(int loginType) {
		this.loginType = loginType;
		fieldPresence[6] = true;
		return this;
	}

	/**
	 * Returns 0 when loginType has not been set, a value writeBytes never reaches because it
	 * checks hasLoginType first.
	 */
	public int getLoginType() {
		return fieldPresence[6] ? loginType : 0;
	}

	public boolean hasLoginType() {
		return fieldPresence[6];
	}

	public UpdateUserDeviceReq setChecksum(CheckSumInfo checksum) {
		this.checksum = checksum;
		fieldPresence[7] = true;
		return this;
	}

	public CheckSumInfo getChecksum() {
		return fieldPresence[7] ? checksum : null;
	}

	public boolean hasChecksum() {
		return fieldPresence[7];
	}
}
