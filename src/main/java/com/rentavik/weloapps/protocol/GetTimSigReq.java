/*
 * Request packet carrying one required nested CheckSumInfo checksum in presence slot 5. It uses
 * the same layout as GetDisCoverUserListReq: the superclass part, an int marker, then the nested
 * checksum.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetTimSigReq extends Packet {
    public GetTimSigReq() {
        presence = new boolean[6];
        for (int i = 0; i < 6; i++) {
            presence[i] = false;
        }
        setUri(1005);
    }

    @Override
    public void readBytes(ByteBuffer bb) throws ProtocolException {
        super.readBytes(bb);

        if (WireCodec.readInt(bb) < 0) {
            WireCodec.throwMissingField("GetTimSigReq.readBytes()", "checksum");
        }
        setChecksum((CheckSumInfo) WireCodec.readNested(bb, new CheckSumInfo()));

    }

    @Override
    public void writeBytes(ByteBuffer bb) throws ProtocolException {
        super.writeBytes(bb);

        // There is no clearChecksum, so once setChecksum has run this check passes for the life of
        // the object.
        if (!hasChecksum()) {
            WireCodec.throwMissingField("GetTimSigReq.writeBytes()", "checksum");
        }
        bb.putInt(1);
        WireCodec.writeNested(bb, getChecksum());

    }

    public GetTimSigReq setChecksum(CheckSumInfo checksum) {
        this.checksum = checksum;
        presence[5] = true;
        return this;
    }

    public CheckSumInfo getChecksum() {
        return presence[5] ? checksum : null;
    }

    public boolean hasChecksum() {
        return presence[5];
    }

    @SerializedName("checksum")
    private CheckSumInfo checksum = null;

}
