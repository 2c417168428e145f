/*
 * Response message, tagged with URI 2008, with two optional ints, result and matched, whose
 * presence is kept in slots 5 and 6. Each is serialised as a marker (-1 absent, 1 present)
 * followed by the value when present, with result first. readBytes and writeBytes must keep that
 * order.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class MatchedResp extends Packet
{
	@SerializedName("result")
	private int result;
	@SerializedName("matched")
	private int matched;

	public MatchedResp()
	{
		result = 0;
		matched = 0;
		presence = new boolean[7];
		
		for (int i = 0; i < 7; ++i)
		{
			presence[i] = false;
		}

		setUri(2008);
	}

	/**
	 * Only the flag is reset. getMatched then returns 0 even though the field keeps its old value.
	 */
	public MatchedResp clearMatched()
	{
		presence[6] = false;

		return this;
	}

	public MatchedResp clearResult()
	{
		presence[5] = false;

		return this;
	}

	public boolean hasMatched()
	{
		return presence[6];
	}

	public boolean hasResult()
	{
		return presence[5];
	}

	public int getMatched()
	{
		return presence[6] ? matched : 0;
	}

	public int getResult()
	{
		return presence[5] ? result : 0;
	}

	public MatchedResp setMatched(int value)
	{
		matched = value;
		presence[6] = true;

		return this;
	}

	public MatchedResp setResult(int value)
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
		// Only the sign of the marker matters; a non-negative marker is followed by one int value.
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
			clearMatched();
		}
		else
		{
			setMatched(WireCodec.readInt(in));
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

		if (!hasMatched())
		{
			out.putInt(-1);
		}
		else
		{
			out.putInt(1);
			WireCodec.writeInt(out, getMatched());
		}
	}
}
