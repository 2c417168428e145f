/*
 * Response packet with uri 2012 that holds a single optional int result in presence slot 5.
 * writeBytes follows the base packet with a marker: -1 when result is absent, or 1 followed by the
 * value. readBytes reverses this and treats any negative marker as absent. clearResult only lowers
 * the flag, so getResult reports 0 while the stored int is kept.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class IntResultAltRsp extends Packet {
	public IntResultAltRsp() {
		super();
		this.presence = new boolean[6];
		for (int i = 0; i < 6; ++i)
			this.presence[i] = false;
		setUri(2012);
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

	public IntResultAltRsp setResult(int value) {
		this.result = value;
		this.presence[5] = true;
		return this;
	}

	public IntResultAltRsp clearResult() {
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
