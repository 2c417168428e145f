/*
 * Carries packet URI 2045 with an optional int target_uid, an optional string type and a required
 * nested CheckSumInfo, flagged at slots 5, 6 and 7. Both readBytes and writeBytes handle the two
 * optional fields first, then stop with a missing-field error when the checksum is absent. A
 * request without a checksum can be built but not written.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class QuickVoiceStartRequest extends Packet {

	@SerializedName("target_uid")
	private int m_TargetUid = 0;

	@SerializedName("type")
	private String m_Type = null;

	@SerializedName("checksum")
	private CheckSumInfo m_Checksum = null;

	public QuickVoiceStartRequest() {
		m_Checksum = null;
		// Eight slots: five leading ones left alone, then one each for target_uid, type and
		// checksum.
		presence = new boolean[8];
		for (int i = 0; i < 8; ++i) {
			presence[i] = false;
		}

		setUri(2045);
	}

	@Override
	public void readBytes(ByteBuffer byteBuffer) throws _Exception {
		super.readBytes(byteBuffer);

		if (WireCodec.readInt(byteBuffer) < 0) {
			clearTargetUid();
		} else {
			int m_TargetUid = WireCodec.readInt(byteBuffer);
			setTargetUid(m_TargetUid);
		}
		if (WireCodec.readInt(byteBuffer) < 0) {
			clearType();
		} else {
			String m_Type = WireCodec.readString(byteBuffer);
			setType(m_Type);
		}

		// Unlike target_uid and type, the checksum may not be skipped, so a negative marker here
		// is an error.
		if (WireCodec.readInt(byteBuffer) < 0) {
			WireCodec.throwMissingField("QuickVoiceStartReq.readBytes()", "checksum");
			throw null;
		} else {
			CheckSumInfo m_CheckSum = (CheckSumInfo) WireCodec.readNested(byteBuffer, new CheckSumInfo());
			setChecksum(m_CheckSum);
		}
	}

	@Override
	public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
		super.writeBytes(byteBuffer);
		// target_uid goes out as marker 1 plus the int, or as -1 alone when unset. readBytes
		// consumes the fields in the same order: target_uid, type, checksum.
		if (!hasTargetUid()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			int m_TagetUid = getTargetUid();
			WireCodec.writeInt(byteBuffer, m_TagetUid);
		}
		if (!hasType()) {
			byteBuffer.putInt(-1);
		} else {
			byteBuffer.putInt(1);
			String Type = getType();
			WireCodec.writeString(byteBuffer, Type);
		}

		if (!hasChecksum()) {
			WireCodec.throwMissingField("QuickVoiceStartReq.writeBytes()", "checksum");
			throw null;
		}
		byteBuffer.putInt(1);
		CheckSumInfo CheckSum = getChecksum();
		WireCodec.writeNested(byteBuffer, CheckSum);
	}

	public boolean hasChecksum() {
		return presence[7];
	}

	public CheckSumInfo getChecksum() {
		return presence[7] ? m_Checksum : null;
	}

	/**
	 * There is no matching clear method, so once set the checksum flag stays on, even when the
	 * argument is null.
	 */
	public QuickVoiceStartRequest setChecksum(CheckSumInfo m_Checksum) {
		this.m_Checksum = m_Checksum;
		presence[7] = true;
		return this;
	}

	public boolean hasTargetUid() {
		return presence[5];
	}

	public int getTargetUid() {
		return presence[5] ? m_TargetUid : 0;
	}

	public QuickVoiceStartRequest setTargetUid(int m_TargetUid) {
		this.m_TargetUid = m_TargetUid;
		presence[5] = true;
		return this;
	}

	public QuickVoiceStartRequest clearTargetUid() {
		presence[5] = false;
		return this;
	}

	public boolean hasType() {
		return presence[6];
	}

	public String getType() {
		return presence[6] ? m_Type : null;
	}

	public QuickVoiceStartRequest setType(String m_Type) {
		this.m_Type = m_Type;
		presence[6] = true;
		return this;
	}

	public QuickVoiceStartRequest clearType() {
		presence[6] = false;
		return this;
	}
}
