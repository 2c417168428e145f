/*
 * Packet with an optional int result in fieldSet slot 5 and an optional uid in slot 6, both
 * encoded after Packet's fields as a presence marker and a value. The uid is held in uid2 and
 * serialized under the name uid, and the overridden setUid, hasUid and getUid route Packet's uid
 * accessors to that field and flag.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class UidResultAck extends Packet
{

	public UidResultAck()
	{
		fieldSet = (new boolean[7]);
		int i;
		for(i = 0; i < 7; i++)
			fieldSet[i] = false;

		setUri(2042);
	}

	@Override
	public void readBytes(ByteBuffer byteBuffer)
		throws _Exception
	{
		super.readBytes(byteBuffer);
		if(WireCodec.readInt(byteBuffer) < 0)
			clearResult();
		else
			setResult(WireCodec.readInt(byteBuffer));
		// A negative marker clears the uid flag; otherwise the value is stored through setUid2,
		// which sets slot 6.
		if(WireCodec.readInt(byteBuffer) < 0)
			clearUid();
		else
			setUid2(WireCodec.readInt(byteBuffer));
	}

	@Override
	public Packet setUid(int value)
	{
		// Returns this instance typed as Packet, so chained calls continue on the base type.
		setUid2(value);
		return this;
	}

	public UidResultAck setResult(int value)
	{
		result = value;
		fieldSet[5] = true;
		return this;
	}

	@Override
	public boolean hasUid()
	{
		return fieldSet[6];
	}

	@Override
	public int getUid()
	{
		return fieldSet[6] ? uid2 : 0;
	}

	public UidResultAck clearResult()
	{
		fieldSet[5] = false;
		return this;
	}

	public UidResultAck clearUid()
	{
		fieldSet[6] = false;
		return this;
	}

	public boolean hasResult()
	{
		return fieldSet[5];
	}

	public int getResult()
	{
		return fieldSet[5] ? result : 0;
	}

	public UidResultAck setUid2(int value)
	{
		uid2 = value;
		fieldSet[6] = true;
		return this;
	}

	@Override
	public void writeBytes(ByteBuffer byteBuffer)
		throws _Exception
	{
		super.writeBytes(byteBuffer);
		if(!hasResult())
		{
			byteBuffer.putInt(-1);
		} else
		{
			byteBuffer.putInt(1);
			WireCodec.writeInt(byteBuffer, getResult());
		}
		// Uses the overridden hasUid and getUid, so it is uid2 and slot 6 that get written.
		if(!hasUid())
		{
			byteBuffer.putInt(-1);
		} else
		{
			byteBuffer.putInt(1);
			WireCodec.writeInt(byteBuffer, getUid());
		}
	}

	@SerializedName("result")
	private int result;
	@SerializedName("uid")
	private int uid2;

}
