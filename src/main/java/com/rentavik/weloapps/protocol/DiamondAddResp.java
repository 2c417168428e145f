/*
 * Response with URI 2063 holding four optional ints, result, amount, itemId and diamondAdd,
 * encoded after the Packet header in that fixed order. Each field's presence lives in
 * fieldPresence slots 5 to 8. Setters mark a slot, clear methods unmark it without touching the
 * stored value, and getters return 0 for an unmarked slot. Absent fields are written as a marker
 * of -1 and present ones as 1 followed by the value, so a reader must consume a marker before
 * deciding whether a value follows.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class DiamondAddResp extends Packet {

	public DiamondAddResp() {
		super();
		fieldPresence = new boolean[9];
		for (int i = 0; i < fieldPresence.length; i++) {
			fieldPresence[i] = false;
		}
		setUri(2063);
	}

	@Override
	public void readBytes(ByteBuffer unpack_buffer) throws _Exception {
		super.readBytes(unpack_buffer);

		int result = 0;

		// A negative marker means the sender left the field out, so the field is cleared and no
		// value is read. For example, markers -1, then 1 with amount 5, then -1, -1 leave only
		// amount set, to 5.
		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			clearResult();
		} else {
			setResult(WireCodec.readInt(unpack_buffer));
		}

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			clearAmount();
		} else {
			setAmount(WireCodec.readInt(unpack_buffer));
		}

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			clearItemId();
		} else {
			setItemId(WireCodec.readInt(unpack_buffer));
		}

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			clearDiamondAdd();
		} else {
			setDiamondAdd(WireCodec.readInt(unpack_buffer));
		}

	}

	@Override
	public void writeBytes(ByteBuffer unpack_buffer) throws _Exception {
		super.writeBytes(unpack_buffer);

		// No field here is required, so a response with nothing set still encodes as four -1
		// markers after the header.
		if (!hasResult()) {
			unpack_buffer.putInt(-1);
		} else {
			unpack_buffer.putInt(1);
			WireCodec.writeInt(unpack_buffer, this.getResult());
		}

		if (!hasAmount()) {
			unpack_buffer.putInt(-1);
		} else {
			unpack_buffer.putInt(1);
			WireCodec.writeInt(unpack_buffer, this.getAmount());
		}

		if (!hasItemId()) {
			unpack_buffer.putInt(-1);
		} else {
			unpack_buffer.putInt(1);
			WireCodec.writeInt(unpack_buffer, this.getItemId());
		}

		if (!hasDiamondAdd()) {
			unpack_buffer.putInt(-1);
		} else {
			unpack_buffer.putInt(1);
			WireCodec.writeInt(unpack_buffer, this.getDiamondAdd());
		}

	}

	@SerializedName("result")
	private int result;
	@SerializedName("amount")
	private int amount;
	/**
	 * The JSON key for itemId is "id", not the field's own name.
	 */
	@SerializedName("id")
	private int itemId;
	@SerializedName("diamond_add")
	private int diamondAdd;

	public DiamondAddResp setAmount(int amount) {
		this.amount = amount;
		fieldPresence[6] = true;
		return this;
	}

	public DiamondAddResp setDiamondAdd(int diamondAdd) {
		this.diamondAdd = diamondAdd;
		fieldPresence[8] = true;
		return this;
	}

	public DiamondAddResp setItemId(int itemId) {
		this.itemId = itemId;
		fieldPresence[7] = true;
		return this;
	}

	public DiamondAddResp setResult(int result) {
		this.result = result;
		fieldPresence[5] = true;
		return this;
	}

	/**
	 * Getters return 0 whenever the slot is unmarked, so a cleared field reads as 0 even if it
	 * still holds an older value.
	 */
	public int getAmount() {
		return fieldPresence[6] ? amount : 0;
	}

	public DiamondAddResp clearAmount() {
		fieldPresence[6] = false;
		return this;
	}

	public DiamondAddResp clearDiamondAdd() {
		fieldPresence[8] = false;
		return this;
	}

	public DiamondAddResp clearItemId() {
		fieldPresence[7] = false;
		return this;
	}

	public DiamondAddResp clearResult() {
		fieldPresence[5] = false;
		return this;
	}

	public int getDiamondAdd() {
		return fieldPresence[8] ? diamondAdd : 0;
	}

	public boolean hasAmount() {
		return fieldPresence[6];
	}

	public boolean hasDiamondAdd() {
		return fieldPresence[8];
	}

	public boolean hasItemId() {
		return fieldPresence[7];
	}

	public boolean hasResult() {
		return fieldPresence[5];
	}

	public int getItemId() {
		return fieldPresence[7] ? itemId : 0;
	}

	public int getResult() {
		return fieldPresence[5] ? result : 0;
	}
}
