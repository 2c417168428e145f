/*
 * Response packet holding an optional int result (presence slot 5) and a growable list of nested
 * UserGift entries, kept in an array with a separate count and capacity. readBytes reads result,
 * then a count, then that many UserGift records, storing each by index through setUserGift.
 * writeBytes emits -1 in place of the count when the list is empty. Presence of the list is judged
 * by giftCount, not by a presence slot.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetUserGiftsRsp extends Packet {
    public GetUserGiftsRsp() {
        // The array starts with room for four gifts, and setUserGift enlarges it on demand.
        userGifts = new UserGift[4];
        giftCount = 0;
        capacity = 4;
        presence = new boolean[7];
        for (int i = 0; i < 7; i++) {
            presence[i] = false;
        }
        setUri(2091);
    }

    @Override
    public void readBytes(ByteBuffer bb) throws ProtocolException {
        super.readBytes(bb);

        if (WireCodec.readInt(bb) < 0) {
            clearResult();
        } else {
            setResult(WireCodec.readInt(bb));
        }

        // For the list, this marker is also the element count: a negative value clears the list,
        // otherwise exactly cnt nested records follow.
        int cnt = WireCodec.readInt(bb);
        if (cnt < 0) {
            clearUserGifts();

        } else {
            for (int i = 0; i < cnt; i++) {
                setUserGift(i, (UserGift) WireCodec.readNested(bb, new UserGift()));
            }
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

        // An empty list is written as -1, not 0, so the reader clears it instead of looping zero
        // times.
        if (!hasUserGifts()) {
            bb.putInt(-1);

        } else {
            int cnt = getUserGiftCount();
            bb.putInt(cnt);
            for (int i = 0; i < cnt; i++) {
                WireCodec.writeNested(bb, getUserGift(i));
            }
        }

    }

    public GetUserGiftsRsp clearResult() {
        presence[5] = false;
        return this;
    }

    public GetUserGiftsRsp setUserGift(int i, UserGift userGift) {
        if (i >= capacity) {
            // The array grows to twice the needed length: writing index 4 into a 4-slot array
            // gives a new length of (4+1)*2 = 10. Only the first giftCount entries are copied, and
            // that covers every stored element, since nothing is stored at or past giftCount.
            int bound = (i + 1) * 2;
            UserGift[] tmp = new UserGift[bound];
            for (int j = 0; j < giftCount; j++) {
                tmp[j] = userGifts[j];
            }

            userGifts = tmp;
            capacity = bound;
        }

        userGifts[i] = userGift;
        // The count becomes one past the highest index written, so skipping ahead leaves null
        // gaps. With two gifts, setUserGift(5, g) makes the count 6 and leaves slots 2 to 4 null,
        // and writeBytes then passes those nulls to writeNested.
        if (giftCount <= i) {
            giftCount = i + 1;
        }

        return this;
    }

    public UserGift getUserGift(int i) {
        // An index outside 0 to giftCount-1 gives null instead of an exception, even when the
        // array has spare capacity at that index.
        if (i < 0 || i >= giftCount) {
            return null;

        }
        return userGifts[i];
    }

    public boolean hasUserGifts() {
        return giftCount > 0;
    }

    public boolean hasResult() {
        return presence[5];
    }

    public int getResult() {
        return presence[5] ? result : 0;
    }

    public GetUserGiftsRsp clearUserGifts() {
        // Stored entries are nulled before the count is reset; the array and its capacity are kept
        // for reuse.
        for (int i = 0; i < giftCount; i++) {
            userGifts[i] = null;

        }

        giftCount = 0;
        return this;
    }

    public GetUserGiftsRsp setResult(int result) {
        this.result = result;
        presence[5] = true;
        return this;
    }

    public int getUserGiftCount() {
        return giftCount;
    }

    @SerializedName("result")
    private int result = 0;


    @SerializedName("userGifts")
    private UserGift[] userGifts;


    /**
     * Number of logical entries; getUserGift never returns a slot at or past this index.
     */
    private int giftCount;

    /**
     * Current length of userGifts, updated with each reallocation in setUserGift.
     */
    private int capacity;

}
