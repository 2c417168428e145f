/*
 * Request packet with uri 1003 that carries an optional list of filename strings, followed by a
 * required nested checksum in presence slot 6. The list is a growable array with separate count
 * and capacity fields, filled through addFilename. On the wire it is a count followed by that many
 * strings, or -1 when the count is zero. writeBytes and readBytes both walk base packet,
 * filenames, checksum in that order.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GetS3UploadTokenReq extends Packet {
	public GetS3UploadTokenReq() {
		super();
		this.presence = new boolean[7];
		for (int i = 0; i < 7; ++i)
			this.presence[i] = false;
		setUri(1003);
	}

	/**
	 * Stores value at index. When index reaches capacity, the array grows to twice index+1: with
	 * capacity 4, index 4 gives a new array of 10, and the first filenameCount entries are copied
	 * into it. Skipped slots stay null and the count moves to index+1, so adding index 6 to an
	 * empty list gives a count of 7 with slots 0 to 5 null.
	 */
	public GetS3UploadTokenReq addFilename(int index, String value) {
		if (index >= this.filenameCapacity) {
			int newCapacity = 2 * (index + 1);
			String[] newContainer = new String[newCapacity];
			for (int idx = 0; idx < this.filenameCount; ++idx)
				newContainer[idx] = this.filenames[idx];
			this.filenameCapacity = newCapacity;
			this.filenames = newContainer;
		}
		this.filenames[index] = value;
		if (this.filenameCount <= index)
			this.filenameCount = 1 + index;
		return this;
	}

	@Override
	public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
		super.writeBytes(byteBuffer);
		// An empty list is written as -1 just like an absent one, so the two cannot be told apart
		// after a round trip.
		if (!hasFilenames()) {
			byteBuffer.putInt(-1);
		} else {
			int nSize = getFilenameCount();
			byteBuffer.putInt(nSize);
			// The count comes before the strings, and each string is written through getFilename,
			// so null gaps left by addFilename are passed to writeString as null.
			for (int i = 0; i < nSize; ++i)
				WireCodec.writeString(byteBuffer, getFilename(i));
		}
		if (!hasChecksum()) {
			WireCodec.throwMissingField("GetS3UploadTokenReq.writeBytes()", "checksum");
		}
		byteBuffer.putInt(1);
		WireCodec.writeNested(byteBuffer, getChecksum());
	}

	public String getFilename(int index) {
		// Negative or too-large indexes return null instead of throwing.
		return 0 <= index && index < this.filenameCount ? this.filenames[index] : null;
	}

	public CheckSumInfo getChecksum() {
		return this.presence[6] ? this.checksum : null;
	}

	/**
	 * Nulls only the used slots; the array and its capacity are kept for reuse.
	 */
	public GetS3UploadTokenReq clearFilenames() {
		for (int i = 0; i < this.filenameCount; ++i)
			this.filenames[i] = null;
		this.filenameCount = 0;
		return this;
	}

	public boolean hasChecksum() {
		return this.presence[6];
	}

	public boolean hasFilenames() {
		// Presence of the list comes from the count, not from a presence slot.
		return 0 < this.filenameCount;
	}

	public int getFilenameCount() {
		return this.filenameCount;
	}

	public GetS3UploadTokenReq setChecksum(CheckSumInfo value) {
		this.checksum = value;
		this.presence[6] = true;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer byteBuffer) throws _Exception {
		super.readBytes(byteBuffer);
		int fSize = WireCodec.readInt(byteBuffer);
		if (fSize < 0) {
			clearFilenames();
		} else {
			int nSize = fSize;
			// A count larger than the bytes left is rejected before the loop, so a bad count
			// cannot make addFilename allocate a huge array.
			if (nSize > byteBuffer.remaining())
				throw new BufferUnderflowException();
			for (int i = 0; i < nSize; ++i)
				addFilename(i, WireCodec.readString(byteBuffer));
		}
		fSize = WireCodec.readInt(byteBuffer);
		if (fSize < 0) {
			WireCodec.throwMissingField("GetS3UploadTokenReq.readBytes()", "checksum");
		}
		setChecksum((CheckSumInfo) WireCodec.readNested(byteBuffer, new CheckSumInfo()));
	}

	@SerializedName("filenames")
	private String[] filenames = new String[4];
	/**
	 * Number of used slots; getFilename and writeBytes see only entries below it.
	 */
	private int filenameCount = 0;
	/**
	 * Kept equal to filenames.length so addFilename knows when to grow.
	 */
	private int filenameCapacity = 4;
	@SerializedName("checksum")
	private CheckSumInfo checksum = null;

}
