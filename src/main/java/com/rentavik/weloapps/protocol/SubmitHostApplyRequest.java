/*
 * Carries packet URI 2096 with an optional int, stored under the JSON name getDiamondTime, and a
 * required nested CheckSumInfo, flagged at slots 5 and 6. The int uses the usual marker framing, 1
 * plus the value or -1 alone. The checksum must be present, and readBytes and writeBytes each stop
 * with a missing-field error when it is not.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class SubmitHostApplyRequest extends Packet {

	@SerializedName("getDiamondTime")
	private int m_DiamondTime = 0;

	@SerializedName("checksum")
	private CheckSumInfo m_Checksum = null;

	public SubmitHostApplyRequest()
	{
		this.presence = new boolean[7];
		for (int i = 0; i < 7; ++i) {
			presence[i] = false;
		}

		setUri(2096);
	}

	public boolean hasDiamondTime() {
		return presence[5];
	}

	public int getDiamondTime() {
		return presence[5] ? m_DiamondTime : 0;
	}

	public SubmitHostApplyRequest setDiamondTime(int diamondTime)  {
		m_DiamondTime = diamondTime;
		presence[5] = true;
		return this;
	}

	public SubmitHostApplyRequest clearDiamondTime() {
		presence[5] = false;
		return this;
	}

	public boolean hasChecksum() {
		return presence[6];
	}

	public CheckSumInfo getChecksum() {
		return presence[6] ? m_Checksum : null;
	}

	/**
	 * There is no clearChecksum, so after this call hasChecksum stays true, even for a null
	 * argument.
	 */
	public SubmitHostApplyRequest setChecksum(CheckSumInfo checkSumInfo) {
		m_Checksum = checkSumInfo;
		presence[6] = true;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer byteBuffer) throws _Exception {
		super.readBytes(byteBuffer);

		if (WireCodec.readInt(byteBuffer) < 0) {
			clearDiamondTime();
		} else {
			int diamondTime = WireCodec.readInt(byteBuffer);
			setDiamondTime(diamondTime);
		}

		if (WireCodec.readInt(byteBuffer) < 0) {
			WireCodec.throwMissingField("SubmitHostApplyReq.readBytes()", "checksum");
			throw null;
		}
		CheckSumInfo checkSumInfo = (CheckSumInfo) WireCodec.readNested(byteBuffer, new CheckSumInfo());
		setChecksum(checkSumInfo);
	}

	@Override
	public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
		// Output order is the base packet, the diamond-time marker and value, then marker 1 and
		// the nested checksum; readBytes consumes them in that same order.
		super.writeBytes(byteBuffer);

		if (!hasDiamondTime()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			int diamondTime = getDiamondTime();
			WireCodec.writeInt(byteBuffer, diamondTime);
		}

		if (!hasChecksum()) {
			WireCodec.throwMissingField("SubmitHostApplyReq.writeBytes()", "checksum");
			throw null;
		}
		byteBuffer.putInt(1);
		CheckSumInfo checkSumInfo = getChecksum();
		WireCodec.writeNested(byteBuffer, checkSumInfo);
	}
}
