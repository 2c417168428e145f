/*
 * Request packet whose only field is a required nested CheckSumInfo checksum, tracked by presence
 * slot 5. readBytes and writeBytes both handle the superclass part first and then the checksum,
 * and must keep that order to stay in step on the wire.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetDisCoverUserListReq extends Packet {
    public GetDisCoverUserListReq() {
        presence = new boolean[6];
        for (int i = 0; i < 6; i++) {
            presence[i] = false;
        }
        setUri(2021);
    }

    @Override
    public void readBytes(ByteBuffer bb) throws ProtocolException {
        super.readBytes(bb);

        // Unlike the optional fields of the response packets, a negative marker here is passed to
        // throwMissingField instead of clearing a flag.
        if (WireCodec.readInt(bb) < 0) {
            WireCodec.throwMissingField("GetDisCoverUserListReq.readBytes()", "checksum");
        }
        setChecksum((CheckSumInfo)WireCodec.readNested(bb, new CheckSumInfo()));

    }

    @Override
    public void writeBytes(ByteBuffer bb) throws ProtocolException {
        super.writeBytes(bb);

        // setChecksum must have been called before writing; the marker written for the checksum is
        // always 1.
        if (!hasChecksum()) {
            WireCodec.throwMissingField("GetDisCoverUserListReq.writeBytes()", "checksum");
        }
        bb.putInt(1);
        WireCodec.writeNested(bb, getChecksum());

    }

    public CheckSumInfo getChecksum() {
        return presence[5] ? checksum : null;
    }

    public GetDisCoverUserListReq setChecksum(CheckSumInfo checksum) {
        this.checksum = checksum;
        presence[5] = true;
        return this;
    }

    public boolean hasChecksum() {
        return presence[5];
    }

    @SerializedName("checksum")
    private CheckSumInfo checksum = null;

}
