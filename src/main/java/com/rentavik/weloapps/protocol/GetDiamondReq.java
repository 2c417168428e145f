/*
 * Request message with uri 2092 that carries an optional int, more_then_time, in presence slot 5
 * and a required nested checksum in slot 6. Each setter stores its value and raises the slot's
 * flag, and each getter returns a default while the flag is false. writeBytes and readBytes handle
 * the superclass fields first and then these two fields, in the same order, each behind an int
 * marker.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

/**
 * 获取钻石
 *
 *
 **/
public class GetDiamondReq extends Packet {

    @SerializedName("more_then_time")
    private int moreThenTime = 0;

    @SerializedName("checksum")
    private CheckSumInfo checksum = null;

    public GetDiamondReq() {
        // Seven slots, of which this class touches only 5 and 6. Slots 0 to 4 are left as they are
        // here.
        presence = new boolean[7];
        for (int i = 0; i < 7; i++) {
            presence[i] = false;
        }
        setUri(2092);
    }

    public GetDiamondReq setChecksum(CheckSumInfo checksum) {
        this.checksum = checksum;
        presence[6] = true;
        return this;
    }

    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception {
        // Superclass data comes first, so readBytes must call super.readBytes before it reads its
        // own fields.
        super.writeBytes(buffer);
        // This field is optional: a marker of -1 means it is absent, and a marker of 1 means the
        // value follows.
        if (!hasMoreThenTime()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            WireCodec.writeInt(buffer, getMoreThenTime());
        }
        // The checksum is required. If throwMissingField comes back, the return stops the write,
        // so no marker or body follows.
        if (!hasChecksum()) {
            WireCodec.throwMissingField("GetDiamondReq.writeBytes()", "checksum");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeNested(buffer, getChecksum());
    }

    public GetDiamondReq setMoreThenTime(int moreThenTime) {
        this.moreThenTime = moreThenTime;
        presence[5] = true;
        return this;
    }

    public CheckSumInfo getChecksum() {
        return presence[6] ? this.checksum : null;
    }

    /**
     * Only the flag is reset. The stored int stays, but getMoreThenTime reports 0 until the field
     * is set again.
     */
    public GetDiamondReq clearMoreThenTime() {
        presence[5] = false;
        return this;
    }

    public boolean hasChecksum() {
        return presence[6];
    }

    public boolean hasMoreThenTime() {
        return presence[5];
    }

    public int getMoreThenTime() {
        return presence[5] ? this.moreThenTime : 0;
    }

    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception {
        super.readBytes(buffer);
        // Any negative marker counts as absent, not just -1.
        if (WireCodec.readInt(buffer) < 0) {
            clearMoreThenTime();
        } else {
            setMoreThenTime(WireCodec.readInt(buffer));
        }
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("GetDiamondReq.readBytes()", "checksum");
            return;
        }
        setChecksum((CheckSumInfo) WireCodec.readNested(buffer, new CheckSumInfo()));
    }
}
