/*
 * Carries the from and to strings and a nested CheckSumInfo as a request with URI 1013, encoding
 * them into and out of a ByteBuffer after the Packet header. Each field's presence is tracked in
 * fieldPresence slots 5, 6 and 7. The setters mark those slots, the getters consult them, and both
 * codec methods rely on them. All three fields are required: writing or reading a message without
 * one of them goes through WireCodec.throwMissingField instead of encoding the field.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class CopyFileReq extends Packet {

	/**
	 * Replaces fieldPresence with eight cleared slots, so no field reports present until a setter
	 * or readBytes marks it.
	 */
	public CopyFileReq() {
		super();
		fieldPresence = new boolean[8];
		for (int i = 0; i < fieldPresence.length; i++) {
			fieldPresence[i] = false;
		}
		setUri(1013);
	}

	@Override
	public void writeBytes(ByteBuffer unpack_buffer) throws _Exception {
		super.writeBytes(unpack_buffer);

		// Each field is written as a marker int 1 followed by its value, in the order from, to,
		// checksum, and readBytes must read them back in that same order.
		if (hasFrom()) {
			unpack_buffer.putInt(1);
			WireCodec.writeString(unpack_buffer, this.getFrom());
		} else {
			WireCodec.throwMissingField("CopyFileReq.writeBytes()", "from");
		}

		if (hasTo()) {
			unpack_buffer.putInt(1);
			WireCodec.writeString(unpack_buffer, this.getTo());
		} else {
			WireCodec.throwMissingField("CopyFileReq.writeBytes()", "to");
		}

		if (hasChecksum()) {
			unpack_buffer.putInt(1);
			WireCodec.writeNested(unpack_buffer, this.getChecksum());
		} else {
			WireCodec.throwMissingField("CopyFileReq.writeBytes()", "checksum");
		}

	}

	@Override
	public void readBytes(ByteBuffer unpack_buffer) throws _Exception {
		super.readBytes(unpack_buffer);

		int result = 0;

		// Only the sign of the marker is checked, so any value of zero or more means the field's
		// value follows.
		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			WireCodec.throwMissingField("CopyFileReq.readBytes()", "from");
		} else {
			setFrom(WireCodec.readString(unpack_buffer));
		}

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			WireCodec.throwMissingField("CopyFileReq.readBytes()", "to");
		} else {
			setTo(WireCodec.readString(unpack_buffer));
		}

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			WireCodec.throwMissingField("CopyFileReq.readBytes()", "checksum");
		} else {
			setChecksum((CheckSumInfo) WireCodec.readNested(unpack_buffer, new CheckSumInfo()));
		}

	}

	@SerializedName("from")
	private String from;
	@SerializedName("to")
	private String to;
	@SerializedName("checksum")
	private CheckSumInfo checksum;

	public CopyFileReq setChecksum(CheckSumInfo checksum) {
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

	public CopyFileReq setFrom(String from) {
		this.from = from;
		fieldPresence[5] = true;
		return this;
	}

	public String getFrom() {
		return fieldPresence[5] ? from : null;
	}

	public boolean hasFrom() {
		return fieldPresence[5];
	}

	public CopyFileReq setTo(String to) {
		this.to = to;
		fieldPresence[6] = true;
		return this;
	}

	public boolean hasTo() {
		return fieldPresence[6];
	}

	public String getTo() {
		return fieldPresence[6] ? to : null;
	}
}
