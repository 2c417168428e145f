/*
 * Carries an optional list of int user ids and a required checksum under uri 2027. The ids sit in
 * a growable array whose logical length is hisUidsCount rather than the array length. On the wire
 * the list is a count, or -1 when empty, followed by each id. Then come the checksum marker and
 * its nested block. readBytes must consume these in the same order writeBytes emits them.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class HostGetDisCoverUserListReq extends Packet {
    @SerializedName("his_uids")
  
    private int[] hisUids = new int[4];
    /**
     * Logical length of hisUids; the getter, clear, hasHisUids and writeBytes go by this and not
     * by hisUids.length.
     */
    private int hisUidsCount = 0;
    private int hisUidsCapacity = 4;
    @SerializedName("checksum")
  
    private CheckSumInfo checksum = null;

    public HostGetDisCoverUserListReq() {
        super();
        presence = new boolean[7];
        for (int i = 0; i < 7; i++) {
            presence[i] = false;
        }
        setUri(2027);
    }

    public HostGetDisCoverUserListReq setHisUid(int index, int value) {
        // Growth jumps to twice the index plus two: with capacity 4, setHisUid(4, x) allocates 10
        // slots and copies the first hisUidsCount entries across.
        if (index >= hisUidsCapacity) {
            int size = (index + 1) * 2;
            int tmp[] = new int[size];
            for (int i = 0; i < hisUidsCount; i++) { tmp[i] = hisUids[i]; }
            hisUids = tmp;
            hisUidsCapacity = size;
        }

        hisUids[index] = value;

        // Writing past the end stretches the count to index + 1, so skipped slots read back as 0.
        if (hisUidsCount <= index) {
            hisUidsCount = index + 1;
        }

        return this;
    }

    @Override
    public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
        super.writeBytes(byteBuffer);

        if (!hasHisUids()) {
            // An empty list is written exactly like an absent one, as -1.
            byteBuffer.putInt(-1);
        } else {
            int i = 0;
            int tmp = getHisUidsCount();
            byteBuffer.putInt(tmp);
            while (i < tmp) {
                WireCodec.writeInt(byteBuffer, getHisUid(i));
                i = i + 1;
            }
        }
        if (!hasChecksum()) {
            WireCodec.throwMissingField("HostGetDisCoverUserListReq.writeBytes()", "checksum");
        } else {
            byteBuffer.putInt(1);
            WireCodec.writeNested(byteBuffer, getChecksum());
        }
    }

    public int getHisUid(int index) {
        // Out-of-range indexes, negatives included, yield 0 instead of throwing.
        if (index < 0 || index >= hisUidsCount) {
            return 0;
        }
        return hisUids[index];
    }

    public CheckSumInfo getChecksum() { return (presence[6] ? checksum : null); }

    public HostGetDisCoverUserListReq clearHisUids() {
        // Zeroing the used slots keeps later gaps reading as 0 after the count shrinks.
        for (int i = 0; i < hisUidsCount; i++) { hisUids[i] = 0; }
        hisUidsCount = 0;
        return this;
    }

    public boolean hasChecksum() { return presence[6]; }
    public boolean hasHisUids() { return (hisUidsCount > 0);}

    public int getHisUidsCount() {return hisUidsCount;}

    public HostGetDisCoverUserListReq setChecksum(CheckSumInfo val) {
        checksum = val;
        presence[6] = true;
        return this;
    }

    private static void requireRemaining(ByteBuffer byteBuffer, int count) {
        if (count > byteBuffer.remaining()) {
            throw new BufferUnderflowException();
        }
    }

    @Override
    public void readBytes(ByteBuffer byteBuffer) throws _Exception {
        super.readBytes(byteBuffer);

        int tmp = WireCodec.readInt(byteBuffer);
        if (tmp < 0) {
            clearHisUids();
        } else {
            // A count larger than the bytes left fails before any element is read: a count of 1000
            // with 12 bytes remaining throws BufferUnderflowException instead of growing the
            // array.
            requireRemaining(byteBuffer, tmp);
            // Elements overwrite from index 0 without clearing first, and a count of 0 leaves the
            // current list unchanged.
            for (int i = 0; i < tmp; i++) {
                setHisUid(i, WireCodec.readInt(byteBuffer));
            }
        }
        tmp = WireCodec.readInt(byteBuffer);
        if (tmp < 0) {
            WireCodec.throwMissingField("HostGetDisCoverUserListReq.readBytes()", "checksum");
        } else {
            setChecksum((CheckSumInfo)WireCodec.readNested(byteBuffer, new CheckSumInfo()));
        }
    }
}
