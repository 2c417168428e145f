/*
 * Response packet carrying two optional ints, result and diamond_add, whose presence flags sit in
 * slots 5 and 6 of the inherited presence array. readBytes and writeBytes run the superclass part
 * first and then handle result before diamond_add. Each field is preceded by an int marker: 1 when
 * present, -1 when absent, with no value after a negative marker. Getters return 0 for an absent
 * field, so callers must check hasX to tell absence from a real zero.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class AddDiamondsRsp extends Packet {
    public AddDiamondsRsp() {
        presence = new boolean[7];
        for (int i = 0; i < 7; i++) {
            presence[i] = false;
        }
        setUri(2065);
    }

    @Override
    public void readBytes(ByteBuffer bb) throws ProtocolException {
        super.readBytes(bb);

        // A negative marker means no value follows, so the flag is cleared and no second int is
        // read.
        if (WireCodec.readInt(bb) < 0) {
            clearResult();
        } else {
            setResult(WireCodec.readInt(bb));
        }

        if (WireCodec.readInt(bb) < 0) {
            clearDiamondAdd();
        } else {
            setDiamondAdd(WireCodec.readInt(bb));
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

        if (!hasDiamondAdd()) {
            bb.putInt(-1);

        } else {
            bb.putInt(1);
            WireCodec.writeInt(bb, getDiamondAdd());
        }

    }

    public AddDiamondsRsp setDiamondAdd(int diamondAdd) {
        this.diamondAdd = diamondAdd;
        presence[6] = true;
        return this;
    }

    public AddDiamondsRsp setResult(int result) {
        this.result = result;
        presence[5] = true;
        return this;
    }

    public AddDiamondsRsp clearDiamondAdd() {
        presence[6] = false;
        return this;
    }

    public AddDiamondsRsp clearResult() {
        presence[5] = false;
        return this;
    }

    public int getDiamondAdd() {
        // clearDiamondAdd only resets the flag: after setDiamondAdd(5) then clearDiamondAdd(), the
        // field still holds 5 but this returns 0.
        return presence[6] ? diamondAdd : 0;
    }

    public boolean hasDiamondAdd() {
        return presence[6];
    }

    public boolean hasResult() {
        return presence[5];
    }

    public int getResult() {
        return presence[5] ? result : 0;
    }

    @SerializedName("result")
    private int result = 0;


    @SerializedName("diamond_add")
    private int diamondAdd = 0;

}
