/*
 * Response message, tagged with URI 2205, with the same body as MatchUsersResp: an optional int
 * result in presence slot 5 followed by an optional growable array of nested UserInfo. Each field
 * is an int marker then its payload: -1 when absent, 1 before the result, and the element count
 * before the users. readBytes rebuilds users through setUser, so the array grows as needed.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class UsersResp extends Packet
{
	@SerializedName("result")
	private int result;
	@SerializedName("users")
	private UserInfo[] users;
	private int userCount;
	private int usersCapacity;
	
	public UsersResp()
	{
		result = 0;
		users = new UserInfo[4];
		userCount = 0;
		usersCapacity = 4;
		presence = new boolean[7];

		for (int i = 0; i < 7; ++i)
		{
			presence[i] = false;
		}

		setUri(2205);
	}

	public UsersResp setResult(int value)
	{
		result = value;
		presence[5] = true;

		return this;
	}

	public UsersResp setUser(int index, UserInfo value)
	{
		if (index >= usersCapacity)
		{
			// Index 7 on 4 slots grows the array to 16; only the first userCount references are
			// copied.
			int tempSize = (index + 1) * 2;
			UserInfo[] tempArray = new UserInfo[tempSize];

			for (int i = 0; i < userCount; ++i)
			{
				tempArray[i] = users[i];
			}

			users = tempArray;
			usersCapacity = tempSize;
		}

		users[index] = value;

		if (userCount <= index)
		{
			// The count covers skipped slots too, which hold null and are written as -1 lengths.
			userCount = index + 1;
		}

		return this;
	}

	public UsersResp clearResult()
	{
		presence[5] = false;

		return this;
	}

	public UsersResp clearUsers()
	{
		for (int i = 0; i < userCount; ++i)
		{
			users[i] = null;
		}

		userCount = 0;

		return this;
	}

	public boolean hasResult()
	{
		return presence[5];
	}

	public boolean hasUsers()
	{
		return userCount > 0;
	}

	public int getResult()
	{
		return presence[5] ? result : 0;
	}

	public UserInfo getUser(int index)
	{
		// Returns null both for out-of-range indexes and for null entries.
		return index < 0 || index >= userCount ? null : users[index];
	}

	public int getUserCount()
	{
		return userCount;
	}

	@Override
	public void readBytes(ByteBuffer in)
		throws ProtocolException
	{
		super.readBytes(in);
		int size = WireCodec.readInt(in);

		if (size < 0)
		{
			clearResult();
		}
		else
		{
			setResult(WireCodec.readInt(in));
		}

		size = WireCodec.readInt(in);

		if (size < 0)
		{
			clearUsers();
		}
		else
		{
			// Each iteration creates a fresh UserInfo for readNested to fill.
			for (int i = 0; i < size; ++i)
			{
				setUser(i, (UserInfo)WireCodec.readNested(in, new UserInfo()));
			}
		}
	}

	@Override
	public void writeBytes(ByteBuffer out)
		throws ProtocolException
	{
		super.writeBytes(out);

		if (!hasResult())
		{
			out.putInt(-1);
		}
		else
		{
			out.putInt(1);
			WireCodec.writeInt(out, getResult());
		}

		// A list with count 0 is written as -1, the same as absent.
		if (!hasUsers())
		{
			out.putInt(-1);
		}
		else
		{
			int size = getUserCount();
			out.putInt(size);

			for (int i = 0; i < size; ++i)
			{
				WireCodec.writeNested(out, getUser(i));
			}
		}
	}
}
