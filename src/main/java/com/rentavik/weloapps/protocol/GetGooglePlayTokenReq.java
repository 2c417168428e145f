/*
 * Request with URI 2033 whose only payload is a required nested CheckSumInfo, tracked in
 * fieldPresence slot 5. writeBytes emits a marker of 1 and the nested value after the Packet
 * header, and readBytes expects the same layout. A missing checksum on either side is routed to
 * WireCodec.throwMissingField.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetGooglePlayTokenReq extends Packet {

	public GetGooglePlayTokenReq() {
		super();
		fieldPresence = new boolean[6];
		for (int i = 0; i < fieldPresence.length; i++) {
			fieldPresence[i] = false;
		}
		setUri(2033);
	}

	@Override
	public void writeBytes(ByteBuffer unpack_buffer) throws _Exception {
		super.writeBytes(unpack_buffer);

		if (hasChecksum()) {
			unpack_buffer.putInt(1);
			WireCodec.writeNested(unpack_buffer, this.getChecksum());
		} else {
			WireCodec.throwMissingField("GetGooglePlayTokenReq.writeBytes()", "checksum");
		}

	}

	@Override
	public void readBytes(ByteBuffer unpack_buffer) throws _Exception {
		super.readBytes(unpack_buffer);

		int result = 0;

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			WireCodec.throwMissingField("GetGooglePlayTokenReq.readBytes()", "checksum");
		} else {
			// A fresh CheckSumInfo is handed to readNested to be filled, and the returned object
			// is cast back and stored.
			setChecksum((CheckSumInfo) WireCodec.readNested(unpack_buffer, new CheckSumInfo()));
		}

	}

	@SerializedName("checksum")
	private CheckSumInfo checksum;

	public GetGooglePlayTokenReq setChecksum(CheckSumInfo checksum) {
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
