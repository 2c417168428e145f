package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

/**
 * Response with uri 2211 holding an optional result and a growable list of uids. The list has no
 * presence flag; it counts as present whenever uidCount is above 0.
 */
public class UidListRsp extends Packet {
    
    @SerializedName("result")
    private int result = 0;
    @SerializedName("uids")
    private int[] uids = new int[4];
    private int uidCount = 0;
    private int uidCapacity = 4;
    
    public UidListRsp() {
        presenceFlags = new boolean[7];
        for(int i = 0; i < 7; ++i) {
            presenceFlags[i] = false;
        }
        setUri(2211);
    }

    
    /** 
     * Sets the entry at the given index, growing the backing array when needed.
     */
    public UidListRsp setUid(int index, int value) {

        // The index must not be negative. Growth goes past the index: writing index 4 at capacity
        // 4 creates an array of 10. Only the first uidCount entries are copied, and the rest start
        // at 0.
        if(index >= uidCapacity) {
            int[] swapUids = uids;
            uids = new int[((index + 1) * 2)];
            for(int i = 0; i < uidCount; ++i) {
                uids[i] = swapUids[i];
            }
            uidCapacity = uids.length;
        }
        uids[index] = value;
        // Writing past the end raises the count to index + 1, so any skipped slots read as 0.
        uidCount = uidCount > index ? uidCount : index + 1;
        return this;
    }
    
    /** 
     * Specialized serialization operator for com.rentavik.weloapps.protocol.UidListRsp
     */
    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception {
        super.writeBytes(buffer);
        if(!hasResult()) {
        buffer.putInt(-1); } else {
        buffer.putInt(1);
        WireCodec.writeInt(buffer, getResult()); }
        if(!hasUids()) {
        buffer.putInt(-1); } else {
        // The list length takes the place of the presence marker. An empty list is written as -1
        // and reads back as empty.
        int size = getUidCount();
        buffer.putInt(size);
        for(int i = 0; i < size; ++i) {
        WireCodec.writeInt(buffer, getUid(i)); }
        }
    }

    public UidListRsp setResult(int value) {
        result = value;
        presenceFlags[5] = true;
        return this;
    }
    /** 
     * Standard getter.
     */
    public int getUid(int index) {
        // An index out of range returns 0 instead of throwing.
        return index >= 0 && index < uidCount ? uids[index] : 0;
    }
    public UidListRsp clearResult() {
        presenceFlags[5] = false;
        return this;
    }
    /**
     * Keeps the current capacity and resets only the entries and the count.
     */
    public UidListRsp clearUids() {
        for(int i = 0; i < uidCount; ++i) {
            uids[i] = 0;
        }
        uidCount = 0;
        return this;
    }

    /**
     * <p>Checks the presence of data for this optional field.</p>
     * 
     * @return <code>true</code> if there 
     * is data for this field; 
     * <code>false</code> otherwise.
     */
    public boolean hasResult() {
        return presenceFlags[5];
    }

    /**
     * <p>Checks whether this repeated field has any entries.</p>
     * 
     * @return <code>true</code> if there 
     * is data for this field; 
     * <code>false</code> otherwise.
     */
    public boolean hasUids() {
        return uidCount > 0;
    }

    /** 
     * Standard getter.
     */
    public int getResult() {
        return presenceFlags[5] ? result : 0;
    }
    /** 
     * <p>Used to find out how many entries in this
     * repeated field are present in this packet.</p>
     * 
     * @return The number of repeated entries 
     * for this field in this packet.
     */
    public int getUidCount() {
        return uidCount;
    }

    
    /** 
     * Specialized deserialization operator for com.rentavik.weloapps.protocol.UidListRsp
     */
    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception {
        super.readBytes(buffer);
        if(WireCodec.readInt(buffer) < 0) { clearResult(); } else {
        setResult(WireCodec.readInt(buffer)); }
        int size = WireCodec.readInt(buffer);
        // The size read here also serves as the marker. Entries are stored in order starting at
        // index 0.
        if(size < 0) { clearUids(); } else {
        for(int i = 0; i < size; ++i) {
        setUid(i, WireCodec.readInt(buffer)); } }
    }
}
