/*
 * Request with URI 2062 carrying eight fields encoded after the Packet header in a fixed order:
 * type, goodsId, targetUid, count, validDiamonds, voiceFlag, diamondAdd, checksum. Presence is
 * kept in fieldPresence slots 5 to 12 in that same order. type and checksum are required and are
 * routed to WireCodec.throwMissingField when absent. The six others are optional and are encoded
 * as a -1 marker when unset. Getters return null, 0 or false for an unmarked slot, and clear
 * methods only unmark.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GoldPayReq extends Packet {

	/**
	 * Thirteen slots are allocated because the last field, checksum, uses index 12. No setter or
	 * clear method in this class touches the slots below 5 after this reset.
	 */
	public GoldPayReq() {
		super();
		fieldPresence = new boolean[13];
		for (int i = 0; i < fieldPresence.length; i++) {
			fieldPresence[i] = false;
		}
		setUri(2062);
	}

	@Override
	public void writeBytes(ByteBuffer unpack_buffer) throws _Exception {
		super.writeBytes(unpack_buffer);

		// The write order here must match readBytes exactly, since the reader has no field tags
		// and identifies each value only by its position.
		if (hasType()) {
			unpack_buffer.putInt(1);
			WireCodec.writeString(unpack_buffer, this.getType());
		} else {
			WireCodec.throwMissingField("GoldPayReq.writeBytes()", "type");
		}

		// Optional fields use a -1 marker when unset. For example, with only type, count = 3 and
		// checksum set, the body is type, then -1 for goodsId and for targetUid, then 1 and 3 for
		// count, three more -1 markers, and finally the checksum.
		if (!hasGoodsId()) {
			unpack_buffer.putInt(-1);
		} else {
			unpack_buffer.putInt(1);
			WireCodec.writeString(unpack_buffer, this.getGoodsId());
		}

		if (!hasTargetUid()) {
			unpack_buffer.putInt(-1);
		} else {
			unpack_buffer.putInt(1);
			WireCodec.writeInt(unpack_buffer, this.getTargetUid());
		}

		if (!hasCount()) {
			unpack_buffer.putInt(-1);
		} else {
			unpack_buffer.putInt(1);
			WireCodec.writeInt(unpack_buffer, this.getCount());
		}

		// validDiamonds is encoded with writeBool rather than writeInt, so readBytes must use
		// readBool at the matching position.
		if (!hasValidDiamonds()) {
			unpack_buffer.putInt(-1);
		} else {
			unpack_buffer.putInt(1);
			WireCodec.writeBool(unpack_buffer, this.isValidDiamonds());
		}

		if (!hasVoiceFlag()) {
			unpack_buffer.putInt(-1);
		} else {
			unpack_buffer.putInt(1);
			WireCodec.writeInt(unpack_buffer, this.getVoiceFlag());
		}

		if (!hasDiamondAdd()) {
			unpack_buffer.putInt(-1);
		} else {
			unpack_buffer.putInt(1);
			WireCodec.writeInt(unpack_buffer, this.getDiamondAdd());
		}

		if (hasChecksum()) {
			unpack_buffer.putInt(1);
			WireCodec.writeNested(unpack_buffer, this.getChecksum());
		} else {
			WireCodec.throwMissingField("GoldPayReq.writeBytes()", "checksum");
		}

	}

	@Override
	public void readBytes(ByteBuffer unpack_buffer) throws _Exception {
		super.readBytes(unpack_buffer);

		int result = 0;

		// type is required, so a negative marker is not treated as absence but is reported as a
		// missing field.
		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			WireCodec.throwMissingField("GoldPayReq.readBytes()", "type");
		} else {
			setType(WireCodec.readString(unpack_buffer));
		}

		// Optional fields are cleared on a negative marker, which also resets any flag left from
		// an earlier use of this object.
		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			clearGoodsId();
		} else {
			setGoodsId(WireCodec.readString(unpack_buffer));
		}

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			clearTargetUid();
		} else {
			setTargetUid(WireCodec.readInt(unpack_buffer));
		}

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			clearCount();
		} else {
			setCount(WireCodec.readInt(unpack_buffer));
		}

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			clearValidDiamonds();
		} else {
			setValidDiamonds(WireCodec.readBool(unpack_buffer));
		}

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			clearVoiceFlag();
		} else {
			setVoiceFlag(WireCodec.readInt(unpack_buffer));
		}

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			clearDiamondAdd();
		} else {
			setDiamondAdd(WireCodec.readInt(unpack_buffer));
		}

		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			WireCodec.throwMissingField("GoldPayReq.readBytes()", "checksum");
		} else {
			setChecksum((CheckSumInfo) WireCodec.readNested(unpack_buffer, new CheckSumInfo()));
		}

	}

	@SerializedName("type")
	private String type;
	@SerializedName("goods_id")
	private String goodsId;
	@SerializedName("target_uid")
	private int targetUid;
	@SerializedName("count")
	private int count;
	/**
	 * Unlike the other keys in this class, the JSON key for this field is camelCase.
	 */
	@SerializedName("validDiamonds")
	private boolean validDiamonds;
	@SerializedName("voice_flag")
	private int voiceFlag;
	@SerializedName("diamond_add")
	private int diamondAdd;
	@SerializedName("checksum")
	private CheckSumInfo checksum;

	public boolean hasTargetUid() {
		return fieldPresence[7];
	}

	public boolean hasType() {
		return fieldPresence[5];
	}

	public boolean hasValidDiamonds() {
		return fieldPresence[9];
	}

	public boolean hasVoiceFlag() {
		return fieldPresence[10];
	}

	public int getTargetUid() {
		return fieldPresence[7] ? targetUid : 0;
	}

	public String getType() {
		return fieldPresence[5] ? type : null;
	}

	/**
	 * Reports false when the flag is unset, so an absent value and an explicit false look the same
	 * here; hasValidDiamonds tells them apart.
	 */
	public boolean isValidDiamonds() {
		return fieldPresence[9] ? validDiamonds : false;
	}

	public int getVoiceFlag() {
		return fieldPresence[10] ? voiceFlag : 0;
	}

	public GoldPayReq setValidDiamonds(boolean validDiamonds) {
		this.validDiamonds = validDiamonds;
		fieldPresence[9] = true;
		return this;
	}

	public GoldPayReq setGoodsId(String goodsId) {
		this.goodsId = goodsId;
		fieldPresence[6] = true;
		return this;
	}

	public GoldPayReq setType(String type) {
		this.type = type;
		fieldPresence[5] = true;
		return this;
	}

	public GoldPayReq setDiamondAdd(int diamondAdd) {
		this.diamondAdd = diamondAdd;
		fieldPresence[11] = true;
		return this;
	}

	public GoldPayReq setTargetUid(int targetUid) {
		this.targetUid = targetUid;
		fieldPresence[7] = true;
		return this;
	}

	public GoldPayReq setVoiceFlag(int voiceFlag) {
		this.voiceFlag = voiceFlag;
		fieldPresence[10] = true;
		return this;
	}

	public CheckSumInfo getChecksum() {
		return fieldPresence[12] ? checksum : null;
	}

	/**
	 * Clearing only unmarks the slot. The old value stays in the field, but getCount returns 0 and
	 * writeBytes emits -1 for it.
	 */
	public GoldPayReq clearCount() {
		fieldPresence[8] = false;
		return this;
	}

	public GoldPayReq clearDiamondAdd() {
		fieldPresence[11] = false;
		return this;
	}

	public GoldPayReq clearGoodsId() {
		fieldPresence[6] = false;
		return this;
	}

	public GoldPayReq clearTargetUid() {
		fieldPresence[7] = false;
		return this;
	}

	public GoldPayReq clearValidDiamonds() {
		fieldPresence[9] = false;
		return this;
	}

	public GoldPayReq clearVoiceFlag() {
		fieldPresence[10] = false;
		return this;
	}

	public int getCount() {
		return fieldPresence[8] ? count : 0;
	}

	public int getDiamondAdd() {
		return fieldPresence[11] ? diamondAdd : 0;
	}

	public String getGoodsId() {
		return fieldPresence[6] ? goodsId : null;
	}

	public boolean hasChecksum() {
		return fieldPresence[12];
	}

	public boolean hasCount() {
		return fieldPresence[8];
	}

	public boolean hasDiamondAdd() {
		return fieldPresence[11];
	}

	public boolean hasGoodsId() {
		return fieldPresence[6];
	}

	public GoldPayReq setChecksum(CheckSumInfo checksum) {
		this.checksum = checksum;
		fieldPresence[12] = true;
		return this;
	}

	public GoldPayReq setCount(int count) {
		this.count = count;
		fieldPresence[8] = true;
		return this;
	}
}
