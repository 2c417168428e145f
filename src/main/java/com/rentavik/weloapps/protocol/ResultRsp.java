/*
 * Response packet whose single field is an optional int result in presence slot 5. After the
 * superclass part, writeBytes emits marker 1 and the value, or -1 alone. readBytes reverses this,
 * clearing the flag when the marker is negative.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class ResultRsp extends Packet {
    public ResultRsp() {
        presence = new boolean[6];
        for (int i = 0; i < 6; i++) {
            presence[i] = false;
        }
        setUri(2058);
    }

    @Override
    public void readBytes(ByteBuffer bb) throws ProtocolException {
        super.readBytes(bb);

        if (WireCodec.readInt(bb) < 0) {
            clearResult();
        } else {
            setResult(WireCodec.readInt(bb));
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

    }

    public ResultRsp setResult(int result) {
        this.result = result;
        presence[5] = true;
        return this;
    }

    public ResultRsp clearResult() {
        presence[5] = false;
        return this;
    }

    public boolean hasResult() {
        return presence[5];
    }

    public int getResult() {
        // An absent result reads as 0, so hasResult is the only way to tell it apart from a real 0
        // result.
        return presence[5] ? result : 0;
    }

    @SerializedName("result")
    private int result = 0;

}
