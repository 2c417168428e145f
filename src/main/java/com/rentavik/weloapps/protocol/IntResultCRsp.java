/*
 * Response packet with uri 2018 that holds one optional int result, flagged in presence slot 5.
 * Its wire body follows the base packet as a marker, -1 when absent or 1 before the int, and
 * readBytes clears the flag on any negative marker. clearResult keeps the stored int, but
 * getResult returns 0 until setResult runs again.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class IntResultCRsp extends Packet {
	public IntResultCRsp() {
		super();
		this.presence = new boolean[6];
		for (int i = 0; i < 6; ++i)
			this.presence[i] = false;
		setUri(2018);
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

	public IntResultCRsp setResult(int value) {
		this.result = value;
		this.presence[5] = true;
		return this;
	}

	public IntResultCRsp clearResult() {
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
