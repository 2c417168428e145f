/*
 * Request packet with uri 2011 that carries three required fields in fixed wire order: an int
 * target_uid in presence slot 5, a String reason in slot 6, and a nested checksum in slot 7.
 * writeBytes and readBytes follow the base packet with each field as marker 1 plus its value. A
 * field missing on either side is reported through throwMissingField with its wire name.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class ReportUserReq extends Packet {
	public ReportUserReq() {
		super();
		// Eight slots: target_uid uses 5, reason uses 6, and checksum uses 7.
		this.presence = new boolean[8];
		for (int i = 0; i < 8; ++i)
			this.presence[i] = false;
		setUri(2011);
	}

	public ReportUserReq setChecksum(CheckSumInfo value) {
		this.checksum = value;
		this.presence[7] = true;
		return this;
	}

	@Override
	public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
		super.writeBytes(byteBuffer);
		// Each field is checked just before it is written, so the base packet and any earlier
		// fields are already in the buffer when a later field turns out to be missing.
		if (!hasTargetUid()) {
			WireCodec.throwMissingField("ReportUserReq.writeBytes()", "target_uid");
		}
		byteBuffer.putInt(1);
		WireCodec.writeInt(byteBuffer, getTargetUid());
		if (!hasReason()) {
			WireCodec.throwMissingField("ReportUserReq.writeBytes()", "reason");
		}
		byteBuffer.putInt(1);
		WireCodec.writeString(byteBuffer, getReason());
		if (!hasChecksum()) {
			WireCodec.throwMissingField("ReportUserReq.writeBytes()", "checksum");
		}
		byteBuffer.putInt(1);
		WireCodec.writeNested(byteBuffer, getChecksum());
	}

	/**
	 * Setting null still raises the flag, so hasReason becomes true and writeBytes passes null on
	 * to writeString.
	 */
	public ReportUserReq setReason(String value) {
		this.reason = value;
		this.presence[6] = true;
		return this;
	}

	public ReportUserReq setTargetUid(int value) {
		this.targetUid = value;
		this.presence[5] = true;
		return this;
	}

	public CheckSumInfo getChecksum() {
		return this.presence[7] ? this.checksum : null;
	}

	public boolean hasChecksum() {
		return this.presence[7];
	}

	public boolean hasReason() {
		return this.presence[6];
	}

	public boolean hasTargetUid() {
		return this.presence[5];
	}

	public String getReason() {
		// Returns null both when reason was never set and when it was set to null.
		return this.presence[6] ? this.reason : null;
	}

	public int getTargetUid() {
		return this.presence[5] ? this.targetUid : 0;
	}

	@Override
	public void readBytes(ByteBuffer byteBuffer) throws _Exception {
		// Fields are read in the same order writeBytes writes them, so reordering one method
		// breaks the other.
		super.readBytes(byteBuffer);
		int fSize = WireCodec.readInt(byteBuffer);
		if (fSize < 0) {
			WireCodec.throwMissingField("ReportUserReq.readBytes()", "target_uid");
		}
		setTargetUid(WireCodec.readInt(byteBuffer));
		fSize = WireCodec.readInt(byteBuffer);
		if (fSize < 0) {
			WireCodec.throwMissingField("ReportUserReq.readBytes()", "reason");
		}
		setReason(WireCodec.readString(byteBuffer));
		fSize = WireCodec.readInt(byteBuffer);
		if (fSize < 0) {
			WireCodec.throwMissingField("ReportUserReq.readBytes()", "checksum");
		}
		// A new CheckSumInfo is filled by readNested for each decode.
		setChecksum((CheckSumInfo) WireCodec.readNested(byteBuffer, new CheckSumInfo()));
	}

	@SerializedName("target_uid")
	private int targetUid = 0;
	@SerializedName("reason")
	private String reason = null;
	@SerializedName("checksum")
	private CheckSumInfo checksum = null;

}
