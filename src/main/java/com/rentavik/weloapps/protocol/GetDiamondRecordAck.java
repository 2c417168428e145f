/*
 * Holds a packet with an optional int result, a list of DiamondRecord entries and a list of
 * UserInfo entries, and converts it to and from a ByteBuffer. Result presence lives in fieldSet
 * slot 5, while each list keeps its own array, count and capacity, grown on demand by the put
 * methods. readBytes rebuilds the object through the same setters, clear and put methods callers
 * use.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetDiamondRecordAck extends Packet
{
	public GetDiamondRecordAck()
	{
		// Every flag starts false, so a new instance reports no result; slot 5 is the only flag
		// this class touches.
		fieldSet = (new boolean[8]);
		int i;
		for(i = 0; i < 8; i++)
			fieldSet[i] = false;

		setUri(2095);
	}

	public GetDiamondRecordAck putDiamondRecord(int index, DiamondRecord value)
	{
		if(index >= diamondRecordCapacity)
		{
			// Growth goes to twice one past the requested index: with capacity 4, putting at index
			// 5 allocates 12 slots, copies the first diamondRecordCount entries and raises the
			// count to 6, leaving index 4 null.
			int newCapacity = (index + 1) * 2;
			DiamondRecord newDiamondRecord[] = new DiamondRecord[newCapacity];
			for(int i = 0; i < diamondRecordCount; i++)
				newDiamondRecord[i] = diamondRecords[i];

			diamondRecords = newDiamondRecord;
			diamondRecordCapacity = newCapacity;
		}
		diamondRecords[index] = value;
		// The count only rises, so writing below it replaces an entry without shrinking the list.
		if(diamondRecordCount <= index)
			diamondRecordCount = index + 1;
		return this;
	}

	@Override
	public void writeBytes(ByteBuffer byteBuffer)
		throws _Exception
	{
		// Packet's fields go first, then result, records and users; readBytes must consume them in
		// this same order.
		super.writeBytes(byteBuffer);
		if(!hasResult())
		{
			byteBuffer.putInt(-1);
		} else
		{
			byteBuffer.putInt(1);
			WireCodec.writeInt(byteBuffer, getResult());
		}
		// An empty list counts as absent, so it is written as -1 rather than a zero count.
		if(!hasDiamondRecords())
		{
			byteBuffer.putInt(-1);
		} else
		{
			int size = getDiamondRecordCount();
			byteBuffer.putInt(size);
			for(int i = 0; i < size; i++)
				WireCodec.writeNested(byteBuffer, getDiamondRecord(i));

		}
		if(!hasUsers())
		{
			byteBuffer.putInt(-1);
		} else
		{
			int size = getUserCount();
			byteBuffer.putInt(size);
			for(int i = 0; i < size; i++)
				WireCodec.writeNested(byteBuffer, getUser(i));

		}
	}

	public DiamondRecord getDiamondRecord(int index)
	{
		return index < 0 || index >= diamondRecordCount ? null : diamondRecords[index];
	}

	public GetDiamondRecordAck setResult(int value)
	{
		result = value;
		fieldSet[5] = true;
		return this;
	}

	public UserInfo getUser(int index)
	{
		return index < 0 || index >= userCount ? null : users[index];
	}

	public GetDiamondRecordAck clearDiamondRecords()
	{
		for(int i = 0; i < diamondRecordCount; i++)
			diamondRecords[i] = null;

		diamondRecordCount = 0;
		return this;
	}

	public GetDiamondRecordAck clearResult()
	{
		fieldSet[5] = false;
		return this;
	}

	public GetDiamondRecordAck clearUsers()
	{
		for(int i = 0; i < userCount; i++)
			users[i] = null;

		userCount = 0;
		return this;
	}

	public boolean hasDiamondRecords()
	{
		return diamondRecordCount > 0;
	}

	public boolean hasResult()
	{
		return fieldSet[5];
	}

	public boolean hasUsers()
	{
		return userCount > 0;
	}

	public int getResult()
	{
		// Reads as 0 while the flag is off, even if clearResult left an earlier value in result.
		return fieldSet[5] ? result : 0;
	}

	public int getDiamondRecordCount()
	{
		return diamondRecordCount;
	}

	public int getUserCount()
	{
		return userCount;
	}

	public GetDiamondRecordAck putUser(int index, UserInfo value)
	{
		if(index >= userCapacity)
		{
			int newCapacity = (index + 1) * 2;
			UserInfo newUser[] = new UserInfo[newCapacity];
			for(int i = 0; i < userCount; i++)
				newUser[i] = users[i];

			users = newUser;
			userCapacity = newCapacity;
		}
		users[index] = value;
		if(userCount <= index)
			userCount = index + 1;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer byteBuffer)
		throws _Exception
	{
		super.readBytes(byteBuffer);
		// Any negative marker means the result is absent; otherwise the int after it is the value.
		if(WireCodec.readInt(byteBuffer) < 0)
			clearResult();
		else
			setResult(WireCodec.readInt(byteBuffer));
		int size = WireCodec.readInt(byteBuffer);
		if(size < 0)
		{
			clearDiamondRecords();
		} else
		{
			for(int i = 0; i < size; i++)
				putDiamondRecord(i, (DiamondRecord)WireCodec.readNested(byteBuffer, new DiamondRecord()));

		}
		size = WireCodec.readInt(byteBuffer);
		if(size < 0)
		{
			clearUsers();
		} else
		{
			for(int i = 0; i < size; i++)
				putUser(i, (UserInfo)WireCodec.readNested(byteBuffer, new UserInfo()));

		}
	}

	@SerializedName("result")
	private int result = 0;
	@SerializedName("diamondRecord")
	private DiamondRecord diamondRecords[] = new DiamondRecord[4];
	private int diamondRecordCount = 0;
	private int diamondRecordCapacity = 4;
	@SerializedName("users")
	private UserInfo users[] = new UserInfo[4];
	private int userCount = 0;
	private int userCapacity = 4;
}
