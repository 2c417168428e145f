/*
 * Response message, tagged with URI 1002, whose only body field is an optional int result kept in
 * presence slot 5. It is written as -1 when unset, or as 1 followed by the value. readBytes
 * reverses that after the superclass part.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class ResultResp3 extends Packet
{
	@SerializedName("result")
	private int result;
	
	public ResultResp3()
	{
		result = 0;
		presence = new boolean[6];

		for (int i = 0; i < 6; ++i)
		{
			presence[i] = false;
		}

		setUri(1002);
	}

	/**
	 * Clears only the flag; getResult then returns 0 until setResult is called again.
	 */
	public ResultResp3 clearResult()
	{
		presence[5] = false;

		return this;
	}

	public boolean hasResult()
	{
		return presence[5];
	}

	public int getResult()
	{
		return presence[5] ? result : 0;
	}

	public ResultResp3 setResult(int value)
	{
		result = value;
		presence[5] = true;

		return this;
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
	}
}
