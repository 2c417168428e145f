/*
 * Response under uri 2010 holding an optional int result and six optional int lists. Each list
 * lives in its own growable array with a separate count and capacity. Only result uses a presence
 * flag (slot 5); a list counts as present when its count is above zero. writeBytes emits result,
 * then ilike uids, ilike times, likeme uids, likeme times, likeme types, ilike types. Each appears
 * as -1 when absent or as a count followed by values, and readBytes consumes them in that same
 * order. Nothing in the code keeps the six counts equal, so entries at one index need not line up
 * across lists.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class LikeStatusResp extends Packet {
    @SerializedName("result")
  
    private int result = 0;
    @SerializedName("ilike_uids")
  
    private int[] ilikeUids = new int[4];
    /**
     * Count and capacity pairs like this one exist for every list; the count is the logical length
     * and the capacity mirrors the current array length.
     */
    private int ilikeUidsCount = 0;
    private int ilikeUidsCapacity = 4;
    @SerializedName("ilike_times")
  
    private int[] ilikeTimes = new int[4];
    private int ilikeTimesCount = 0;
    private int ilikeTimesCapacity = 4;
    @SerializedName("likeme_uids")
  
    private int[] likemeUids = new int[4];
    private int likemeUidsCount = 0;
    private int likemeUidsCapacity = 4;
    @SerializedName("likeme_times")
  
    private int[] likemeTimes = new int[4];
    private int likemeTimesCount = 0;
    private int likemeTimesCapacity = 4;
    @SerializedName("likeme_type")
  
    private int[] likemeTypes = new int[4];
    private int likemeTypesCount = 0;
    private int likemeTypesCapacity = 4;
    @SerializedName("ilike_type")
  
    private int[] ilikeTypes = new int[4];
    private int ilikeTypesCount = 0;
    private int ilikeTypesCapacity = 4;

    public LikeStatusResp() {
        super();
        // Twelve flags are allocated, but this class only touches slot 5.
        presence = new boolean[12];
        for (int i = 0; i < 12; i++) {
            presence[i] = false;
        }
        setUri(2010);
    }

    /**
     * Returns 0 when no result is present, so hasResult is the only way to tell an absent result
     * from a real 0.
     */
    public int getResult() {return presence[5] ? result : 0;}

    public int getIlikeTimesCount() {return ilikeTimesCount;}
    public int getIlikeTypesCount() {return ilikeTypesCount;}
    public int getIlikeUidsCount() {return ilikeUidsCount;}
    public int getLikemeTimesCount() {return likemeTimesCount;}
    public int getLikemeTypesCount() {return likemeTypesCount;}
    public int getLikemeUidsCount() {return likemeUidsCount;}

    /**
     * Each list setter grows the same way: at capacity 4, setting index 9 allocates (9 + 1) * 2 =
     * 20 slots and copies the first count entries.
     */
    public LikeStatusResp setIlikeTime(int index, int value) {
        if (index >= ilikeTimesCapacity) {
            int size = (index + 1) * 2;
            int tmp[] = new int[size];
            for (int i = 0; i < ilikeTimesCount; i++) { tmp[i] = ilikeTimes[i]; }
            ilikeTimes = tmp;
            ilikeTimesCapacity = size;
        }

        ilikeTimes[index] = value;

        // Setting beyond the end raises the count to index + 1; slots skipped over read back as 0.
        if (ilikeTimesCount <= index) {
            ilikeTimesCount = index + 1;
        }

        return this;
    }
    public LikeStatusResp setIlikeType(int index, int value) {
        if (index >= ilikeTypesCapacity) {
            int size = (index + 1) * 2;
            int tmp[] = new int[size];
            for (int i = 0; i < ilikeTypesCount; i++) { tmp[i] = ilikeTypes[i]; }
            ilikeTypes = tmp;
            ilikeTypesCapacity = size;
        }

        ilikeTypes[index] = value;

        if (ilikeTypesCount <= index) {
            ilikeTypesCount = index + 1;
        }

        return this;
    }
    public LikeStatusResp setIlikeUid(int index, int value) {
        if (index >= ilikeUidsCapacity) {
            int size = (index + 1) * 2;
            int tmp[] = new int[size];
            for (int i = 0; i < ilikeUidsCount; i++) { tmp[i] = ilikeUids[i]; }
            ilikeUids = tmp;
            ilikeUidsCapacity = size;
        }

        ilikeUids[index] = value;

        if (ilikeUidsCount <= index) {
            ilikeUidsCount = index + 1;
        }

        return this;
    }

    /**
     * All six list getters share this guard: an index outside 0 to count - 1 returns 0 rather than
     * throwing.
     */
    public int getIlikeTime(int index) {
        if (index < 0 || index >= ilikeTimesCount) {
            return 0;
        }
        return ilikeTimes[index];
    }

    public LikeStatusResp setLikemeTime(int index, int value) {
        if (index >= likemeTimesCapacity) {
            int size = (index + 1) * 2;
            int tmp[] = new int[size];
            for (int i = 0; i < likemeTimesCount; i++) { tmp[i] = likemeTimes[i]; }
            likemeTimes = tmp;
            likemeTimesCapacity = size;
        }

        likemeTimes[index] = value;

        if (likemeTimesCount <= index) {
            likemeTimesCount = index + 1;
        }

        return this;
    }

    public int getIlikeType(int index) {
        if (index < 0 || index >= ilikeTypesCount) {
            return 0;
        }
        return ilikeTypes[index];
    }

    public LikeStatusResp setLikemeType(int index, int value) {
        if (index >= likemeTypesCapacity) {
            int size = (index + 1) * 2;
            int tmp[] = new int[size];
            for (int i = 0; i < likemeTypesCount; i++) { tmp[i] = likemeTypes[i]; }
            likemeTypes = tmp;
            likemeTypesCapacity = size;
        }

        likemeTypes[index] = value;

        if (likemeTypesCount <= index) {
            likemeTypesCount = index + 1;
        }

        return this;
    }

    public int getIlikeUid(int index) {
        if (index < 0 || index >= ilikeUidsCount) {
            return 0;
        }
        return ilikeUids[index];
    }

    public LikeStatusResp setLikemeUid(int index, int value) {
        if (index >= likemeUidsCapacity) {
            int size = (index + 1) * 2;
            int tmp[] = new int[size];
            for (int i = 0; i < likemeUidsCount; i++) { tmp[i] = likemeUids[i]; }
            likemeUids = tmp;
            likemeUidsCapacity = size;
        }

        likemeUids[index] = value;

        if (likemeUidsCount <= index) {
            likemeUidsCount = index + 1;
        }

        return this;
    }

    public int getLikemeTime(int index) {
        if (index < 0 || index >= likemeTimesCount) {
            return 0;
        }
        return likemeTimes[index];
    }

    public int getLikemeType(int index) {
        if (index < 0 || index >= likemeTypesCount) {
            return 0;
        }
        return likemeTypes[index];
    }

    public int getLikemeUid(int index) {
        if (index < 0 || index >= likemeUidsCount) {
            return 0;
        }
        return likemeUids[index];
    }

    /**
     * Setting result also marks slot 5, which writeBytes checks before emitting the value.
     */
    public LikeStatusResp setResult(int val) {
        result = val;
        presence[5] = true;
        return this;
    }

    /**
     * The clear methods zero the used slots and reset the count, but keep the allocated array and
     * its capacity.
     */
    public LikeStatusResp clearIlikeTimes() {
        for (int i = 0; i < ilikeTimesCount; i++) { ilikeTimes[i] = 0; }
        ilikeTimesCount = 0;
        return this;
    }

    public LikeStatusResp clearIlikeTypes() {
        for (int i = 0; i < ilikeTypesCount; i++) { ilikeTypes[i] = 0; }
        ilikeTypesCount = 0;
        return this;
    }

    public LikeStatusResp clearIlikeUids() {
        for (int i = 0; i < ilikeUidsCount; i++) { ilikeUids[i] = 0; }
        ilikeUidsCount = 0;
        return this;
    }

    public LikeStatusResp clearLikemeTimes() {
        for (int i = 0; i < likemeTimesCount; i++) { likemeTimes[i] = 0; }
        likemeTimesCount = 0;
        return this;
    }

    public LikeStatusResp clearLikemeTypes() {
        for (int i = 0; i < likemeTypesCount; i++) { likemeTypes[i] = 0; }
        likemeTypesCount = 0;
        return this;
    }

    public LikeStatusResp clearLikemeUids() {
        for (int i = 0; i < likemeUidsCount; i++) { likemeUids[i] = 0; }
        likemeUidsCount = 0;
        return this;
    }

    /**
     * Only the flag is dropped; the stored value stays in the field but getResult hides it.
     */
    public LikeStatusResp clearResult() {
        presence[5] = false;
        return this;
    }

    /**
     * Because presence is derived from the count, an emptied list and a never-set list look the
     * same here and on the wire.
     */
    public boolean hasIlikeTimes() { return (ilikeTimesCount > 0);}
    public boolean hasIlikeTypes() { return (ilikeTypesCount > 0);}
    public boolean hasIlikeUids() { return (ilikeUidsCount > 0);}
    public boolean hasLikemeTimes() { return (likemeTimesCount > 0);}
    public boolean hasLikemeTypes() { return (likemeTypesCount > 0);}
    public boolean hasLikemeUids() { return (likemeUidsCount > 0);}
    public boolean hasResult() { return presence[5]; }

    /**
     * Compares the announced element count with the raw bytes left in the buffer and throws
     * BufferUnderflowException when the count is larger, before any array growth happens.
     */
    private static void requireRemaining(ByteBuffer byteBuffer, int count) {
        if (count > byteBuffer.remaining()) {
            throw new BufferUnderflowException();
        }
    }

    @Override
    public void readBytes(ByteBuffer byteBuffer) throws _Exception {
        super.readBytes(byteBuffer);

        // For result, a non-negative marker is followed by one int, and a negative marker clears
        // the flag.
        int tmp = WireCodec.readInt(byteBuffer);
        if (tmp < 0) {
            clearResult();
        } else {
            setResult(WireCodec.readInt(byteBuffer));
        }
        // From here each list is a count read as one int; a negative count clears the list,
        // otherwise that many ints follow.
        tmp = WireCodec.readInt(byteBuffer);
        if (tmp < 0) {
            clearIlikeUids();
        } else {
            requireRemaining(byteBuffer, tmp);
            // Values overwrite from index 0 without clearing first, so a count of 0 leaves any
            // earlier entries in place.
            for (int i = 0; i < tmp; i++) {
                setIlikeUid(i, WireCodec.readInt(byteBuffer));
            }
        }
        tmp = WireCodec.readInt(byteBuffer);
        if (tmp < 0) {
            clearIlikeTimes();
        } else {
            requireRemaining(byteBuffer, tmp);
            for (int i = 0; i < tmp; i++) {
                setIlikeTime(i, WireCodec.readInt(byteBuffer));
            }
        }
        tmp = WireCodec.readInt(byteBuffer);
        if (tmp < 0) {
            clearLikemeUids();
        } else {
            requireRemaining(byteBuffer, tmp);
            for (int i = 0; i < tmp; i++) {
                setLikemeUid(i, WireCodec.readInt(byteBuffer));
            }
        }
        tmp = WireCodec.readInt(byteBuffer);
        if (tmp < 0) {
            clearLikemeTimes();
        } else {
            requireRemaining(byteBuffer, tmp);
            for (int i = 0; i < tmp; i++) {
                setLikemeTime(i, WireCodec.readInt(byteBuffer));
            }
        }
        tmp = WireCodec.readInt(byteBuffer);
        if (tmp < 0) {
            clearLikemeTypes();
        } else {
            requireRemaining(byteBuffer, tmp);
            for (int i = 0; i < tmp; i++) {
                setLikemeType(i, WireCodec.readInt(byteBuffer));
            }
        }
        // The ilike types list comes last in both directions, after the likeme types, even though
        // it belongs to the ilike group.
        tmp = WireCodec.readInt(byteBuffer);
        if (tmp < 0) {
            clearIlikeTypes();
        } else {
            requireRemaining(byteBuffer, tmp);
            for (int i = 0; i < tmp; i++) {
                setIlikeType(i, WireCodec.readInt(byteBuffer));
            }
        }
    }

    @Override
    public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
        super.writeBytes(byteBuffer);

        // An absent result is written as -1; a present one as the marker 1 followed by the value.
        if (!hasResult()) {
            byteBuffer.putInt(-1);
        } else {
            byteBuffer.putInt(1);
            WireCodec.writeInt(byteBuffer, getResult());
        }
        // Each list is written as its count and then every element in index order, or as -1 when
        // the count is 0.
        if (!hasIlikeUids()) {
            byteBuffer.putInt(-1);
        } else {
            int i = 0;
            int tmp = getIlikeUidsCount();
            byteBuffer.putInt(tmp);
            while (i < tmp) {
                WireCodec.writeInt(byteBuffer, getIlikeUid(i));
                i = i + 1;
            }
        }
        if (!hasIlikeTimes()) {
            byteBuffer.putInt(-1);
        } else {
            int i = 0;
            int tmp = getIlikeTimesCount();
            byteBuffer.putInt(tmp);
            while (i < tmp) {
                WireCodec.writeInt(byteBuffer, getIlikeTime(i));
                i = i + 1;
            }
        }
        if (!hasLikemeUids()) {
            byteBuffer.putInt(-1);
        } else {
            int i = 0;
            int tmp = getLikemeUidsCount();
            byteBuffer.putInt(tmp);
            while (i < tmp) {
                WireCodec.writeInt(byteBuffer, getLikemeUid(i));
                i = i + 1;
            }
        }
        if (!hasLikemeTimes()) {
            byteBuffer.putInt(-1);
        } else {
            int i = 0;
            int tmp = getLikemeTimesCount();
            byteBuffer.putInt(tmp);
            while (i < tmp) {
                WireCodec.writeInt(byteBuffer, getLikemeTime(i));
                i = i + 1;
            }
        }
        if (!hasLikemeTypes()) {
            byteBuffer.putInt(-1);
        } else {
            int i = 0;
            int tmp = getLikemeTypesCount();
            byteBuffer.putInt(tmp);
            while (i < tmp) {
                WireCodec.writeInt(byteBuffer, getLikemeType(i));
                i = i + 1;
            }
        }
        if (!hasIlikeTypes()) {
            byteBuffer.putInt(-1);
        } else {
            int i = 0;
            int tmp = getIlikeTypesCount();
            byteBuffer.putInt(tmp);
            while (i < tmp) {
                WireCodec.writeInt(byteBuffer, getIlikeType(i));
                i = i + 1;
            }
        }
    }
}
