/*
 * Response packet with an optional int result (presence slot 5) and an optional string token (slot
 * 6). After the superclass part, each field is written as marker 1 plus its value, or as -1 alone
 * when unset. readBytes reads the fields in the same order and clears the flag for any negative
 * marker. Getters fall back to 0 and null for absent fields.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetTokenRsp extends Packet {
    public GetTokenRsp() {
        presence = new boolean[7];
        for (int i = 0; i < 7; i++) {
            presence[i] = false;
        }
        setUri(1010);
    }

    @Override
    public void readBytes(ByteBuffer bb) throws ProtocolException {
        super.readBytes(bb);

        if (WireCodec.readInt(bb) < 0) {
            clearResult();
        } else {
            setResult(WireCodec.readInt(bb));
        }

        // The token is decoded as a string only after a non-negative marker, matching writeBytes,
        // which writes no value after -1.
        if (WireCodec.readInt(bb) < 0) {
            clearToken();
        } else {
            setToken(WireCodec.readString(bb));
        }

    }

    @Override
    public void writeBytes(ByteBuffer bb) throws ProtocolException {
        super.writeBytes(bb);

        if (!hasResult()) {
            bb.putInt(-1);

        } else {
            bb.putInt(1);
            WireCodec.writeInt(bb, getResult());
        }

        if (!hasToken()) {
            bb.putInt(-1);

        } else {
            bb.putInt(1);
            WireCodec.writeString(bb, getToken());
        }

    }

    public GetTokenRsp setToken(String token) {
        this.token = token;
        presence[6] = true;
        return this;
    }

    public GetTokenRsp setResult(int result) {
        this.result = result;
        presence[5] = true;
        return this;
    }

    public GetTokenRsp clearResult() {
        presence[5] = false;
        return this;
    }

    public GetTokenRsp clearToken() {
        presence[6] = false;
        return this;
    }

    public boolean hasResult() {
        return presence[5];
    }

    public boolean hasToken() {
        return presence[6];
    }

    public int getResult() {
        return presence[5] ? result : 0;
    }

    public String getToken() {
        // A token set to null and an absent token both return null here, but only the set one
        // makes writeBytes emit marker 1.
        return presence[6] ? token : null;
    }

    @SerializedName("result")
    private int result = 0;


    @SerializedName("token")
    private String token = null;

}
