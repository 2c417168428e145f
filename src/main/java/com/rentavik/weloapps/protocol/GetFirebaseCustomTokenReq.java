/*
 * Request packet with two required fields: a string key (presence slot 5) and a nested
 * CheckSumInfo checksum (slot 6). After the superclass part, readBytes and writeBytes handle key
 * and then checksum, each behind an int marker. A negative marker on read, or an unset field on
 * write, goes to throwMissingField. No method clears either field, so once set both flags stay
 * true.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetFirebaseCustomTokenReq extends Packet {
    public GetFirebaseCustomTokenReq() {
        presence = new boolean[7];
        for (int i = 0; i < 7; i++) {
            presence[i] = false;
        }
        setUri(1009);
    }

    @Override
    public void readBytes(ByteBuffer bb) throws ProtocolException {
        super.readBytes(bb);

        if (WireCodec.readInt(bb) < 0) {
            WireCodec.throwMissingField("GetFirebaseCustomTokenReq.readBytes()", "key");
        }
        setKey(WireCodec.readString(bb));

        if (WireCodec.readInt(bb) < 0) {
            WireCodec.throwMissingField("GetFirebaseCustomTokenReq.readBytes()", "checksum");
        }
        setChecksum((CheckSumInfo) WireCodec.readNested(bb, new CheckSumInfo()));

    }

    @Override
    public void writeBytes(ByteBuffer bb) throws ProtocolException {
        super.writeBytes(bb);

        if (!hasKey()) {
            WireCodec.throwMissingField("GetFirebaseCustomTokenReq.writeBytes()", "key");
        }
        bb.putInt(1);
        WireCodec.writeString(bb, getKey());

        if (!hasChecksum()) {
            WireCodec.throwMissingField("GetFirebaseCustomTokenReq.writeBytes()", "checksum");
        }
        bb.putInt(1);
        WireCodec.writeNested(bb, getChecksum());

    }

    /**
     * Storing null still sets the flag, so hasChecksum becomes true and writeBytes passes that
     * null to writeNested.
     */
    public GetFirebaseCustomTokenReq setChecksum(CheckSumInfo checksum) {
        this.checksum = checksum;
        presence[6] = true;
        return this;
    }

    public GetFirebaseCustomTokenReq setKey(String key) {
        this.key = key;
        presence[5] = true;
        return this;
    }

    public CheckSumInfo getChecksum() {
        return presence[6] ? checksum : null;
    }

    public boolean hasChecksum() {
        return presence[6];
    }

    public boolean hasKey() {
        return presence[5];
    }

    public String getKey() {
        // Returns null both when no key was set and after setKey(null); only hasKey separates the
        // two cases.
        return presence[5] ? key : null;
    }

    @SerializedName("key")
    private String key = null;


    @SerializedName("checksum")
    private CheckSumInfo checksum = null;

}
