/*
 * Request packet with uri 2202 whose only body field is a required nested checksum held in
 * presence slot 5. writeBytes emits the base packet, then marker 1, then the nested checksum, and
 * readBytes reads them back in the same order.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetDaliySelectionRobotsReq extends Packet {
	public GetDaliySelectionRobotsReq() {
		super();
		this.presence = new boolean[6];
		for (int i = 0; i < 6; ++i)
			this.presence[i] = false;
		setUri(2202);
	}

	public GetDaliySelectionRobotsReq setChecksum(CheckSumInfo value) {
		this.checksum = value;
		this.presence[5] = true;
		return this;
	}

	@Override
	public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
		super.writeBytes(byteBuffer);
		// The checksum is required, so no -1 marker is written for it; an absent checksum is
		// passed to throwMissingField with the method and wire field names.
		if (!hasChecksum()) {
			WireCodec.throwMissingField("GetDaliySelectionRobotsReq.writeBytes()", "checksum");
		}
		byteBuffer.putInt(1);
		WireCodec.writeNested(byteBuffer, getChecksum());
	}

	public CheckSumInfo getChecksum() {
		return this.presence[5] ? this.checksum : null;
	}

	public boolean hasChecksum() {
		return this.presence[5];
	}

	@Override
	public void readBytes(ByteBuffer byteBuffer) throws _Exception {
		super.readBytes(byteBuffer);
		int fSize = WireCodec.readInt(byteBuffer);
		if (fSize < 0) {
			// A negative marker is reported as a missing field instead of clearing the checksum,
			// as the optional fields of the response packets do.
			WireCodec.throwMissingField("GetDaliySelectionRobotsReq.readBytes()", "checksum");
		}
		// readNested fills a fresh CheckSumInfo, which replaces any earlier one.
		setChecksum((CheckSumInfo) WireCodec.readNested(byteBuffer, new CheckSumInfo()));
	}

	@SerializedName("checksum")
	private CheckSumInfo checksum = null;

}
