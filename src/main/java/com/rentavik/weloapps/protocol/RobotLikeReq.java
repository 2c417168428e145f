/*
 * Request packet with uri 2017 whose body is only a required nested checksum, flagged in presence
 * slot 5. writeBytes emits the base packet, then marker 1 and the checksum. readBytes checks the
 * marker and reports a negative value through throwMissingField before reading the nested
 * checksum.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class RobotLikeReq extends Packet {
	public RobotLikeReq() {
		super();
		this.presence = new boolean[6];
		for (int i = 0; i < 6; ++i)
			this.presence[i] = false;
		setUri(2017);
	}

	public RobotLikeReq setChecksum(CheckSumInfo value) {
		this.checksum = value;
		this.presence[5] = true;
		return this;
	}

	@Override
	public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
		super.writeBytes(byteBuffer);
		// An absent checksum is never encoded as -1, because the field is required.
		if (!hasChecksum()) {
			WireCodec.throwMissingField("RobotLikeReq.writeBytes()", "checksum");
		}
		byteBuffer.putInt(1);
		WireCodec.writeNested(byteBuffer, getChecksum());
	}

	public CheckSumInfo getChecksum() {
		return this.presence[5] ? this.checksum : null;
	}

	public boolean hasChecksum() {
		return this.presence[5];
	}

	@Override
	public void readBytes(ByteBuffer byteBuffer) throws _Exception {
		super.readBytes(byteBuffer);
		int fSize = WireCodec.readInt(byteBuffer);
		if (fSize < 0) {
			WireCodec.throwMissingField("RobotLikeReq.readBytes()", "checksum");
		}
		// Each read replaces the checksum with a freshly filled CheckSumInfo.
		setChecksum((CheckSumInfo) WireCodec.readNested(byteBuffer, new CheckSumInfo()));
	}

	@SerializedName("checksum")
	private CheckSumInfo checksum = null;

}
