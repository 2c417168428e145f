/*
 * Response packet with uri 2050 whose body is one optional int result, flagged in presence slot 5.
 * writeBytes writes the base packet, then -1 if result is absent, or 1 and the value. readBytes
 * mirrors this, so any negative marker leaves result absent and getResult returning 0.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class IntResultRsp extends Packet {
	public IntResultRsp() {
		super();
		this.presence = new boolean[6];
		for (int i = 0; i < 6; ++i)
			this.presence[i] = false;
		setUri(2050);
	}

	@Override
	public void readBytes(ByteBuffer byteBuffer) throws _Exception {
		super.readBytes(byteBuffer);
		int fSize = WireCodec.readInt(byteBuffer);
		if (fSize < 0) {
			clearResult();
		} else {
			setResult(WireCodec.readInt(byteBuffer));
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
	}

	public IntResultRsp setResult(int value) {
		this.result = value;
		this.presence[5] = true;
		return this;
	}

	public IntResultRsp clearResult() {
		this.presence[5] = false;
		return this;
	}

	public boolean hasResult() {
		return this.presence[5];
	}

	public int getResult() {
		return this.presence[5] ? this.result : 0;
	}

	@SerializedName("result")
	private int result = 0;

}
