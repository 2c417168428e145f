/*
 * A request carrying user ids, an optional source and a required checksum, with presence flags
 * that record which optional fields were set. writeBytes and readBytes share one order: parent
 * fields, the uid count and each uid, then a marker with the source, then a marker with the
 * checksum. Writing or reading without a checksum fails through throwMissingField, so setChecksum
 * must be called before sending.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the profiles of the given uids (uri 2005); source says which parts, "all" for the whole profile.
 */
public class GetUserListReq extends Packet {
	/**
	 * Final, so it is cleared and refilled rather than replaced.
	 */
	@SerializedName("uids")
	private final List<Integer> uids = new ArrayList<>();
	@SerializedName("source")
	private String source = null;
	@SerializedName("checksum")
	private CheckSumInfo checksum = null;

	public GetUserListReq() {
		// Seven flags; this class uses index 5 for source and 6 for checksum.
		presence = new boolean[7];
		setUri(2005);
	}

	/** Unset indices below index read back as 0. */
	public GetUserListReq setUid(int index, int value) {
		while (uids.size() <= index) uids.add(0);
		// The list is padded with 0 up to index. setUid(3, 7) on an empty list gives [0,0,0,7],
		// while a negative index throws from List.set.
		uids.set(index, value);
		return this;
	}

	public GetUserListReq setUids(List<Integer> values) {
		uids.clear();
		uids.addAll(values);
		return this;
	}

	public int getUid(int index) {
		// Out-of-range reads return 0 instead of throwing.
		return index < 0 || index >= uids.size() ? 0 : uids.get(index);
	}

	public int getUidCount() {
		return uids.size();
	}

	public GetUserListReq setSource(String value) {
		source = value;
		presence[5] = true;
		return this;
	}

	public String getSource() {
		// Null until setSource has been called.
		return presence[5] ? source : null;
	}

	public GetUserListReq setChecksum(CheckSumInfo value) {
		checksum = value;
		presence[6] = true;
		return this;
	}

	public CheckSumInfo getChecksum() {
		return presence[6] ? checksum : null;
	}

	@Override
	public void writeBytes(ByteBuffer out) throws ProtocolException {
		super.writeBytes(out);
		// An empty list is written as -1, not 0. readBytes loops count times, so -1 reads back as
		// no uids.
		out.putInt(uids.isEmpty() ? -1 : uids.size());
		for (int uid : uids) WireCodec.writeInt(out, uid);
		// -1 marks an absent source, and 1 means a string follows.
		if (!presence[5]) {
			out.putInt(-1);
		} else {
			out.putInt(1);
			WireCodec.writeString(out, source);
		}
		// The checksum is required and is always written as 1 followed by the nested value.
		if (!presence[6]) WireCodec.throwMissingField("GetUserListReq.writeBytes()", "checksum");
		out.putInt(1);
		WireCodec.writeNested(out, checksum);
	}

	@Override
	public void readBytes(ByteBuffer in) throws ProtocolException {
		super.readBytes(in);
		uids.clear();
		int count = WireCodec.readInt(in);
		for (int i = 0; i < count; i++) uids.add(WireCodec.readInt(in));
		// A negative marker clears the source flag. Otherwise setSource stores the string and
		// marks it present.
		if (WireCodec.readInt(in) < 0) {
			presence[5] = false;
		} else {
			setSource(WireCodec.readString(in));
		}
		if (WireCodec.readInt(in) < 0) WireCodec.throwMissingField("GetUserListReq.readBytes()", "checksum");
		// readNested fills a new CheckSumInfo, and setChecksum marks it present.
		setChecksum((CheckSumInfo) WireCodec.readNested(in, new CheckSumInfo()));
	}
}
