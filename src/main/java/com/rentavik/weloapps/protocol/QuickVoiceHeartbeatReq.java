/*
 * Request packet with uri 2047 that carries a single required nested checksum, flagged in presence
 * slot 5. Encoding writes the base packet, then marker 1, then the checksum, and decoding reads
 * the same sequence. A missing checksum on either side is reported through throwMissingField with
 * the method name and the wire field name.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class QuickVoiceHeartbeatReq extends Packet {
	public QuickVoiceHeartbeatReq() {
		super();
		this.presence = new boolean[6];
		for (int i = 0; i < 6; ++i)
			this.presence[i] = false;
		setUri(2047);
	}

	public QuickVoiceHeartbeatReq setChecksum(CheckSumInfo value) {
		this.checksum = value;
		this.presence[5] = true;
		return this;
	}

	@Override
	public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
		super.writeBytes(byteBuffer);
		// Unlike optional fields, an absent checksum is never written as a -1 marker.
		if (!hasChecksum()) {
			WireCodec.throwMissingField("QuickVoiceHeartbeatReq.writeBytes()", "checksum");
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
			WireCodec.throwMissingField("QuickVoiceHeartbeatReq.readBytes()", "checksum");
		}
		// Each decode builds a fresh CheckSumInfo for readNested to fill.
		setChecksum((CheckSumInfo) WireCodec.readNested(byteBuffer, new CheckSumInfo()));
	}

	@SerializedName("checksum")
	private CheckSumInfo checksum = null;

}
