/*
 * Packet with an optional int result in fieldSet slot 5 and a required card_num string in slot 6,
 * encoded after Packet's fields. Each field is preceded by an int marker, 1 when present and -1
 * when absent, and a missing card_num is reported through WireCodec.throwMissingField on both read
 * and write. Field order in readBytes and writeBytes must match.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetSubscriptionAck extends Packet
{

	public GetSubscriptionAck()
	{
		fieldSet = (new boolean[7]);
		int i;
		for(i = 0; i < 7; i++)
			fieldSet[i] = false;

		setUri(2073);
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
		// card_num has no absent form: a negative marker is reported as a missing field rather
		// than clearing it.
		if(WireCodec.readInt(byteBuffer) < 0)
		{
			WireCodec.throwMissingField("GetSubscriptionAck.readBytes()", "card_num");
			throw null;
		}
		else
			setCardNum(WireCodec.readString(byteBuffer));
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
		if(!hasCardNum())
		{
			WireCodec.throwMissingField("GetSubscriptionAck.writeBytes()", "card_num");
			throw null;
		} else
		{
			byteBuffer.putInt(1);
			WireCodec.writeString(byteBuffer, getCardNum());
			return;
		}
	}

	public GetSubscriptionAck setCardNum(String value)
	{
		cardNum = value;
		fieldSet[6] = true;
		return this;
	}

	public GetSubscriptionAck setResult(int value)
	{
		result = value;
		fieldSet[5] = true;
		return this;
	}

	public String getCardNum()
	{
		// Returns null while slot 6 is unset, even if cardNum holds a value.
		return fieldSet[6] ? cardNum : null;
	}

	public GetSubscriptionAck clearResult()
	{
		fieldSet[5] = false;
		return this;
	}

	public boolean hasCardNum()
	{
		return fieldSet[6];
	}

	public boolean hasResult()
	{
		return fieldSet[5];
	}

	public int getResult()
	{
		// An unset result reads as 0, so hasResult is needed to tell it from a real 0.
		return fieldSet[5] ? result : 0;
	}

	@SerializedName("result")
	private int result;
	@SerializedName("card_num")
	private String cardNum;
}
