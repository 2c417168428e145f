/*
 * Response packet with uri 2093 that carries two optional ints, result and amount, each tracked by
 * a slot in the inherited presence array. writeBytes and readBytes handle the base packet first,
 * then result, then amount. Each field is prefixed by an int marker: -1 means absent, and 1 means
 * a value follows. Setters raise a field's flag, clear methods lower it, and getters return 0
 * while the flag is down.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class AmountRsp extends Packet {
	public AmountRsp() {
		super();
		// Seven slots: result uses slot 5 and amount uses slot 6, and this class never touches
		// slots 0 to 4.
		this.presence = new boolean[7];
		for (int i = 0; i < 7; ++i)
			this.presence[i] = false;
		setUri(2093);
	}

	@Override
	public void readBytes(ByteBuffer byteBuffer) throws _Exception {
		super.readBytes(byteBuffer);
		int fSize = WireCodec.readInt(byteBuffer);
		// Any negative marker counts as absent, not only -1, while any non-negative marker means
		// an int value follows.
		if (fSize < 0) {
			clearResult();
		} else {
			setResult(WireCodec.readInt(byteBuffer));
		}
		// The marker variable is reused for the second field, so this read must stay after the
		// result value, in the same order writeBytes uses.
		fSize = WireCodec.readInt(byteBuffer);
		if (fSize < 0) {
			clearAmount();
		} else {
			setAmount(WireCodec.readInt(byteBuffer));
		}
	}

	@Override
	public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
		super.writeBytes(byteBuffer);
		if (!hasResult()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			WireCodec.writeInt(byteBuffer, getResult());
		}
		if (!hasAmount()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			WireCodec.writeInt(byteBuffer, getAmount());
		}
	}

	public AmountRsp setAmount(int value) {
		this.amount = value;
		this.presence[6] = true;
		return this;
	}

	public AmountRsp setResult(int value) {
		this.result = value;
		this.presence[5] = true;
		return this;
	}

	public int getAmount() {
		// Clearing lowers only the flag and keeps the stored int, so this returns 0 until
		// setAmount raises the flag again.
		return this.presence[6] ? this.amount : 0;
	}

	public AmountRsp clearAmount() {
		this.presence[6] = false;
		return this;
	}

	public AmountRsp clearResult() {
		this.presence[5] = false;
		return this;
	}

	public boolean hasAmount() {
		return this.presence[6];
	}

	public boolean hasResult() {
		return this.presence[5];
	}

	public int getResult() {
		return this.presence[5] ? this.result : 0;
	}

	@SerializedName("result")
	private int result = 0;
	@SerializedName("amount")
	private int amount = 0;

}
