/*
 * Response packet with uri 2203 that carries an optional int result in presence slot 5, an
 * optional list of nested UserInfo records, and an optional int zero_time in slot 7. The list is a
 * growable array with separate count and capacity fields, filled through addUser. It has no
 * presence slot; its presence comes from the count. On the wire each field follows the base packet
 * in the order result, users, zero_time: scalars are a marker plus value, and the list is a count
 * plus nested records, with -1 for absent.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class UserListRsp extends Packet {
	public UserListRsp() {
		super();
		this.presence = new boolean[8];
		for (int i = 0; i < 8; ++i)
			this.presence[i] = false;
		setUri(2203);
	}

	/**
	 * Stores value at index, and when index reaches capacity the array grows to twice index+1:
	 * with capacity 4, index 4 gives 10 slots, with the first userCount entries copied. Gaps below
	 * index stay null, and the count becomes index+1 if index was past the end.
	 */
	public UserListRsp addUser(int index, UserInfo value) {
		if (index >= this.userCapacity) {
			int newCapacity = (index + 1) * 2;
			UserInfo[] newContainer = new UserInfo[newCapacity];
			for (int idx = 0; idx < this.userCount; ++idx)
				newContainer[idx] = this.users[idx];
			this.userCapacity = newCapacity;
			this.users = newContainer;
		}
		this.users[index] = value;
		if (this.userCount <= index)
			this.userCount = index + 1;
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
		// An empty list is written as -1, the same as an absent one.
		if (!hasUsers()) {
			byteBuffer.putInt(-1);
		} else {
			// The count goes first, then each record through writeNested, so null gaps left by
			// addUser reach writeNested as null.
			int nSize = getUserCount();
			byteBuffer.putInt(nSize);
			for (int i = 0; i < nSize; ++i)
				WireCodec.writeNested(byteBuffer, getUser(i));
		}
		if (!hasZeroTime()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			WireCodec.writeInt(byteBuffer, getZeroTime());
		}
	}

	public UserListRsp setResult(int value) {
		this.result = value;
		this.presence[5] = true;
		return this;
	}

	public UserInfo getUser(int index) {
		// Returns null for any index outside 0 to userCount-1.
		return 0 <= index && index < this.userCount ? this.users[index] : null;
	}

	public UserListRsp setZeroTime(int value) {
		this.zeroTime = value;
		this.presence[7] = true;
		return this;
	}

	public UserListRsp clearResult() {
		this.presence[5] = false;
		return this;
	}

	public UserListRsp clearUsers() {
		// Nulls only the used entries and resets the count; the array and its capacity are kept.
		for (int i = 0; i < this.userCount; ++i)
			this.users[i] = null;
		this.userCount = 0;
		return this;
	}

	public UserListRsp clearZeroTime() {
		this.presence[7] = false;
		return this;
	}

	public boolean hasResult() {
		return this.presence[5];
	}

	public boolean hasUsers() {
		// List presence comes from the count, which is why presence slot 6 is never used.
		return 0 < this.userCount;
	}

	public boolean hasZeroTime() {
		return this.presence[7];
	}

	public int getResult() {
		return this.presence[5] ? this.result : 0;
	}

	public int getUserCount() {
		return this.userCount;
	}

	public int getZeroTime() {
		return this.presence[7] ? this.zeroTime : 0;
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
			clearUsers();
		} else {
			int nSize = fSize;
			// A count larger than the bytes left is rejected before any record is read, so a bad
			// count cannot make addUser grow the array without limit.
			if (nSize > byteBuffer.remaining())
				throw new BufferUnderflowException();
			for (int i = 0; i < nSize; ++i)
				addUser(i, (UserInfo) WireCodec.readNested(byteBuffer, new UserInfo()));
		}
		// zero_time is read last, matching its position in writeBytes.
		fSize = WireCodec.readInt(byteBuffer);
		if (fSize < 0) {
			clearZeroTime();
		} else {
			setZeroTime(WireCodec.readInt(byteBuffer));
		}
	}

	@SerializedName("result")
	private int result = 0;
	@SerializedName("users")
	private UserInfo[] users = new UserInfo[4];
	/**
	 * Number of used slots; only entries below it are read or written.
	 */
	private int userCount = 0;
	/**
	 * Kept equal to users.length so addUser knows when to grow.
	 */
	private int userCapacity = 4;
	@SerializedName("zero_time")
	private int zeroTime = 0;

}
