/*
 * Request message with uri 2043 holding only a required nested checksum, flagged in presence slot
 * 5. On the wire it is the superclass fields, then a marker of 1, then the nested checksum, the
 * same layout GetSubscriptionReq uses.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

/**
 * 语音聊天关闭
 *
 *
 **/
public class QuickVoiceMatchEndReq extends Packet {

    @SerializedName("checksum")
    private CheckSumInfo checksum = null;

    public QuickVoiceMatchEndReq() {
        presence = new boolean[6];
        for (int i = 0; i < 6; i++) {
            presence[i] = false;
        }
        setUri(2043);
    }

    public QuickVoiceMatchEndReq setChecksum(CheckSumInfo checksum) {
        this.checksum = checksum;
        presence[5] = true;
        return this;
    }

    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception {
        super.writeBytes(buffer);
        if (!hasChecksum()) {
            WireCodec.throwMissingField("QuickVoiceMatchEndReq.writeBytes()", "checksum");
            return;
        }
        buffer.putInt(1);
        WireCodec.writeNested(buffer, getChecksum());
    }

    /**
     * Returns null until setChecksum or readBytes has stored a value, since nothing else raises
     * slot 5.
     */
    public CheckSumInfo getChecksum() {
        return presence[5] ? this.checksum : null;
    }

    public boolean hasChecksum() {
        return presence[5];
    }

    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception {
        super.readBytes(buffer);
        // readBytes consumes fields in the order writeBytes emits them, so any change to one must
        // be mirrored in the other.
        if (WireCodec.readInt(buffer) < 0) {
            WireCodec.throwMissingField("QuickVoiceMatchEndReq.readBytes()", "checksum");
            return;
        }
        setChecksum((CheckSumInfo) WireCodec.readNested(buffer, new CheckSumInfo()));
    }
}
