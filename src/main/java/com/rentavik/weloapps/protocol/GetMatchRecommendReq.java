/*
 * Request message, tagged with URI 2204, holding an optional prefer_gender int, an optional
 * growable list of int IDs and a required nested CheckSumInfo. writeBytes writes the superclass
 * part, then each field in that fixed order as an int marker followed by its payload. readBytes
 * must consume them in the identical order, because the layout carries no field tags. A marker of
 * -1 means absent; otherwise it is 1 for a scalar or the element count for the list. Scalar
 * presence lives in presence slots 5 and 7, while the list's presence is its count.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetMatchRecommendReq extends Packet
{
	@SerializedName("prefer_gender")
	private int preferGender;
	@SerializedName("his_uids")
	private int[] hisUids;
	private int hisUidCount;
	private int hisUidsCapacity;
	@SerializedName("checksum")
	private CheckSumInfo checksum;
	
	public GetMatchRecommendReq()
	{
		preferGender = 0;
		hisUids = new int[4];
		hisUidCount = 0;
		hisUidsCapacity = 4;
		checksum = null;
		// Eight slots, so that index 7, the checksum flag, is in range.
		presence = new boolean[8];

		for (int i = 0; i < 8; ++i)
		{
			presence[i] = false;
		}

		setUri(2204);
	}

	public GetMatchRecommendReq setHisUid(int index, int value)
	{
		if (index >= hisUidsCapacity)
		{
			// Index 9 on a 4-slot array grows it to 20 slots; entries past hisUidCount start at 0.
			int tempSize = (index + 1) * 2;
			int[] tempArray = new int[tempSize];

			for (int i = 0; i < hisUidCount; ++i)
			{
				tempArray[i] = hisUids[i];
			}

			hisUids = tempArray;
			hisUidsCapacity = tempSize;
		}

		hisUids[index] = value;

		if (hisUidCount <= index)
		{
			hisUidCount = index + 1;
		}

		return this;
	}

	public GetMatchRecommendReq setPreferGender(int value)
	{
		preferGender = value;
		presence[5] = true;

		return this;
	}

	public GetMatchRecommendReq clearHisUids()
	{
		for (int i = 0; i < hisUidCount; ++i)
		{
			hisUids[i] = 0;
		}

		hisUidCount = 0;

		return this;
	}

	/**
	 * Only drops the flag. The stored value stays, but getPreferGender then reports 0.
	 */
	public GetMatchRecommendReq clearPreferGender()
	{
		presence[5] = false;

		return this;
	}

	public boolean hasHisUids()
	{
		return hisUidCount > 0;
	}

	public boolean hasPreferGender()
	{
		return presence[5];
	}

	public boolean hasChecksum()
	{
		return presence[7];
	}

	public int getHisUid(int index)
	{
		return index < 0 || index >= hisUidCount ? 0 : hisUids[index];
	}

	public int getPreferGender()
	{
		return presence[5] ? preferGender : 0;
	}

	public int getHisUidCount()
	{
		return hisUidCount;
	}

	public CheckSumInfo getChecksum()
	{
		return presence[7] ? checksum : null;
	}

	public GetMatchRecommendReq setChecksum(CheckSumInfo value)
	{
		checksum = value;
		presence[7] = true;

		return this;
	}

	@Override
	public void readBytes(ByteBuffer in)
		throws ProtocolException
	{
		super.readBytes(in);
		int size = WireCodec.readInt(in);

		// A negative marker means the sender had no value, and nothing further is read for this
		// field.
		if (size < 0)
		{
			clearPreferGender();
		}
		else
		{
			setPreferGender(WireCodec.readInt(in));
		}

		size = WireCodec.readInt(in);

		if (size < 0)
		{
			clearHisUids();
		}
		else
		{
			// Entries are filled from index 0 up, so a size n sets slots 0 to n-1. A size of 0
			// reads no entries.
			for (int i = 0; i < size; ++i)
			{
				setHisUid(i, WireCodec.readInt(in));
			}
		}

		size = WireCodec.readInt(in);

		if (size < 0)
		{
			WireCodec.throwMissingField("GetMatchRecommendReq.readBytes()", "checksum");

			return;
		}

		setChecksum((CheckSumInfo)WireCodec.readNested(in, new CheckSumInfo()));
	}

	@Override
	public void writeBytes(ByteBuffer out)
		throws ProtocolException
	{
		super.writeBytes(out);

		if (!hasPreferGender())
		{
			out.putInt(-1);
		}
		else
		{
			out.putInt(1);
			WireCodec.writeInt(out, getPreferGender());
		}

		// An empty list is written as -1, so the reader sees it the same way as an absent one.
		if (!hasHisUids())
		{
			out.putInt(-1);
		}
		else
		{
			int size = getHisUidCount();
			out.putInt(size);

			for (int i = 0; i < size; ++i)
			{
				WireCodec.writeInt(out, getHisUid(i));
			}
		}

		// throwMissingField always throws, so the bytes already put into out stay there when the
		// checksum is missing.
		if (!hasChecksum())
		{
			WireCodec.throwMissingField("GetMatchRecommendReq.writeBytes()", "checksum");

			return;
		}

		out.putInt(1);
		WireCodec.writeNested(out, getChecksum());
	}
}
