/*
 * Response with URI 2034 holding an optional int result and an optional receipt string, encoded
 * after the Packet header in that order. Presence sits in fieldPresence slots 5 and 6. An unset
 * field is written as a -1 marker and read back by clearing it, while a set one is written as 1
 * followed by its value.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class ReceiptResp extends Packet {

	public ReceiptResp() {
		super();
		fieldPresence = new boolean[7];
		for (int i = 0; i < fieldPresence.length; i++) {
			fieldPresence[i] = false;
		}
		setUri(2034);
	}

	@Override
	public void readBytes(ByteBuffer unpack_buffer) throws _Exception {
		super.readBytes(unpack_buffer);

		int result = 0;

		// For example, marker -1, then marker 1 followed by a string, leaves result unset, so
		// getResult returns 0, and sets receipt to that string.
		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			clearResult();
		} else {
			setResult(WireCodec.readInt(unpack_buffer));
		}

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			clearReceipt();
		} else {
			setReceipt(WireCodec.readString(unpack_buffer));
		}

	}

	@Override
	public void writeBytes(ByteBuffer unpack_buffer) throws _Exception {
		super.writeBytes(unpack_buffer);

		if (!hasResult()) {
			unpack_buffer.putInt(-1);
		} else {
			unpack_buffer.putInt(1);
			WireCodec.writeInt(unpack_buffer, this.getResult());
		}

		if (!hasReceipt()) {
			unpack_buffer.putInt(-1);
		} else {
			unpack_buffer.putInt(1);
			WireCodec.writeString(unpack_buffer, this.getReceipt());
		}

	}

	@SerializedName("result")
	private int result;
	@SerializedName("receipt")
	private String receipt;

	public ReceiptResp setReceipt(String receipt) {
		this.receipt = receipt;
		fieldPresence[6] = true;
		return this;
	}

	public ReceiptResp setResult(int result) {
		this.result = result;
		fieldPresence[5] = true;
		return this;
	}

	public ReceiptResp clearReceipt() {
		fieldPresence[6] = false;
		return this;
	}

	public ReceiptResp clearResult() {
		fieldPresence[5] = false;
		return this;
	}

	public boolean hasReceipt() {
		return fieldPresence[6];
	}

	public boolean hasResult() {
		return fieldPresence[5];
	}

	/**
	 * Returns null for an unset or cleared receipt, even if a value was stored before clearing.
	 */
	public String getReceipt() {
		return fieldPresence[6] ? receipt : null;
	}

	public int getResult() {
		return fieldPresence[5] ? result : 0;
	}
}
