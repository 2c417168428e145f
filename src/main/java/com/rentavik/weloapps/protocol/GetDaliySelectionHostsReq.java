/*
 * Request message, tagged with URI 2200 through setUri, that carries a growable list of int IDs
 * under his_uids and a required nested CheckSumInfo. Callers fill it with setHisUid and
 * setChecksum. writeBytes then writes the superclass part, followed by each field as an int marker
 * plus its payload. readBytes consumes the same layout in the same order and rebuilds the fields
 * through the same setters. The marker is -1 for an absent field, otherwise the element count for
 * the list and 1 for the checksum.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetDaliySelectionHostsReq extends Packet
{
	@SerializedName("his_uids")
	private int[] hisUids;
	/**
	 * Number of slots in use. Entries at or past it are ignored by getHisUid and writeBytes, and
	 * the list counts as present only when this is above zero.
	 */
	private int hisUidCount;
	private int hisUidsCapacity;
	@SerializedName("checksum")
	private CheckSumInfo checksum;

	public GetDaliySelectionHostsReq()
	{
		hisUids = new int[4];
		hisUidCount = 0;
		hisUidsCapacity = 4;
		checksum = null;
		// This class reads and writes only slot 6 of these flags.
		presence = new boolean[7];

		for (int i = 0; i < 7; ++i)
		{
			presence[i] = false;
		}

		setUri(2200);
	}

	public GetDaliySelectionHostsReq setHisUid(int index, int value)
	{
		if (index >= hisUidsCapacity)
		{
			// Grows to twice the slot past the index, so index 4 on a 4-slot array gives 10 slots.
			// Only the first hisUidCount entries are copied; the rest start at 0.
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

		// Writing beyond the end extends the count over any skipped slots, which read back as 0. A
		// negative index throws ArrayIndexOutOfBoundsException at the store above.
		if (hisUidCount <= index)
		{
			hisUidCount = index + 1;
		}

		return this;
	}

	public GetDaliySelectionHostsReq clearHisUids()
	{
		for (int i = 0; i < hisUidCount; ++i)
		{
			hisUids[i] = 0;
		}

		hisUidCount = 0;

		return this;
	}

	public boolean hasChecksum()
	{
		return presence[6];
	}

	public boolean hasHisUids()
	{
		return hisUidCount > 0;
	}

	public int getHisUid(int index)
	{
		return index < 0 || index >= hisUidCount ? 0 : hisUids[index];
	}

	public int getHisUidCount()
	{
		return hisUidCount;
	}

	public CheckSumInfo getChecksum()
	{
		return presence[6] ? checksum : null;
	}

	public GetDaliySelectionHostsReq setChecksum(CheckSumInfo value)
	{
		checksum = value;
		presence[6] = true;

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
			clearHisUids();
		}
		else
		{
			for (int i = 0; i < size; ++i)
			{
				setHisUid(i, WireCodec.readInt(in));
			}
		}

		size = WireCodec.readInt(in);

		if (size < 0)
		{
			WireCodec.throwMissingField("GetDaliySelectionHostsReq.readBytes()", "checksum");

			return;
		}

		setChecksum((CheckSumInfo)WireCodec.readNested(in, new CheckSumInfo()));
	}

	@Override
	public void writeBytes(ByteBuffer out)
		throws ProtocolException
	{
		super.writeBytes(out);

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

		if (!hasChecksum())
		{
			WireCodec.throwMissingField("GetDaliySelectionHostsReq.writeBytes()", "checksum");

			return;
		}

		out.putInt(1);
		WireCodec.writeNested(out, getChecksum());
	}
}
