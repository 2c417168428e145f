/*
 * Response with URI 2038 carrying an optional int result and optional orderId and data strings,
 * encoded after the Packet header in that order. Presence is held in fieldPresence slots 5, 6 and
 * 7. Setters mark a slot, clear methods unmark it, and getters return 0 or null for an unmarked
 * slot. writeBytes emits -1 for an unset field and 1 plus the value for a set one, and readBytes
 * mirrors this, clearing a field whenever its marker is negative.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class OrderDataResp extends Packet {

	public OrderDataResp() {
		super();
		fieldPresence = new boolean[8];
		for (int i = 0; i < fieldPresence.length; i++) {
			fieldPresence[i] = false;
		}
		setUri(2038);
	}

	@Override
	public void readBytes(ByteBuffer unpack_buffer) throws _Exception {
		super.readBytes(unpack_buffer);

		int result = 0;

		// The three marker-and-value pairs are read in the same order writeBytes writes them, and
		// changing either order alone would shift every later field.
		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			clearResult();
		} else {
			setResult(WireCodec.readInt(unpack_buffer));
		}

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			clearOrderId();
		} else {
			setOrderId(WireCodec.readString(unpack_buffer));
		}

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			clearData();
		} else {
			setData(WireCodec.readString(unpack_buffer));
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

		if (!hasOrderId()) {
			unpack_buffer.putInt(-1);
		} else {
			unpack_buffer.putInt(1);
			WireCodec.writeString(unpack_buffer, this.getOrderId());
		}

		if (!hasData()) {
			unpack_buffer.putInt(-1);
		} else {
			unpack_buffer.putInt(1);
			WireCodec.writeString(unpack_buffer, this.getData());
		}

	}

	@SerializedName("result")
	private int result;
	@SerializedName("order_id")
	private String orderId;
	/**
	 * data is kept as an opaque string, and nothing in this class parses it.
	 */
	@SerializedName("data")
	private String data;

	public OrderDataResp setData(String data) {
		this.data = data;
		fieldPresence[7] = true;
		return this;
	}

	public OrderDataResp setResult(int result) {
		this.result = result;
		fieldPresence[5] = true;
		return this;
	}

	public OrderDataResp clearData() {
		fieldPresence[7] = false;
		return this;
	}

	public OrderDataResp clearOrderId() {
		fieldPresence[6] = false;
		return this;
	}

	public OrderDataResp clearResult() {
		fieldPresence[5] = false;
		return this;
	}

	/**
	 * Returns null both when data was never set and when it was cleared.
	 */
	public String getData() {
		return fieldPresence[7] ? data : null;
	}

	public boolean hasData() {
		return fieldPresence[7];
	}

	public boolean hasOrderId() {
		return fieldPresence[6];
	}

	public boolean hasResult() {
		return fieldPresence[5];
	}

	public String getOrderId() {
		return fieldPresence[6] ? orderId : null;
	}

	public int getResult() {
		return fieldPresence[5] ? result : 0;
	}

	public OrderDataResp setOrderId(String orderId) {
		this.orderId = orderId;
		fieldPresence[6] = true;
		return this;
	}
}
