/*
 * Packet holding a single required CheckSumInfo, written and read after Packet's own fields as an
 * int marker followed by the nested checksum, with fieldSet slot 5 recording whether it is set.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetShareitPayTokenReq extends Packet
{

	public GetShareitPayTokenReq()
	{
		checksum = null;
		fieldSet = new boolean[6];
		for(int i = 0; i < 6; i++)
			fieldSet[i] = false;

		setUri(2035);
	}

	public GetShareitPayTokenReq setChecksum(CheckSumInfo value)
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
		// No absent encoding exists here: an unset checksum is reported through
		// WireCodec.throwMissingField rather than written as -1.
		if(!hasChecksum())
		{
			WireCodec.throwMissingField("GetShareitPayTokenReq.writeBytes()", "checksum");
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
		// On reading, a negative marker is reported the same way; any other marker is followed by
		// the nested CheckSumInfo.
		if(WireCodec.readInt(byteBuffer) < 0)
		{
			WireCodec.throwMissingField("GetShareitPayTokenReq.readBytes()", "checksum");
			throw null;
		}
		else
			setChecksum((CheckSumInfo)WireCodec.readNested(byteBuffer, new CheckSumInfo()));
	}

	@SerializedName("checksum")
	private CheckSumInfo checksum;
}
