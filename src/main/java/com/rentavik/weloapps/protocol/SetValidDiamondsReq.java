/*
 * Request packet with a required int id (presence slot 5) and a required nested CheckSumInfo
 * checksum (slot 6). After the superclass part, readBytes and writeBytes handle id and then
 * checksum, each behind an int marker. An absent field on either side goes to throwMissingField.
 * No clear methods exist, so both flags stay set once assigned.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class SetValidDiamondsReq extends Packet {
    public SetValidDiamondsReq() {
        presence = new boolean[7];
        for (int i = 0; i < 7; i++) {
            presence[i] = false;
        }
        setUri(2064);
    }

    @Override
    public void readBytes(ByteBuffer bb) throws ProtocolException {
        super.readBytes(bb);

        if (WireCodec.readInt(bb) < 0) {
            WireCodec.throwMissingField("SetValidDiamondsReq.readBytes()", "id");
        }
        setId(WireCodec.readInt(bb));

        if (WireCodec.readInt(bb) < 0) {
            WireCodec.throwMissingField("SetValidDiamondsReq.readBytes()", "checksum");
        }
        setChecksum((CheckSumInfo)WireCodec.readNested(bb, new CheckSumInfo()));

    }

    @Override
    public void writeBytes(ByteBuffer bb) throws ProtocolException {
        super.writeBytes(bb);

        // The check uses the flag, so setId(0) is enough to pass it, and writeBytes then writes 0
        // after marker 1.
        if (!hasId()) {
            WireCodec.throwMissingField("SetValidDiamondsReq.writeBytes()", "id");
        }
        bb.putInt(1);
        WireCodec.writeInt(bb, getId());

        if (!hasChecksum()) {
            WireCodec.throwMissingField("SetValidDiamondsReq.writeBytes()", "checksum");
        }
        bb.putInt(1);
        WireCodec.writeNested(bb, getChecksum());

    }

    public SetValidDiamondsReq setChecksum(CheckSumInfo checksum) {
        this.checksum = checksum;
        presence[6] = true;
        return this;
    }

    public boolean hasId() {
        return presence[5];
    }

    public SetValidDiamondsReq setId(int id) {
        this.id = id;
        presence[5] = true;
        return this;
    }

    public CheckSumInfo getChecksum() {
        return presence[6] ? checksum : null;
    }

    public boolean hasChecksum() {
        return presence[6];
    }

    public int getId() {
        // Returns 0 before setId is called, the same value as after an explicit setId(0); hasId
        // separates the two.
        return presence[5] ? id : 0;
    }

    @SerializedName("id")
    private int id = 0;


    @SerializedName("checksum")
    private CheckSumInfo checksum = null;

}
