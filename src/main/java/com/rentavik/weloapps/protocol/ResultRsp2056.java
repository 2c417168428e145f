package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

/**
 * Response with uri 2056 that holds one optional result code at presence slot 5.
 */
public class ResultRsp2056 extends Packet {
    
    @SerializedName("result")
    private int result = 0;
    
    public ResultRsp2056() {
        presenceFlags = new boolean[6];
        for(int i = 0; i < 6; ++i) {
            presenceFlags[i] = false;
        }
        setUri(2056);
    }

    
    /** 
     * Specialized deserialization operator for com.rentavik.weloapps.protocol.ResultRsp2056
     */
    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception {
        super.readBytes(buffer);
        // A negative marker means no result was sent. The flag is cleared and no value is read
        // after it.
        if(WireCodec.readInt(buffer) < 0) { clearResult(); } else {
        setResult(WireCodec.readInt(buffer)); }
    }

    /** 
     * Specialized serialization operator for com.rentavik.weloapps.protocol.ResultRsp2056
     */
    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception {
        super.writeBytes(buffer);
        if(!hasResult()) {
        // -1 marks an absent result, and readBytes then reads no value for it.
        buffer.putInt(-1); } else {
        buffer.putInt(1);
        WireCodec.writeInt(buffer, getResult()); }
    }

    public ResultRsp2056 setResult(int value) {
        result = value;
        presenceFlags[5] = true;
        return this;
    }
    public ResultRsp2056 clearResult() {
        presenceFlags[5] = false;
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
     * Standard getter.
     */
    public int getResult() {
        // An absent result reads as 0, so check hasResult to tell it apart from an explicit 0.
        return presenceFlags[5] ? result : 0;
    }

}
