/*
 * Request under uri 2051 with two required fields, an int target_uid in slot 5 and a CheckSumInfo
 * in slot 6. Each is written as the marker 1 and then its value. On reading, a negative marker for
 * either field goes to WireCodec.throwMissingField. Both methods handle the Packet header first,
 * then target_uid, then checksum.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class RefuseQuickVoiceMatchReq extends Packet {
    @SerializedName("target_uid")
  
    private int targetUid = 0;
    @SerializedName("checksum")
  
    private CheckSumInfo checksum = null;

    public RefuseQuickVoiceMatchReq() {
        super();
        // Seven flags keep slot 6, the checksum flag, in range.
        presence = new boolean[7];
        for (int i = 0; i < 7; i++) {
            presence[i] = false;
        }
        setUri(2051);
    }

    public RefuseQuickVoiceMatchReq setChecksum(CheckSumInfo val) {
        checksum = val;
        presence[6] = true;
        return this;
    }

    @Override
    public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
        super.writeBytes(byteBuffer);

        // Fields are checked one at a time, so when the checksum is missing, the header and
        // target_uid are already in the buffer.
        if (!hasTargetUid()) {
            WireCodec.throwMissingField("RefuseQuickVoiceMatchReq.writeBytes()", "target_uid");
        } else {
            byteBuffer.putInt(1);
            WireCodec.writeInt(byteBuffer, getTargetUid());
        }
        if (!hasChecksum()) {
            WireCodec.throwMissingField("RefuseQuickVoiceMatchReq.writeBytes()", "checksum");
        } else {
            byteBuffer.putInt(1);
            WireCodec.writeNested(byteBuffer, getChecksum());
        }
    }

    public RefuseQuickVoiceMatchReq setTargetUid(int val) {
        targetUid = val;
        presence[5] = true;
        return this;
    }

    public CheckSumInfo getChecksum() { return (presence[6] ? checksum : null); }

    public boolean hasChecksum() { return presence[6]; }
    public boolean hasTargetUid() { return presence[5]; }

    /**
     * Returns 0 until setTargetUid has run; hasTargetUid tells that apart from a real uid of 0.
     */
    public int getTargetUid() {return presence[5] ? targetUid : 0;}

    @Override
    public void readBytes(ByteBuffer byteBuffer) throws _Exception {
        super.readBytes(byteBuffer);

        // Every marker is read before its field, and target_uid must come before checksum to match
        // writeBytes.
        int tmp = WireCodec.readInt(byteBuffer);
        if (tmp < 0) {
            WireCodec.throwMissingField("RefuseQuickVoiceMatchReq.readBytes()", "target_uid");
        } else {
            setTargetUid(WireCodec.readInt(byteBuffer));
        }
        tmp = WireCodec.readInt(byteBuffer);
        if (tmp < 0) {
            WireCodec.throwMissingField("RefuseQuickVoiceMatchReq.readBytes()", "checksum");
        } else {
            setChecksum((CheckSumInfo)WireCodec.readNested(byteBuffer, new CheckSumInfo()));
        }
    }
}
