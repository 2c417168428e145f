/*
 * Response packet with uri 2036 that carries an optional int result in presence slot 5 and an
 * optional String token in slot 6. writeBytes and readBytes process the base packet, result, then
 * token. Each field has an int marker: -1 when absent, or 1 followed by the value. Clear methods
 * only lower the flags, and the getters then report 0 or null.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class TokenRsp extends Packet {
	public TokenRsp() {
		super();
		this.presence = new boolean[7];
		for (int i = 0; i < 7; ++i)
			this.presence[i] = false;
		setUri(2036);
	}

	@Override
	public void readBytes(ByteBuffer byteBuffer) throws _Exception {
		super.readBytes(byteBuffer);
		int fSize = WireCodec.readInt(byteBuffer);
		// Any negative marker counts as absent, not only -1.
		if (fSize < 0) {
			clearResult();
		} else {
			setResult(WireCodec.readInt(byteBuffer));
		}
		fSize = WireCodec.readInt(byteBuffer);
		if (fSize < 0) {
			clearToken();
		} else {
			// The token is read as a string right after the marker, matching the writeString call
			// in writeBytes.
			setToken(WireCodec.readString(byteBuffer));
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
		if (!hasToken()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			WireCodec.writeString(byteBuffer, getToken());
		}
	}

	/**
	 * Passing null still marks the token as present, so writeBytes will hand null to writeString.
	 */
	public TokenRsp setToken(String value) {
		this.token = value;
		this.presence[6] = true;
		return this;
	}

	public TokenRsp setResult(int value) {
		this.result = value;
		this.presence[5] = true;
		return this;
	}

	public TokenRsp clearResult() {
		this.presence[5] = false;
		return this;
	}

	public TokenRsp clearToken() {
		this.presence[6] = false;
		return this;
	}

	public boolean hasResult() {
		return this.presence[5];
	}

	public boolean hasToken() {
		return this.presence[6];
	}

	public int getResult() {
		return this.presence[5] ? this.result : 0;
	}

	public String getToken() {
		// Returns null both when the token is absent and when it was set to null.
		return this.presence[6] ? this.token : null;
	}

	@SerializedName("result")
	private int result = 0;
	@SerializedName("token")
	private String token = null;

}
