/*
 * Packet carrying one required CheckSumInfo, encoded after Packet's own fields as a presence
 * marker plus the nested value, with its presence tracked in fieldSet slot 5.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetDiamondRecordReq extends Packet
{

	public GetDiamondRecordReq()
	{
		checksum = null;
		fieldSet = new boolean[6];
		for(int i = 0; i < 6; i++)
			fieldSet[i] = false;

		setUri(2094);
	}

	public GetDiamondRecordReq setChecksum(CheckSumInfo value)
	{
		checksum = value;
		fieldSet[5] = true;
		return this;
	}

	@Override
	public void writeBytes(ByteBuffer byteBuffer)
		throws _Exception
	{
		super.writeBytes(byteBuffer);
		// Checksum is required: when unset, the failure goes through WireCodec.throwMissingField
		// instead of writing a -1 marker.
		if(!hasChecksum())
		{
			WireCodec.throwMissingField("GetDiamondRecordReq.writeBytes()", "checksum");
			throw null;
		} else
		{
			byteBuffer.putInt(1);
			WireCodec.writeNested(byteBuffer, getChecksum());
			return;
		}
	}

	public CheckSumInfo getChecksum()
	{
		return fieldSet[5] ? checksum : null;
	}

	public boolean hasChecksum()
	{
		return fieldSet[5];
	}

	@Override
	public void readBytes(ByteBuffer byteBuffer)
		throws _Exception
	{
		super.readBytes(byteBuffer);
		// A negative presence marker is rejected the same way; otherwise the checksum is decoded
		// into a fresh CheckSumInfo.
		if(WireCodec.readInt(byteBuffer) < 0)
		{
			WireCodec.throwMissingField("GetDiamondRecordReq.readBytes()", "checksum");
			throw null;
		}
		else
			setChecksum((CheckSumInfo)WireCodec.readNested(byteBuffer, new CheckSumInfo()));
	}

	@SerializedName("checksum")
	private CheckSumInfo checksum;
}
