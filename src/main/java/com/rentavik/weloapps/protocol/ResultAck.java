/*
 * Packet carrying only an optional int result, flagged in fieldSet slot 5 and encoded after
 * Packet's fields as a presence marker followed by the value when set.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class ResultAck extends Packet
{

	public ResultAck()
	{
		fieldSet = (new boolean[6]);
		int i;
		for(i = 0; i < 6; i++)
			fieldSet[i] = false;

		setUri(2071);
	}

	@Override
	public void readBytes(ByteBuffer byteBuffer)
		throws _Exception
	{
		super.readBytes(byteBuffer);
		// Any negative marker leaves the result cleared; a non-negative one is followed by the int
		// value.
		if(WireCodec.readInt(byteBuffer) < 0)
			clearResult();
		else
			setResult(WireCodec.readInt(byteBuffer));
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
	}

	public ResultAck setResult(int value)
	{
		result = value;
		fieldSet[5] = true;
		return this;
	}

	public ResultAck clearResult()
	{
		fieldSet[5] = false;
		return this;
	}

	public boolean hasResult()
	{
		return fieldSet[5];
	}

	public int getResult()
	{
		// An unset result reads as 0, so callers must check hasResult to tell it from a real 0.
		return fieldSet[5] ? result : 0;
	}

	@SerializedName("result")
	private int result;

}
