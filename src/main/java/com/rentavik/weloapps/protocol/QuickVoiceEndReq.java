/*
 * Request packet with uri 2049 whose only body field is a required nested checksum in presence
 * slot 5. writeBytes writes the base packet, then marker 1 and the checksum. readBytes expects the
 * same layout and reports a negative marker through throwMissingField instead of clearing the
 * field.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class QuickVoiceEndReq extends Packet {
	public QuickVoiceEndReq() {
		super();
		this.presence = new boolean[6];
		for (int i = 0; i < 6; ++i)
			this.presence[i] = false;
		setUri(2049);
	}

	public QuickVoiceEndReq setChecksum(CheckSumInfo value) {
		this.checksum = value;
		this.presence[5] = true;
		return this;
	}

	@Override
	public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
		super.writeBytes(byteBuffer);
		// There is no -1 path here, because the checksum must be present before the packet is
		// encoded.
		if (!hasChecksum()) {
			WireCodec.throwMissingField("QuickVoiceEndReq.writeBytes()", "checksum");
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
			WireCodec.throwMissingField("QuickVoiceEndReq.readBytes()", "checksum");
		}
		// readNested fills a new CheckSumInfo, which replaces any checksum already set.
		setChecksum((CheckSumInfo) WireCodec.readNested(byteBuffer, new CheckSumInfo()));
	}

	@SerializedName("checksum")
	private CheckSumInfo checksum = null;

}
