/*
 * Response with URI 2213 carrying one optional int result in fieldPresence slot 5, encoded with
 * the same layout as ResultOnlyResp: a -1 marker when unset, or 1 and the value when set. Apart
 * from the class type, only the URI passed to setUri in the constructor differs between the two.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class ResultResp extends Packet {

	public ResultResp() {
		super();
		fieldPresence = new boolean[6];
		for (int i = 0; i < fieldPresence.length; i++) {
			fieldPresence[i] = false;
		}
		setUri(2213);
	}

	@Override
	public void readBytes(ByteBuffer unpack_buffer) throws _Exception {
		super.readBytes(unpack_buffer);

		int result = 0;

		// Any non-negative marker, including 0, is taken to mean a value follows.
		result = WireCodec.readInt(unpack_buffer);
		if (result < 0) {
			clearResult();
		} else {
			setResult(WireCodec.readInt(unpack_buffer));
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

	}

	@SerializedName("result")
	private int result;

	public ResultResp setResult(int result) {
		this.result = result;
		fieldPresence[5] = true;
		return this;
	}

	public ResultResp clearResult() {
		fieldPresence[5] = false;
		return this;
	}

	public boolean hasResult() {
		return fieldPresence[5];
	}

	public int getResult() {
		return fieldPresence[5] ? result : 0;
	}
}
