/*
 * Carries a payment-result check as packet URI 2031. It holds ten fields, each guarded by a
 * presence flag at slots 5 to 14, and serializes them in declaration order, each behind a marker
 * int. Setters turn the flag on and return this for chaining; clear methods only turn it off, and
 * getters return 0 or null while a flag is off. writeBytes stops with an exception unless
 * pay_type, pay_channel and checksum are set, and readBytes stops the same way when the marker for
 * any of those three is negative. Both sides depend on the same fixed field order.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class CheckPayResultRequest extends Packet {

	/**
	 * The binary codec below does not use these names except as labels in missing-field errors; it
	 * relies on field order alone.
	 */
	@SerializedName("pay_type")
	private int m_PayType = 0;

	@SerializedName("goods_type")
	private int m_GoodsType = 0;

	@SerializedName("pay_channel")
	private int m_PayChannel = 0;

	@SerializedName("transaction_id")
	private String m_TransactionId = null;

	@SerializedName("receipt")
	private String m_Receipt = null;

	@SerializedName("goods_id")
	private String m_GoodsId = null;

	@SerializedName("state")
	private int m_State = 0;

	@SerializedName("trade_money")
	private int m_TradeMoney = 0;

	@SerializedName("sub_type")
	private String m_SubType = null;

	@SerializedName("checksum")
	private CheckSumInfo m_Checksum = null;

	public CheckPayResultRequest()
	{
		// Size 15 is five leading slots that this class's fields never touch, plus one flag per
		// field at indices 5 to 14.
		this.presence = new boolean[15];
		for (int i = 0; i < 15; ++i) {
			presence[i] = false;
		}

		// Stamps every new instance with URI 2031 at construction, before any field is set.
		setUri(2031);
	}

	public boolean hasPayType() {
		return presence[5];
	}

	public int getPayType() {
		return presence[5] ? m_PayType : 0;
	}

	/**
	 * pay_type, pay_channel and checksum have no clear method, so once one of these flags is set
	 * it stays on for the life of the object.
	 */
	public CheckPayResultRequest setPayType(int payType) {
		m_PayType = payType;
		presence[5] = true;
		return this;
	}

	public boolean hasGoodsType() {
		return presence[6];
	}

	public int getGoodsType() {
		// After clearGoodsType the old number is still stored but hidden, so this returns 0 until
		// setGoodsType is called again.
		return presence[6] ? m_GoodsType : 0;
	}

	public CheckPayResultRequest setGoodsType(int goodsType) {
		m_GoodsType = goodsType;
		presence[6] = true;
		return this;
	}

	public CheckPayResultRequest clearGoodsType() {
		presence[6] = false;
		return this;
	}

	public boolean hasPayChannel() {
		return presence[7];
	}

	public int getPayChannel() {
		return presence[7] ? m_PayChannel : 0;
	}

	public CheckPayResultRequest setPayChannel(int payChannel) {
		m_PayChannel = payChannel;
		presence[7] = true;
		return this;
	}

	public boolean hasTransactionId() {
		return presence[8];
	}

	public String getTransactionId() {
		return presence[8] ? m_TransactionId : null;
	}

	public CheckPayResultRequest setTransactionId(String transactionId) {
		m_TransactionId = transactionId;
		presence[8] = true;
		return this;
	}

	public CheckPayResultRequest clearTransactionId() {
		presence[8] = false;
		return this;
	}

	public boolean hasReceipt() {
		return presence[9];
	}

	public String getReceipt() {
		return presence[9] ? m_Receipt : null;
	}

	public CheckPayResultRequest setReceipt(String receipt) {
		m_Receipt = receipt;
		presence[9] = true;
		return this;
	}

	public CheckPayResultRequest clearReceipt() {
		presence[9] = false;
		return this;
	}

	public boolean hasGoodsId() {
		return presence[10];
	}

	public String getGoodsId() {
		return presence[10] ? m_GoodsId : null;
	}

	public CheckPayResultRequest setGoodsId(String goodsId) {
		m_GoodsId = goodsId;
		presence[10] = true;
		return this;
	}

	public CheckPayResultRequest clearGoodsId() {
		presence[10] = false;
		return this;
	}

	public boolean hasState() {
		return presence[11];
	}

	public int getState() {
		return presence[11] ? m_State : 0;
	}

	public CheckPayResultRequest setState(int state) {
		m_State = state;
		presence[11] = true;
		return this;
	}

	public CheckPayResultRequest clearState() {
		presence[11] = false;
		return this;
	}

	public boolean hasTradeMoney() {
		return presence[12];
	}

	public int getTradeMoney() {
		return presence[12] ? m_TradeMoney : 0;
	}

	public CheckPayResultRequest setTradeMoney(int tradeMoney) {
		m_TradeMoney = tradeMoney;
		presence[12] = true;
		return this;
	}

	public CheckPayResultRequest clearTradeMoney() {
		presence[12] = false;
		return this;
	}

	public boolean hasSubType() {
		return presence[13];
	}

	public String getSubType() {
		return presence[13] ? m_SubType : null;
	}

	public CheckPayResultRequest setSubType(String subType) {
		m_SubType = subType;
		presence[13] = true;
		return this;
	}

	public CheckPayResultRequest clearSubType() {
		presence[13] = false;
		return this;
	}

	public boolean hasChecksum() {
		return presence[14];
	}

	public CheckSumInfo getChecksum() {
		return presence[14] ? m_Checksum : null;
	}

	public CheckPayResultRequest setChecksum(CheckSumInfo checkSumInfo) {
		m_Checksum = checkSumInfo;
		presence[14] = true;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer byteBuffer) throws _Exception {
		super.readBytes(byteBuffer);

		// pay_type is required, so a negative marker stops decoding with a missing-field error
		// before any value is read.
		if (WireCodec.readInt(byteBuffer) < 0) {
			WireCodec.throwMissingField("CheckPayResultReq.readBytes()", "pay_type");
			throw null;
		}
		setPayType(WireCodec.readInt(byteBuffer));

		if (WireCodec.readInt(byteBuffer) < 0) {
			clearGoodsType();
		} else {
			int goodsType = WireCodec.readInt(byteBuffer);
			setGoodsType(goodsType);
		}

		if (WireCodec.readInt(byteBuffer) < 0) {
			WireCodec.throwMissingField("CheckPayResultReq.readBytes()", "pay_channel");
			throw null;
		}
		setPayChannel(WireCodec.readInt(byteBuffer));

		if (WireCodec.readInt(byteBuffer) < 0) {
			clearTransactionId();
		} else {
			String transactionId = WireCodec.readString(byteBuffer);
			setTransactionId(transactionId);
		}

		if (WireCodec.readInt(byteBuffer) < 0) {
			clearReceipt();
		} else {
			String receipt = WireCodec.readString(byteBuffer);
			setReceipt(receipt);
		}

		if (WireCodec.readInt(byteBuffer) < 0) {
			clearGoodsId();
		} else {
			String goodsId = WireCodec.readString(byteBuffer);
			setGoodsId(goodsId);
		}

		if (WireCodec.readInt(byteBuffer) < 0) {
			clearState();
		} else {
			int state = WireCodec.readInt(byteBuffer);
			setState(state);
		}

		if (WireCodec.readInt(byteBuffer) < 0) {
			clearTradeMoney();
		} else {
			int tradeMoney = WireCodec.readInt(byteBuffer);
			setTradeMoney(tradeMoney);
		}

		if (WireCodec.readInt(byteBuffer) < 0) {
			clearSubType();
		} else {
			String subType = WireCodec.readString(byteBuffer);
			setSubType(subType);
		}

		if (WireCodec.readInt(byteBuffer) < 0) {
			WireCodec.throwMissingField("CheckPayResultReq.readBytes()", "checksum");
			throw null;
		}
		// readNested is handed a fresh CheckSumInfo, and its result is cast back to that type
		// before being stored.
		CheckSumInfo checkSumInfo = (CheckSumInfo) WireCodec.readNested(byteBuffer, new CheckSumInfo());
		setChecksum(checkSumInfo);
	}

	@Override
	public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
		super.writeBytes(byteBuffer);

		if (!hasPayType()) {
			WireCodec.throwMissingField("CheckPayResultReq.writeBytes()", "pay_type");
			throw null;
		}
		// Required fields still carry marker 1, so the reader can apply the same marker check to
		// every field.
		byteBuffer.putInt(1);
		int payType = getPayType();
		WireCodec.writeInt(byteBuffer, payType);

		if (!hasGoodsType()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			int goodsType = getGoodsType();
			WireCodec.writeInt(byteBuffer, goodsType);
		}

		if (!hasPayChannel()) {
			WireCodec.throwMissingField("CheckPayResultReq.writeBytes()", "pay_channel");
			throw null;
		}
		byteBuffer.putInt(1);
		int payChannel = getPayChannel();
		WireCodec.writeInt(byteBuffer, payChannel);

		if (!hasTransactionId()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			String goodsId = getTransactionId();
			WireCodec.writeString(byteBuffer, goodsId);
		}

		if (!hasReceipt()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			String goodsId = getReceipt();
			WireCodec.writeString(byteBuffer, goodsId);
		}

		if (!hasGoodsId()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			String goodsId = getGoodsId();
			WireCodec.writeString(byteBuffer, goodsId);
		}

		if (!hasState()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			int state = getState();
			WireCodec.writeInt(byteBuffer, state);
		}

		if (!hasTradeMoney()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			int tradeMoney = getTradeMoney();
			WireCodec.writeInt(byteBuffer, tradeMoney);
		}

		if (!hasSubType()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			String goodsId = getSubType();
			WireCodec.writeString(byteBuffer, goodsId);
		}

		// The flag is tested, not the reference, so a checksum set to null passes this check.
		if (!hasChecksum()) {
			WireCodec.throwMissingField("CheckPayResultReq.writeBytes()", "checksum");
			throw null;
		}
		byteBuffer.putInt(1);
		CheckSumInfo checkSumInfo = getChecksum();
		WireCodec.writeNested(byteBuffer, checkSumInfo);
	}
}
