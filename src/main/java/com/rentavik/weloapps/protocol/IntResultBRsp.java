/*
 * Response packet with uri 2048 that holds one optional int result, flagged in presence slot 5.
 * After the base packet, the body is a single marker: -1 for absent, or 1 followed by the int.
 * readBytes reads any negative marker as absent and clears the flag. The getter hides the stored
 * value as 0 whenever the flag is down.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class IntResultBRsp extends Packet {
	public IntResultBRsp() {
		super();
		this.presence = new boolean[6];
		for (int i = 0; i < 6; ++i)
			this.presence[i] = false;
		setUri(2048);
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

	public IntResultBRsp setResult(int value) {
		this.result = value;
		this.presence[5] = true;
		return this;
	}

	public IntResultBRsp clearResult() {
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
