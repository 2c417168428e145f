/*
 * Carries packet URI 2097 with two optional ints, result and amount, flagged at slots 5 and 6.
 * Each field is framed by a marker int, 1 plus the value when set and -1 alone otherwise, so an
 * empty response writes two -1 markers after the base packet. Getters return 0 while a flag is
 * off.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class ResultAmountResponse extends Packet {

	@SerializedName("result")
	private int m_Result = 0;

	@SerializedName("amount")
	private int m_Amount = 0;

	public ResultAmountResponse()
	{
		// Seven slots: five leading ones unused here, then slot 5 for result and slot 6 for
		// amount.
		this.presence = new boolean[7];
		for (int i = 0; i < 7; ++i) {
			presence[i] = false;
		}

		setUri(2097);
	}

	public boolean hasResult() {
		return presence[5];
	}

	public int getResult() {
		return presence[5] ? m_Result : 0;
	}

	public ResultAmountResponse setResult(int result) {
		m_Result = result;
		presence[5] = true;
		return this;
	}

	public ResultAmountResponse clearResult() {
		presence[5] = false;
		return this;
	}

	public boolean hasAmount() {
		return presence[6];
	}

	public int getAmount() {
		return presence[6] ? m_Amount : 0;
	}

	public ResultAmountResponse setAmount(int amount)  {
		m_Amount = amount;
		presence[6] = true;
		return this;
	}

	public ResultAmountResponse clearAmount() {
		presence[6] = false;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer byteBuffer) throws _Exception {
		super.readBytes(byteBuffer);

		if (WireCodec.readInt(byteBuffer) < 0) {
			clearResult();
		} else {
			int result = WireCodec.readInt(byteBuffer);
			setResult(result);
		}

		if (WireCodec.readInt(byteBuffer) < 0) {
			clearAmount();
		} else {
			int amount = WireCodec.readInt(byteBuffer);
			setAmount(amount);
		}
	}

	@Override
	public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
		super.writeBytes(byteBuffer);

		if (!hasResult()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			int result = getResult();
			WireCodec.writeInt(byteBuffer, result);
		}

		if (!hasAmount()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			int amount = getAmount();
			WireCodec.writeInt(byteBuffer, amount);
		}
	}
}
