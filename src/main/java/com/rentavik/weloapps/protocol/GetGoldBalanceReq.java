/*
 * Request packet with message id 2060 that carries nothing but a required nested checksum record.
 * The constructor clears six presence flags and sets the id. setChecksum fills the field and
 * raises flag 5, which getChecksum and hasChecksum consult. Serialization writes the base Packet
 * data first, then marker 1 and the record; parsing mirrors that sequence and refuses a negative
 * marker.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetGoldBalanceReq extends Packet {
    
    @SerializedName("checksum")
    private CheckSumInfo checksum = null;
    
    public GetGoldBalanceReq() {
        presenceFlags = new boolean[6];
        for(int i = 0; i < 6; ++i) {
            presenceFlags[i] = false;
        }
        setUri(2060);
    }
    
    public GetGoldBalanceReq setChecksum(CheckSumInfo value) {
        checksum = value;
        presenceFlags[5] = true;
        return this;
    }
    
    /** 
     * Specialized serialization operator for com.rentavik.weloapps.protocol.GetGoldBalanceReq
     */
    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception {
        super.writeBytes(buffer);
        // Writing stops with an error when flag 5 is unset, because the reader expects the
        // checksum.
        if(!hasChecksum()) { WireCodec.throwMissingField("GetGoldBalanceReq.writeBytes()", "checksum"); }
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
     * Specialized deserialization operator for com.rentavik.weloapps.protocol.GetGoldBalanceReq
     */
    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception {
        super.readBytes(buffer);
        if(WireCodec.readInt(buffer) < 0) { WireCodec.throwMissingField("GetGoldBalanceReq.readBytes()", "checksum"); }
        // Decodes into a fresh CheckSumInfo; routing it through setChecksum also marks the field
        // present.
        setChecksum((CheckSumInfo) WireCodec.readNested(buffer, new CheckSumInfo()));
    }
}
