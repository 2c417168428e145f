/*
 * Request under uri 2301 with three required fields, target_uid (slot 5), star (slot 6) and
 * checksum (slot 7). writeBytes emits each as the marker 1 plus its value, in that order after
 * Packet's fields. readBytes consumes the same sequence. A missing field in either direction goes
 * to WireCodec.throwMissingField, so each setter must be called before writing.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class UserGradeHostReq extends Packet {
    @SerializedName("target_uid")
  
    private int targetUid = 0;
    @SerializedName("star")
  
    private int star = 0;
    @SerializedName("checksum")
  
    private CheckSumInfo checksum = null;

    public UserGradeHostReq() {
        super();
        // Eight flags are allocated so slot 7, used for the checksum, is in range.
        presence = new boolean[8];
        for (int i = 0; i < 8; i++) {
            presence[i] = false;
        }
        setUri(2301);
    }

    public UserGradeHostReq setChecksum(CheckSumInfo val) {
        checksum = val;
        presence[7] = true;
        return this;
    }

    @Override
    public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
        super.writeBytes(byteBuffer);

        // Checks run one field at a time: if star is missing, the header and target_uid have
        // already been written to the buffer.
        if (!hasTargetUid()) {
            WireCodec.throwMissingField("UserGradeHostReq.writeBytes()", "target_uid");
        } else {
            byteBuffer.putInt(1);
            WireCodec.writeInt(byteBuffer, getTargetUid());
        }
        if (!hasStar()) {
            WireCodec.throwMissingField("UserGradeHostReq.writeBytes()", "star");
        } else {
            byteBuffer.putInt(1);
            WireCodec.writeInt(byteBuffer, getStar());
        }
        if (!hasChecksum()) {
            WireCodec.throwMissingField("UserGradeHostReq.writeBytes()", "checksum");
        } else {
            byteBuffer.putInt(1);
            WireCodec.writeNested(byteBuffer, getChecksum());
        }
    }

    /**
     * The code places no range on star; any int is stored and sent as given.
     */
    public UserGradeHostReq setStar(final int val) {
        star = val;
        presence[6] = true;
        return this;
    }

    public UserGradeHostReq setTargetUid(int val) {
        targetUid = val;
        presence[5] = true;
        return this;
    }

    public CheckSumInfo getChecksum() { return (presence[7] ? checksum : null); }

    public boolean hasChecksum() { return presence[7]; }
    public boolean hasStar() { return presence[6]; }
    public boolean hasTargetUid() { return presence[5]; }

    /**
     * Both int getters return 0 for an unset field; use hasStar or hasTargetUid to tell that from
     * a sent 0.
     */
    public int getStar() {return presence[6] ? star : 0;}
    public int getTargetUid() {return presence[5] ? targetUid : 0;}

    @Override
    public void readBytes(ByteBuffer byteBuffer) throws _Exception {
        super.readBytes(byteBuffer);

        // The read order target_uid, star, checksum must match writeBytes exactly, since markers
        // carry no field identity.
        int tmp = WireCodec.readInt(byteBuffer);
        if (tmp < 0) {
            WireCodec.throwMissingField("UserGradeHostReq.readBytes()", "target_uid");
        } else {
            setTargetUid(WireCodec.readInt(byteBuffer));
        }
        tmp = WireCodec.readInt(byteBuffer);
        if (tmp < 0) {
            WireCodec.throwMissingField("UserGradeHostReq.readBytes()", "star");
        } else {
            setStar(WireCodec.readInt(byteBuffer));
        }
        tmp = WireCodec.readInt(byteBuffer);
        if (tmp < 0) {
            WireCodec.throwMissingField("UserGradeHostReq.readBytes()", "checksum");
        } else {
            setChecksum((CheckSumInfo)WireCodec.readNested(byteBuffer, new CheckSumInfo()));
        }
    }
}
