/*
 * Response packet with an optional int result (presence slot 5) and an optional boolean isWait
 * (slot 6). After the superclass part, each field is written as marker 1 plus its value, or as -1
 * alone. readBytes reads result and then isWait, clearing a flag whenever its marker is negative.
 * Getters return 0 and false for absent fields.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class WaitStatusRsp extends Packet {
    public WaitStatusRsp() {
        presence = new boolean[7];
        for (int i = 0; i < 7; i++) {
            presence[i] = false;
        }
        setUri(2054);
    }

    @Override
    public void readBytes(ByteBuffer bb) throws ProtocolException {
        super.readBytes(bb);

        if (WireCodec.readInt(bb) < 0) {
            clearResult();
        } else {
            setResult(WireCodec.readInt(bb));
        }

        // isWait is decoded with readBool only after a non-negative marker, matching the writeBool
        // call in writeBytes.
        if (WireCodec.readInt(bb) < 0) {
            clearIsWait();
        } else {
            setIsWait(WireCodec.readBool(bb));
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

        if (!hasIsWait()) {
            bb.putInt(-1);

        } else {
            bb.putInt(1);
            WireCodec.writeBool(bb, getIsWait());
        }

    }

    public WaitStatusRsp setIsWait(boolean isWait) {
        this.isWait = isWait;
        presence[6] = true;
        return this;
    }

    public WaitStatusRsp clearIsWait() {
        presence[6] = false;
        return this;
    }

    public WaitStatusRsp clearResult() {
        presence[5] = false;
        return this;
    }

    public boolean hasIsWait() {
        return presence[6];
    }

    public boolean getIsWait() {
        // An unset flag and an explicit false both give false here. writeBytes relies on hasIsWait
        // to write -1 for the first case and 1 plus false for the second.
        return presence[6] ? isWait : false;
    }

    public boolean hasResult() {
        return presence[5];
    }

    public WaitStatusRsp setResult(int result) {
        this.result = result;
        presence[5] = true;
        return this;
    }

    public int getResult() {
        return presence[5] ? result : 0;
    }

    @SerializedName("result")
    private int result = 0;


    @SerializedName("isWait")
    private boolean isWait = false;

}
