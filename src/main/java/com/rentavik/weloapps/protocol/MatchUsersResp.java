/*
 * Response message, tagged with URI 2201, with an optional int result and a growable array of
 * nested UserInfo entries. Each field is written as an int marker: -1 when absent, otherwise 1
 * before the result or the element count before the users. Each user is written as a
 * length-prefixed block from writeNested. readBytes walks the same order and rebuilds users
 * through setUser, with a new UserInfo per entry.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class MatchUsersResp extends Packet
{
	@SerializedName("result")
	private int result;
	@SerializedName("users")
	private UserInfo[] users;
	/**
	 * Used length of users; capacity is tracked separately in usersCapacity.
	 */
	private int userCount;
	private int usersCapacity;
	
	public MatchUsersResp()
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

		setUri(2201);
	}

	public MatchUsersResp setResult(int value)
	{
		result = value;
		presence[5] = true;

		return this;
	}

	public MatchUsersResp setUser(int index, UserInfo value)
	{
		if (index >= usersCapacity)
		{
			// Index 5 on a 4-slot array grows it to 12 slots; entries past userCount start as
			// null.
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
			userCount = index + 1;
		}

		return this;
	}

	public MatchUsersResp clearResult()
	{
		presence[5] = false;

		return this;
	}

	public MatchUsersResp clearUsers()
	{
		for (int i = 0; i < userCount; ++i)
		{
			// Slots are nulled so the array stops referencing the dropped UserInfo objects; the
			// grown capacity is kept.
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
		// Out-of-range indexes, negative included, return null rather than throwing.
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
			for (int i = 0; i < size; ++i)
			{
				// A nested length of -1 makes readNested return null, which is stored as a null
				// entry.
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
				// A null entry becomes a -1 length from writeNested.
				WireCodec.writeNested(out, getUser(i));
			}
		}
	}
}
