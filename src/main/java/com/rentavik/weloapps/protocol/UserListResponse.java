/*
 * Carries packet URI 2026 with an optional int result and a list of UserInfo entries kept in a
 * growable array. Unlike the other fields, the list has no presence flag: hasUsers means the count
 * is above zero. On the wire the count replaces the marker, -1 for no list or otherwise the number
 * of nested entries that follow. readBytes fills the list through addUser by index, which grows
 * the array as needed.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class UserListResponse extends Packet {

	@SerializedName("result")
	private int m_Result = 0;

	@SerializedName("users")
	private UserInfo users[] = null;

	/**
	 * capacity_users is the backing array's length. count_users is one past the highest index ever
	 * filled, and only entries below it are visible through getUser.
	 */
	private int capacity_users = 0;
	private int count_users = 0;
	public UserListResponse() {
		presence = new boolean[7];
		for (int i = 0; i < 7; ++i) {
			presence[i] = false;
		}
		users = new UserInfo[4];
		capacity_users = 4;

		setUri(2026);
	}

	@Override
	public void readBytes(ByteBuffer byteBuffer) throws _Exception {
		super.readBytes(byteBuffer);

		if (WireCodec.readInt(byteBuffer) < 0) {
			clearResult();
		} else {
			m_Result = WireCodec.readInt(byteBuffer);
			setResult(m_Result);
		}

		// The length doubles as the marker. A negative value clears the list, 0 reads no entries
		// and leaves the list as it was, and n reads n nested users into indices 0 to n-1.
		int len = WireCodec.readInt(byteBuffer);
		if (len < 0) {
			clearUsers();
		} else {
			for (int i=0; i<len; i++)
			{
				UserInfo element = (UserInfo) WireCodec.readNested(byteBuffer, new UserInfo());
				addUser(i, element);
			}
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

		// An empty list is written as -1, not 0, so a reader treats it as cleared.
		if (!hasUsers()) {
			byteBuffer.putInt(-1);
		} else {
			int len = getUserCount();
			byteBuffer.putInt(len);
			for (int i=0; i<len; i++)
			{
				UserInfo element = getUser(i);
				WireCodec.writeNested(byteBuffer, element);
			}
		}
	}

	public boolean hasResult() {
		return presence[5];
	}

	public int getResult() {
		return presence[5] ? m_Result : 0;
	}

	public UserListResponse setResult(int m_Result) {
		this.m_Result = m_Result;
		presence[5] = true;
		return this;
	}

	public UserListResponse clearResult() {
		presence[5] = false;
		return this;
	}

	public boolean hasUsers() {
		return count_users > 0;
	}

	public int getUserCount() {
		return count_users;
	}

	public UserInfo getUser(int index) {
		return (index >= 0 && index < count_users) ? users[index] : null;
	}

	public UserListResponse addUser(int index, UserInfo value) {
		// grow the backing array when the index is past its capacity
		if (index >= capacity_users) {
			// New capacity is twice the needed size: index 4 on the initial capacity of 4 gives
			// (4+1)*2 = 10 slots. Only the first count_users entries are copied, which covers
			// every visible entry.
			int nt = (index + 1) * 2;
			UserInfo[] array = new UserInfo[nt];
			for (int i=0; i<count_users; ++i) {
				array[i] = users[i];
			}
			users = array;
			capacity_users = nt;
		}

		users[index] = value;
		// Filling an index past the end leaves the skipped slots null but counted. For example,
		// addUser(5, u) on an empty list makes the count 6, with getUser(0) through getUser(4)
		// returning null.
		if (count_users <= index) {
			count_users = index + 1;
		}

		return this;
	}

	public UserListResponse clearUsers() {
		// Nulls the visible entries so they can be collected, while the array and its capacity are
		// kept for reuse.
		for (int i=0; i<count_users; ++i)
		{
			users[i] = null;
		}
		count_users = 0;
		return this;
	}
}
