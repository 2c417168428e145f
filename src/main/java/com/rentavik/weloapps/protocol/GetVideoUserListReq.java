/*
 * Defines the request sent with message id 2025, holding one required field: a nested checksum
 * record. Every read of the field goes through presenceFlags[5], so getChecksum yields null until
 * setChecksum or readBytes has run. Encoding and decoding both start with the base Packet's
 * portion of the buffer, followed by a presence marker and the record.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetVideoUserListReq extends Packet {
    
    /**
     * Gson uses the key checksum for this field; the byte encoding below writes no name.
     */
    @SerializedName("checksum")
    private CheckSumInfo checksum = null;
    
    public GetVideoUserListReq() {
        presenceFlags = new boolean[6];
        for(int i = 0; i < 6; ++i) {
            presenceFlags[i] = false;
        }
        setUri(2025);
    }
    
    public GetVideoUserListReq setChecksum(CheckSumInfo value) {
        checksum = value;
        presenceFlags[5] = true;
        return this;
    }
    
    /** 
     * Specialized serialization operator for com.rentavik.weloapps.protocol.GetVideoUserListReq
     */
    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception {
        super.writeBytes(buffer);
        if(!hasChecksum()) { WireCodec.throwMissingField("GetVideoUserListReq.writeBytes()", "checksum"); }
        // Only the value 1 is written here, since a missing checksum has already thrown.
        buffer.putInt(1);
        WireCodec.writeNested(buffer, getChecksum());
    }

    /** 
     * Standard getter.
     */
    public CheckSumInfo getChecksum() {
        return presenceFlags[5] ? checksum : null;
    }
    
    /**
     * <p>Checks the presence of data for this optional field.</p>
     * 
     * @return <code>true</code> if there 
     * is data for this field; 
     * <code>false</code> otherwise.
     */
    public boolean hasChecksum() {
        return presenceFlags[5];
    }

    
    /** 
     * Specialized deserialization operator for com.rentavik.weloapps.protocol.GetVideoUserListReq
     */
    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception {
        super.readBytes(buffer);
        if(WireCodec.readInt(buffer) < 0) { WireCodec.throwMissingField("GetVideoUserListReq.readBytes()", "checksum"); }
        setChecksum((CheckSumInfo) WireCodec.readNested(buffer, new CheckSumInfo()));
    }
}
