/*
 * Response message, tagged with URI 2024, with four optional fields written after the superclass
 * part in this order: an int result, a growable UserInfo array, a growable int array clear_states,
 * and an int zero_time. The scalars use presence slots 5 and 8, while each array counts as present
 * when its count is above zero. Every field is an int marker followed by its payload: -1 when
 * absent, 1 before a scalar, and the element count before an array. Each user is a length-prefixed
 * nested block. readBytes must consume the fields in exactly the order writeBytes produces them,
 * since nothing on the wire names a field.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class UserStatesResp extends Packet
{
	@SerializedName("result")
	private int result;
	@SerializedName("users")
	private UserInfo[] users;
	private int userCount;
	private int usersCapacity;
	@SerializedName("clear_states")
	private int[] clearStates;
	/**
	 * Used length of clearStates; its capacity is tracked separately in clearStatesCapacity.
	 */
	private int clearStatesCount;
	private int clearStatesCapacity;
	@SerializedName("zero_time")
	private int zeroTime;
	
	public UserStatesResp()
	{
		result = 0;
		users = new UserInfo[4];
		userCount = 0;
		usersCapacity = 4;
		clearStates = new int[4];
		clearStatesCount = 0;
		clearStatesCapacity = 4;
		zeroTime = 0;
		// Nine slots, so that zero_time's slot 8 exists; this class reads and writes only slots 5
		// and 8.
		presence = new boolean[9];

		for (int i = 0; i < 9; ++i)
		{
			presence[i] = false;
		}

		setUri(2024);
	}

	public UserStatesResp setClearState(int index, int value)
	{
		if (index >= clearStatesCapacity)
		{
			// Index 6 against capacity 4 grows to 14 slots, keeping the first clearStatesCount
			// values and zero-filling the rest.
			int tempSize = (index + 1) * 2;
			int[] tempArray = new int[tempSize];

			for (int i = 0; i < clearStatesCount; ++i)
			{
				tempArray[i] = clearStates[i];
			}

			clearStates = tempArray;
			clearStatesCapacity = tempSize;
		}

		clearStates[index] = value;

		// Setting past the end extends the count over skipped slots, which read back as 0.
		if (clearStatesCount <= index)
		{
			clearStatesCount = index + 1;
		}

		return this;
	}

	public UserStatesResp setResult(int value)
	{
		result = value;
		presence[5] = true;

		return this;
	}

	public UserStatesResp setUser(int index, UserInfo value)
	{
		if (index >= usersCapacity)
		{
			// Same growth rule as clearStates: index 4 on 4 slots gives 10, with new slots null.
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

	public UserStatesResp setZeroTime(int value)
	{
		zeroTime = value;
		presence[8] = true;

		return this;
	}

	public UserStatesResp clearClearStates()
	{
		for (int i = 0; i < clearStatesCount; ++i)
		{
			// Values and count reset to 0; the array keeps its grown capacity.
			clearStates[i] = 0;
		}

		clearStatesCount = 0;

		return this;
	}

	public UserStatesResp clearResult()
	{
		presence[5] = false;

		return this;
	}

	public UserStatesResp clearUsers()
	{
		for (int i = 0; i < userCount; ++i)
		{
			users[i] = null;
		}

		userCount = 0;

		return this;
	}

	public UserStatesResp clearZeroTime()
	{
		presence[8] = false;

		return this;
	}

	public boolean hasClearStates()
	{
		return clearStatesCount > 0;
	}

	public boolean hasResult()
	{
		return presence[5];
	}

	public boolean hasUsers()
	{
		return userCount > 0;
	}

	public boolean hasZeroTime()
	{
		return presence[8];
	}

	public int getClearState(int index)
	{
		// Out-of-range indexes give 0, the same value as a zeroed slot.
		return index < 0 || index >= clearStatesCount ? 0 : clearStates[index];
	}

	public int getClearStatesCount()
	{
		return clearStatesCount;
	}

	public int getResult()
	{
		return presence[5] ? result : 0;
	}

	public UserInfo getUser(int index)
	{
		return index < 0 || index >= userCount ? null : users[index];
	}

	public int getUserCount()
	{
		return userCount;
	}

	public int getZeroTime()
	{
		return presence[8] ? zeroTime : 0;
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
			// A size of 3 reads three length-prefixed UserInfo blocks into slots 0 to 2.
			for (int i = 0; i < size; ++i)
			{
				setUser(i, (UserInfo)WireCodec.readNested(in, new UserInfo()));
			}
		}

		size = WireCodec.readInt(in);

		if (size < 0)
		{
			clearClearStates();
		}
		else
		{
			// The int list follows the users directly, so a user count that does not match the
			// bytes shifts every later field.
			for (int i = 0; i < size; ++i)
			{
				setClearState(i, WireCodec.readInt(in));
			}
		}

		// zero_time is last, so its marker is the final int this class reads.
		size = WireCodec.readInt(in);

		if (size < 0)
		{
			clearZeroTime();
		}
		else
		{
			setZeroTime(WireCodec.readInt(in));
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
				WireCodec.writeNested(out, getUser(i));
			}
		}

		// For values {7, 9} this writes 2, 7, 9; an empty list is written as -1.
		if (!hasClearStates())
		{
			out.putInt(-1);
		}
		else
		{
			int size = getClearStatesCount();
			out.putInt(size);

			for (int i = 0; i < size; ++i)
			{
				WireCodec.writeInt(out, getClearState(i));
			}
		}

		if (!hasZeroTime())
		{
			out.putInt(-1);
		}
		else
		{
			out.putInt(1);
			WireCodec.writeInt(out, getZeroTime());
		}
	}
}
