/*
 * Request packet whose body is one required checksum after the common Packet header. Its
 * constructor stamps uri 2023, the value PacketCodec.decode switches on to rebuild this type.
 * writeBytes and readBytes each handle the header through Packet first, then the checksum as
 * marker 1 plus a nested record, so both sides must keep that order.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

public class GetDaliySelectionReq extends Packet  {
	@SerializedName("checksum")
	private CheckSumInfo checksum;

	public GetDaliySelectionReq() {
                this.checksum = null;
                // Six flags: slots 0–4 belong to Packet's header fields and slot 5 to the
                // checksum. This array replaces the five-slot one Packet's constructor built, so
                // setChecksum can mark slot 5.
                this.presence = new boolean[6];
                for (int i = 0; i < 6; i++) {
                    this.presence[i] = false;
                }
                setUri(2023);
	}

	public GetDaliySelectionReq setChecksum (CheckSumInfo value) {
                this.checksum = value;
                this.presence[5] = true;
                return this;
	}

	@Override
	public void writeBytes (java.nio.ByteBuffer out) throws _Exception  {
                super.writeBytes(out);
                if (!hasChecksum()) {
                    WireCodec.throwMissingField("GetDaliySelectionReq.writeBytes()", "checksum");
                } else {
                    out.putInt(1);
                    WireCodec.writeNested(out, getChecksum());
                }
	}

	public CheckSumInfo getChecksum () {
                return this.presence[5] ? this.checksum : null;
	}

	public boolean hasChecksum () {
                return this.presence[5];
	}

	@Override
	public void readBytes (java.nio.ByteBuffer input) throws _Exception  {
                super.readBytes(input);
                int marker = WireCodec.readInt(input);
                if (marker < 0) {
                    WireCodec.throwMissingField("GetDaliySelectionReq.readBytes()", "checksum");
                } else {
                    setChecksum((CheckSumInfo) WireCodec.readNested(input, new CheckSumInfo()));
                }
	}
}
