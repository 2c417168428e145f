/*
 * Builds and parses a request packet whose only body field is a required checksum, placed after
 * the header that Packet writes and reads. The constructor sets the uri to 1011. writeBytes and
 * readBytes both handle the superclass fields first, then an int marker followed by the nested
 * CheckSumInfo.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetClientIpReq extends Packet {
    @SerializedName("checksum")
  
    private CheckSumInfo checksum = null;

    public GetClientIpReq() {
        super();
        // Six slots are allocated so index 5, the checksum flag, is in range.
        presence = new boolean[6];
        for (int i = 0; i < 6; i++) {
            presence[i] = false;
        }
        setUri(1011);
    }

    public GetClientIpReq setChecksum(CheckSumInfo val) {
        checksum = val;
        presence[5] = true;
        return this;
    }

    @Override
    public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
        super.writeBytes(byteBuffer);

        if (!hasChecksum()) {
            WireCodec.throwMissingField("GetClientIpReq.writeBytes()", "checksum");
        } else {
            byteBuffer.putInt(1);
            WireCodec.writeNested(byteBuffer, getChecksum());
        }
    }

    public CheckSumInfo getChecksum() { return (presence[5] ? checksum : null); }

    public boolean hasChecksum() { return presence[5]; }

    @Override
    public void readBytes(ByteBuffer byteBuffer) throws _Exception {
        super.readBytes(byteBuffer);

        int tmp = WireCodec.readInt(byteBuffer);
        // A negative marker means the peer sent no checksum, and this request rejects that instead
        // of leaving the field unset.
        if (tmp < 0) {
            WireCodec.throwMissingField("GetClientIpReq.readBytes()", "checksum");
        } else {
            setChecksum((CheckSumInfo)WireCodec.readNested(byteBuffer, new CheckSumInfo()));
        }
    }
}
