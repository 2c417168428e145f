/*
 * Packet whose only field is an optional int result, kept with a presence flag in fieldSet slot 5
 * and serialized after Packet's fields as a marker and value.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class StatusResultAck extends Packet
{

	public StatusResultAck()
	{
		fieldSet = (new boolean[6]);
		int i;
		for(i = 0; i < 6; i++)
			fieldSet[i] = false;

		setUri(2044);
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
	}

	@Override
	public void writeBytes(ByteBuffer byteBuffer)
		throws _Exception
	{
		super.writeBytes(byteBuffer);
		// Writes -1 when unset, or 1 then the value; readBytes expects this layout after Packet's
		// fields.
		if(!hasResult())
		{
			byteBuffer.putInt(-1);
		} else
		{
			byteBuffer.putInt(1);
			WireCodec.writeInt(byteBuffer, getResult());
		}
	}

	public StatusResultAck setResult(int value)
	{
		result = value;
		fieldSet[5] = true;
		return this;
	}

	public StatusResultAck clearResult()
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
		// clearResult only drops the flag, so an old value stays stored but is hidden behind 0
		// here.
		return fieldSet[5] ? result : 0;
	}

	@SerializedName("result")
	private int result;

}
