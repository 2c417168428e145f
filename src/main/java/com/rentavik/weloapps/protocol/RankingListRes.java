/*
 * Message stamped with uri 2209 that carries a result code, two UserInfo lists (wealth and charm)
 * each with a companion int list, and a self rank. Each list is a growable array plus a count of
 * used slots and a capacity, while the scalar fields use presence flags. readBytes and writeBytes
 * follow Packet's header with result, wealth users, wealth values, charm users, charm values and
 * self_rank in that order. Each list is prefixed by its length.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

public class RankingListRes extends Packet  {
	@SerializedName("result")
	private int result;
	/**
	 * wealthUsers, wealthUserCount and wealthUserCapacity form one list, like the other three
	 * trios. Capacity always equals the array length, since each setter that reallocates updates
	 * both together.
	 */
	@SerializedName("wealth_users")
	private UserInfo[] wealthUsers;
        private int wealthUserCount;
        private int wealthUserCapacity;
	@SerializedName("wealth_value")
	private int[] wealthValues;
        private int wealthValueCount;
        private int wealthValueCapacity;
	@SerializedName("charm_users")
	private UserInfo[] charmUsers;
        private int charmUserCount;
        private int charmUserCapacity;
	@SerializedName("charm_value")
	private int[] charmValues;
        private int charmValueCount;
        private int charmValueCapacity;
	@SerializedName("self_rank")
	private int selfRank;

	public RankingListRes() {
                this.result = 0;
                // Every list starts with capacity 4 and count 0. The count, not the array length,
                // bounds what getters return and what writeBytes emits.
                this.wealthUsers = new UserInfo[4];
                this.wealthUserCount = 0;
                this.wealthUserCapacity = 4;
                this.wealthValues = new int[4];
                this.wealthValueCount = 0;
                this.wealthValueCapacity = 4;
                this.charmUsers = new UserInfo[4];
                this.charmUserCount = 0;
                this.charmUserCapacity = 4;
                this.charmValues = new int[4];
                this.charmValueCount = 0;
                this.charmValueCapacity = 4;
                this.selfRank = 0;
                // Eleven flags: 0–4 header, 5 result, 10 self rank. Slots 6–9 are never set here
                // because the four lists report presence through their counts.
                this.presence = new boolean[11];
                for (int i = 0; i < 11; i++) {
                    this.presence[i] = false;
                }
                setUri(2209);
	}

	public int getCharmUserCount () {
                return charmUserCount;
	}

	public int getCharmValueCount () {
                return charmValueCount;
	}

	public int getWealthUserCount () {
                return wealthUserCount;
	}

	public int getWealthValueCount () {
                return wealthValueCount;
	}

	/**
	 * Stores the item at the given index, growing the array when needed.
	 */
	public RankingListRes setCharmUser (int index, UserInfo item) {
            // Growth doubles past the requested index: setting index 4 with capacity 4 allocates
            // (4+1)*2 = 10 slots, then copies only the count used entries. A negative index skips
            // this branch and fails with ArrayIndexOutOfBoundsException on the store.
            if (index >= this.charmUserCapacity) {
                int capacity = (index + 1) * 2;
                UserInfo[] array = new UserInfo[capacity];
                for (int i = 0; i < this.charmUserCount; i++) {
                    array[i] = this.charmUsers[i];
                }
                this.charmUsers = array;
                this.charmUserCapacity = capacity;
            }
            this.charmUsers[index] = item;
            // Count becomes index + 1 when writing past the end, so setCharmUser(6, u) on an empty
            // list gives count 7 with slots 0–5 left null. Overwriting an earlier slot leaves the
            // count unchanged.
            if (this.charmUserCount <= index) {
                this.charmUserCount = index + 1;
            }
            return this;
	}

	/**
	 * Mirrors setCharmUser for the wealth list: an empty list given index 9 grows to (9+1)*2 = 20
	 * slots with count 10.
	 */
	public RankingListRes setWealthUser (int index, UserInfo item) {
            if (index >= this.wealthUserCapacity) {
                int capacity = (index + 1) * 2;
                UserInfo[] array = new UserInfo[capacity];
                for (int i = 0; i < this.wealthUserCount; i++) {
                    array[i] = this.wealthUsers[i];
                }
                this.wealthUsers = array;
                this.wealthUserCapacity = capacity;
            }
            this.wealthUsers[index] = item;
            if (this.wealthUserCount <= index) {
                this.wealthUserCount = index + 1;
            }
            return this;
	}

	public UserInfo getCharmUser (int index) {
                // Out-of-range indexes, negative ones included, yield null instead of throwing;
                // the int lists' getters yield 0 the same way.
                return (index < 0 || index >= this.charmUserCount) ? null : this.charmUsers[index];
	}

	public int getCharmValue (int index) {
                return (index < 0 || index >= this.charmValueCount) ? 0 : this.charmValues[index];
	}

	public RankingListRes setResult (int value) {
                this.result = value;
                this.presence[5] = true;
                return this;
	}

	public RankingListRes setSelfRank (int value) {
                this.selfRank = value;
                this.presence[10] = true;
                return this;
	}

	public UserInfo getWealthUser (int index) {
                return (index < 0 || index >= this.wealthUserCount) ? null : this.wealthUsers[index];
	}

	public int getWealthValue (int index) {
                return (index < 0 || index >= this.wealthValueCount) ? 0 : this.wealthValues[index];
	}

	/**
	 * Slots are nulled so the list drops its UserInfo references, but the grown array and its
	 * capacity are kept for reuse.
	 */
	public RankingListRes clearCharmUsers () {
                for (int i = 0; i < this.charmUserCount; i++) {
                    this.charmUsers[i] = null;
                }
                this.charmUserCount = 0;
                return this;
	}

	public RankingListRes clearCharmValues () {
                for (int i = 0; i < this.charmValueCount; i++) {
                    this.charmValues[i] = 0;
                }
                this.charmValueCount = 0;
                return this;
	}

	/**
	 * Only the flag is cleared: getResult then returns 0 and writeBytes emits -1, while the stored
	 * int stays in place.
	 */
	public RankingListRes clearResult () {
                this.presence[5] = false;
                return this;
	}

	public RankingListRes clearSelfRank () {
                this.presence[10] = false;
                return this;
	}

	public RankingListRes clearWealthUsers () {
                for (int i = 0; i < this.wealthUserCount; i++) {
                    this.wealthUsers[i] = null;
                }
                this.wealthUserCount = 0;
                return this;
	}

	public RankingListRes clearWealthValues () {
                for (int i = 0; i < this.wealthValueCount; i++) {
                    this.wealthValues[i] = 0;
                }
                this.wealthValueCount = 0;
                return this;
	}

	/**
	 * An emptied list counts as absent, so writeBytes sends -1 rather than a zero length, and the
	 * reader then clears it.
	 */
	public boolean hasCharmUsers () {
                return this.charmUserCount > 0;
	}

	public boolean hasCharmValues () {
                return this.charmValueCount > 0;
	}

	public boolean hasResult () {
                return this.presence[5];
	}

	public boolean hasSelfRank () {
                return this.presence[10];
	}

	public boolean hasWealthUsers () {
                return this.wealthUserCount > 0;
	}

	public boolean hasWealthValues () {
                return this.wealthValueCount > 0;
	}

	/**
	 * Overrides Packet.getResult, so a RankingListRes held as a Packet still reports its stored
	 * code, or 0 when unset.
	 */
	public int getResult () {
                return this.presence[5] ? this.result : 0;
	}

	public int getSelfRank () {
                return this.presence[10] ? this.selfRank : 0;
	}

	/**
	 * Same growth and count rules as setCharmUser; new int slots between the old count and the
	 * index hold 0.
	 */
	public RankingListRes setCharmValue (int index, int item) {
            if (index >= this.charmValueCapacity) {
                int capacity = (index + 1) * 2;
                int[] array = new int[capacity];
                for (int i = 0; i < this.charmValueCount; i++) {
                    array[i] = this.charmValues[i];
                }
                this.charmValues = array;
                this.charmValueCapacity = capacity;
            }
            this.charmValues[index] = item;
            if (this.charmValueCount <= index) {
                this.charmValueCount = index + 1;
            }
            return this;
	}

	/**
	 * Like setCharmValue. readBytes calls it with indexes 0, 1, 2 and so on in order, so during a
	 * read the array grows 4 → 10 → 22 as needed.
	 */
	public RankingListRes setWealthValue (int index, int item) {
            if (index >= this.wealthValueCapacity) {
                int capacity = (index + 1) * 2;
                int[] array = new int[capacity];
                for (int i = 0; i < this.wealthValueCount; i++) {
                    array[i] = this.wealthValues[i];
                }
                this.wealthValues = array;
                this.wealthValueCapacity = capacity;
            }
            this.wealthValues[index] = item;
            if (this.wealthValueCount <= index) {
                this.wealthValueCount = index + 1;
            }
            return this;
	}

	@Override
	public void readBytes (java.nio.ByteBuffer input) throws _Exception  {
                super.readBytes(input);
                // A negative marker means the field is absent; for arrays the marker is the length.
                int marker = WireCodec.readInt(input);
                if (marker < 0) {
                    clearResult();
                } else {
                    setResult(WireCodec.readInt(input));
                }
                // Here the marker is the element count: 3 leads to three nested UserInfo reads
                // stored at indexes 0–2, and 0 reads nothing and leaves the list as it was.
                marker = WireCodec.readInt(input);
                if (marker < 0) {
                    clearWealthUsers();
                } else {
                    for (int i = 0; i < marker; ++i) {
                        setWealthUser(i, (UserInfo) WireCodec.readNested(input, new UserInfo()));
                    }
                }
                marker = WireCodec.readInt(input);
                if (marker < 0) {
                    clearWealthValues();
                } else {
                    // Values are read as bare ints with no per-element marker, matching the loop
                    // in writeBytes.
                    for (int i = 0; i < marker; ++i) {
                        setWealthValue(i, WireCodec.readInt(input));
                    }
                }
                marker = WireCodec.readInt(input);
                if (marker < 0) {
                    clearCharmUsers();
                } else {
                    for (int i = 0; i < marker; ++i) {
                        setCharmUser(i, (UserInfo) WireCodec.readNested(input, new UserInfo()));
                    }
                }
                marker = WireCodec.readInt(input);
                if (marker < 0) {
                    clearCharmValues();
                } else {
                    for (int i = 0; i < marker; ++i) {
                        setCharmValue(i, WireCodec.readInt(input));
                    }
                }
                // A negative marker clears the flag, leaving getSelfRank at 0.
                marker = WireCodec.readInt(input);
                if (marker < 0) {
                    clearSelfRank();
                } else {
                    setSelfRank(WireCodec.readInt(input));
                }
	}

	@Override
	public void writeBytes (java.nio.ByteBuffer out) throws _Exception  {
                // Order must match readBytes field for field: scalar fields use marker 1 plus the
                // value, and lists use their count as the marker.
                super.writeBytes(out);
                if (!hasResult()) {
                    out.putInt(-1);
                } else {
                    out.putInt(1);
                    WireCodec.writeInt(out, getResult());
                }
                if (!hasWealthUsers()) {
                    out.putInt(-1);
                } else {
                    int len = getWealthUserCount();
                    out.putInt(len);
                    for (int i = 0; i < len; i++) {
                        WireCodec.writeNested(out, getWealthUser(i));
                    }
                }
                if (!hasWealthValues()) {
                    out.putInt(-1);
                } else {
                    // The wealth and charm lists are counted independently; nothing here requires
                    // a user list and its value list to have the same length.
                    int len = getWealthValueCount();
                    out.putInt(len);
                    for (int i = 0; i < len; i++) {
                        WireCodec.writeInt(out, getWealthValue(i));
                    }
                }
                if (!hasCharmUsers()) {
                    out.putInt(-1);
                } else {
                    int len = getCharmUserCount();
                    out.putInt(len);
                    for (int i = 0; i < len; i++) {
                        WireCodec.writeNested(out, getCharmUser(i));
                    }
                }
                if (!hasCharmValues()) {
                    out.putInt(-1);
                } else {
                    int len = getCharmValueCount();
                    out.putInt(len);
                    for (int i = 0; i < len; i++) {
                        WireCodec.writeInt(out, getCharmValue(i));
                    }
                }
                // self_rank goes last, after the charm values, and is optional like result.
                if (!hasSelfRank()) {
                    out.putInt(-1);
                } else {
                    out.putInt(1);
                    WireCodec.writeInt(out, getSelfRank());
                }
	}
}
