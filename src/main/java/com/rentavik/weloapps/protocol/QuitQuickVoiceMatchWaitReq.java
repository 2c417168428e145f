/*
 * Request with URI 2055 that carries nothing but a required nested CheckSumInfo after the Packet
 * header, with its presence in fieldPresence slot 5. writeBytes puts a 1 marker and the nested
 * value. readBytes expects that marker and fills a fresh CheckSumInfo through
 * WireCodec.readNested.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class QuitQuickVoiceMatchWaitReq extends Packet {

	public QuitQuickVoiceMatchWaitReq() {
		super();
		fieldPresence = new boolean[6];
		for (int i = 0; i < fieldPresence.length; i++) {
			fieldPresence[i] = false;
		}
		setUri(2055);
	}

	@Override
	public void writeBytes(ByteBuffer unpack_buffer) throws _Exception {
		super.writeBytes(unpack_buffer);

		if (hasChecksum()) {
			unpack_buffer.putInt(1);
			WireCodec.writeNested(unpack_buffer, this.getChecksum());
		} else {
			WireCodec.throwMissingField("QuitQuickVoiceMatchWaitReq.writeBytes()", "checksum");
		}

	}

	@Override
	public void readBytes(ByteBuffer unpack_buffer) throws _Exception {
		super.readBytes(unpack_buffer);

		int result = 0;

		// A negative marker is not accepted as absence here; because checksum is required, it goes
		// to WireCodec.throwMissingField instead.
		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			WireCodec.throwMissingField("QuitQuickVoiceMatchWaitReq.readBytes()", "checksum");
		} else {
			setChecksum((CheckSumInfo) WireCodec.readNested(unpack_buffer, new CheckSumInfo()));
		}

	}

	@SerializedName("checksum")
	private CheckSumInfo checksum;

	public QuitQuickVoiceMatchWaitReq setChecksum(CheckSumInfo checksum) {
		this.checksum = checksum;
		fieldPresence[5] = true;
		return this;
	}

	public CheckSumInfo getChecksum() {
		return fieldPresence[5] ? checksum : null;
	}

	public boolean hasChecksum() {
		return fieldPresence[5];
	}
}
