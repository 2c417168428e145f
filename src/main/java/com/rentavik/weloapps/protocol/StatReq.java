/*
 * Builds and parses the stat report packet. Each setter stores its field and marks a presence
 * slot, and each getter returns the field only when its slot is marked, else 0 or null. writeBytes
 * and readBytes handle Packet's own part first, then this class's four fields in one fixed order,
 * so both methods must keep that order.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

/**
 * One stat report (uri 1017): the stat's subject code, its value text and the user it concerns.
 */
public class StatReq extends Packet {
	@SerializedName("subject")
	private int subject = 0;
	@SerializedName("value")
	private String value = null;
	@SerializedName("target_uid")
	private int targetUid = 0;
	@SerializedName("checksum")
	private CheckSumInfo checksum = null;

	public StatReq() {
		// Nine presence slots; this class uses slots 5 to 8, one per field in declaration order.
		presence = new boolean[9];
		setUri(1017);
	}

	public StatReq setSubject(int v) { subject = v; presence[5] = true; return this; }

	public StatReq setValue(String v) { value = v; presence[6] = true; return this; }

	public StatReq setTargetUid(int v) { targetUid = v; presence[7] = true; return this; }

	public StatReq setChecksum(CheckSumInfo v) { checksum = v; presence[8] = true; return this; }

	public int getSubject() { return presence[5] ? subject : 0; }

	public String getValue() { return presence[6] ? value : null; }

	public int getTargetUid() { return presence[7] ? targetUid : 0; }

	public CheckSumInfo getChecksum() { return presence[8] ? checksum : null; }

	@Override
	public void writeBytes(ByteBuffer out) throws ProtocolException {
		super.writeBytes(out);
		// subject is required; without setSubject the write stops here, after Packet's part is
		// already in out but before any of this class's bytes.
		if (!presence[5]) WireCodec.throwMissingField("StatReq.writeBytes()", "subject");
		out.putInt(1);
		WireCodec.writeInt(out, subject);
		// Optional fields get a marker int, 1 when set and -1 when not, followed by the value only
		// when set; e.g. with no value the stream holds -1 and then goes on to targetUid's marker.
		out.putInt(presence[6] ? 1 : -1);
		if (presence[6]) WireCodec.writeString(out, value);
		out.putInt(presence[7] ? 1 : -1);
		if (presence[7]) WireCodec.writeInt(out, targetUid);
		if (!presence[8]) WireCodec.throwMissingField("StatReq.writeBytes()", "checksum");
		out.putInt(1);
		WireCodec.writeNested(out, checksum);
	}

	@Override
	public void readBytes(ByteBuffer in) throws ProtocolException {
		super.readBytes(in);
		// Each field starts with a marker; a negative one means absent and any other means the
		// value follows, which fits the 1 and -1 that writeBytes puts out.
		if (WireCodec.readInt(in) < 0) WireCodec.throwMissingField("StatReq.readBytes()", "subject");
		// Going through the setters marks each field that was read, so the getters and a later
		// writeBytes see the same fields.
		setSubject(WireCodec.readInt(in));
		if (WireCodec.readInt(in) >= 0) setValue(WireCodec.readString(in));
		if (WireCodec.readInt(in) >= 0) setTargetUid(WireCodec.readInt(in));
		if (WireCodec.readInt(in) < 0) WireCodec.throwMissingField("StatReq.readBytes()", "checksum");
		setChecksum((CheckSumInfo) WireCodec.readNested(in, new CheckSumInfo()));
	}
}
