/*
 * Carries packet URI 2046 with one optional int result at presence slot 5. The result is written
 * as marker 1 plus the value, or as -1 alone when unset, and is read back the same way.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class ResultResponse extends Packet {

	@SerializedName("result")
	private int m_Result = 0;

	public ResultResponse()
	{
		this.presence = new boolean[6];
		for (int i = 0; i < 6; ++i) {
			presence[i] = false;
		}

		setUri(2046);
	}

	public boolean hasResult() {
		return presence[5];
	}

	public int getResult() {
		// Returns 0 both when the result is unset and when it is 0; hasResult tells the two apart.
		return presence[5] ? m_Result : 0;
	}

	public ResultResponse setResult(int result)  {
		m_Result = result;
		presence[5] = true;
		return this;
	}

	public ResultResponse clearResult() {
		presence[5] = false;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer byteBuffer) throws _Exception {
		super.readBytes(byteBuffer);

		if (WireCodec.readInt(byteBuffer) < 0) {
			clearResult();
		} else {
			int m_Result = WireCodec.readInt(byteBuffer);
			setResult(m_Result);
		}
	}

	@Override
	public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
		super.writeBytes(byteBuffer);

		if (!hasResult()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			int m_Result = getResult();
			WireCodec.writeInt(byteBuffer, m_Result);
		}
	}
}
