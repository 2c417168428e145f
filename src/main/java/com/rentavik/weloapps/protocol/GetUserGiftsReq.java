/*
 * Request packet with two required fields: uids as a single string (presence slot 5) and a nested
 * CheckSumInfo checksum (slot 6). readBytes and writeBytes process the superclass part, then uids,
 * then checksum. A negative marker on read, or an unset field on write, is passed to
 * throwMissingField with the method and the wire name. No method clears either field once it is
 * set.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetUserGiftsReq extends Packet {
    public GetUserGiftsReq() {
        presence = new boolean[7];
        for (int i = 0; i < 7; i++) {
            presence[i] = false;
        }
        setUri(2090);
    }

    @Override
    public void readBytes(ByteBuffer bb) throws ProtocolException {
        super.readBytes(bb);

        if (WireCodec.readInt(bb) < 0) {
            WireCodec.throwMissingField("GetUserGiftsReq.readBytes()", "uids");
        }
        setUids(WireCodec.readString(bb));

        if (WireCodec.readInt(bb) < 0) {
            WireCodec.throwMissingField("GetUserGiftsReq.readBytes()", "checksum");
        }
        setChecksum((CheckSumInfo) WireCodec.readNested(bb, new CheckSumInfo()));

    }

    @Override
    public void writeBytes(ByteBuffer bb) throws ProtocolException {
        super.writeBytes(bb);

        if (!hasUids()) {
            WireCodec.throwMissingField("GetUserGiftsReq.writeBytes()", "uids");
        }
        bb.putInt(1);
        WireCodec.writeString(bb, getUids());

        if (!hasChecksum()) {
            WireCodec.throwMissingField("GetUserGiftsReq.writeBytes()", "checksum");
        }
        bb.putInt(1);
        WireCodec.writeNested(bb, getChecksum());

    }

    /**
     * Setting uids marks slot 5 even for a null value, so the writeBytes check only proves that
     * setUids was called.
     */
    public GetUserGiftsReq setUids(String uids) {
        this.uids = uids;
        presence[5] = true;
        return this;
    }

    public GetUserGiftsReq setChecksum(CheckSumInfo checksum) {
        this.checksum = checksum;
        presence[6] = true;
        return this;
    }

    public CheckSumInfo getChecksum() {
        return presence[6] ? checksum : null;
    }

    public boolean hasChecksum() {
        return presence[6];
    }

    public boolean hasUids() {
        return presence[5];
    }

    public String getUids() {
        return presence[5] ? uids : null;
    }

    @SerializedName("uids")
    private String uids = null;


    @SerializedName("checksum")
    private CheckSumInfo checksum = null;

}
