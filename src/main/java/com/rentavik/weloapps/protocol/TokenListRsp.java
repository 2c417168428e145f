/*
 * Response packet with uri 1004 that carries an optional int result in presence slot 5, followed
 * by an optional list of token strings. The list lives in a growable array with separate count and
 * capacity fields and is filled through addToken. On the wire, result is a marker plus value, and
 * the list is a count plus that many strings, with -1 standing for absent or empty. Both codec
 * methods use the order base packet, result, tokens.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class TokenListRsp extends Packet {
	public TokenListRsp() {
		super();
		this.presence = new boolean[7];
		for (int i = 0; i < 7; ++i)
			this.presence[i] = false;
		setUri(1004);
	}

	/**
	 * Stores value at index, growing the array to twice index+1 once index reaches capacity: with
	 * capacity 4, index 5 gives 12 slots, and the first tokenCount entries are copied. Any skipped
	 * slots stay null, and the count becomes index+1 when index is past the end.
	 */
	public TokenListRsp addToken(int index, String value) {
		if (index >= this.tokenCapacity) {
			int newCapacity = (index + 1) * 2;
			String[] newContainer = new String[newCapacity];
			for (int idx = 0; idx < this.tokenCount; ++idx)
				newContainer[idx] = this.tokens[idx];
			this.tokenCapacity = newCapacity;
			this.tokens = newContainer;
		}
		this.tokens[index] = value;
		if (this.tokenCount <= index)
			this.tokenCount = index + 1;
		return this;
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
		// Zero tokens are written as -1, the same as absent, so a reader cannot tell an empty list
		// from a missing one.
		if (!hasTokens()) {
			byteBuffer.putInt(-1);
		} else {
			int nSize = getTokenCount();
			byteBuffer.putInt(nSize);
			for (int i = 0; i < nSize; ++i)
				WireCodec.writeString(byteBuffer, getToken(i));
		}
	}

	public TokenListRsp setResult(int value) {
		this.result = value;
		this.presence[5] = true;
		return this;
	}

	public String getToken(int index) {
		// Indexes outside 0 to tokenCount-1 return null.
		return 0 <= index && index < this.tokenCount ? this.tokens[index] : null;
	}

	public TokenListRsp clearResult() {
		this.presence[5] = false;
		return this;
	}

	public TokenListRsp clearTokens() {
		// Nulls only the used entries; the array and capacity are kept.
		for (int i = 0; i < this.tokenCount; ++i)
			this.tokens[i] = null;
		this.tokenCount = 0;
		return this;
	}

	public boolean hasResult() {
		return this.presence[5];
	}

	public boolean hasTokens() {
		// List presence comes from the count, not from a presence slot.
		return 0 < this.tokenCount;
	}

	public int getResult() {
		return this.presence[5] ? this.result : 0;
	}

	public int getTokenCount() {
		return this.tokenCount;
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
		fSize = WireCodec.readInt(byteBuffer);
		if (fSize < 0) {
			clearTokens();
		} else {
			int nSize = fSize;
			// A count larger than the remaining bytes is rejected before any token is read, which
			// keeps a bad count from driving a huge allocation in addToken.
			if (nSize > byteBuffer.remaining())
				throw new BufferUnderflowException();
			for (int i = 0; i < nSize; ++i)
				addToken(i, WireCodec.readString(byteBuffer));
		}
	}

	@SerializedName("result")
	private int result = 0;
	@SerializedName("tokens")
	private String[] tokens = new String[4];
	/**
	 * Only entries below this count are visible to getToken and writeBytes.
	 */
	private int tokenCount = 0;
	/**
	 * Kept equal to tokens.length so addToken knows when to grow.
	 */
	private int tokenCapacity = 4;

}
