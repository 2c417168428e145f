package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

/**
 * Response with uri 2061 holding two independent optional ints: result at slot 5, then amount at
 * slot 6. Either one may be absent.
 */
public class ResultAmountRsp extends Packet {
    
    @SerializedName("result")
    private int result = 0;
    @SerializedName("amount")
    private int amount = 0;
    
    public ResultAmountRsp() {
        presenceFlags = new boolean[7];
        for(int i = 0; i < 7; ++i) {
            presenceFlags[i] = false;
        }
        setUri(2061);
    }

    
    /** 
     * Specialized deserialization operator for com.rentavik.weloapps.protocol.ResultAmountRsp
     */
    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception {
        super.readBytes(buffer);
        // Result is read before amount. This order must match writeBytes, or the two values are
        // swapped.
        if(WireCodec.readInt(buffer) < 0) { clearResult(); } else {
        setResult(WireCodec.readInt(buffer)); }
        if(WireCodec.readInt(buffer) < 0) { clearAmount(); } else {
        setAmount(WireCodec.readInt(buffer)); }
    }

    /** 
     * Specialized serialization operator for com.rentavik.weloapps.protocol.ResultAmountRsp
     */
    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception {
        super.writeBytes(buffer);
        // An absent field is written as the marker -1 with no value. A present field is written as
        // 1 followed by the int.
        if(!hasResult()) {
        buffer.putInt(-1); } else {
        buffer.putInt(1);
        WireCodec.writeInt(buffer, getResult()); }
        if(!hasAmount()) {
        buffer.putInt(-1); } else {
        buffer.putInt(1);
        WireCodec.writeInt(buffer, getAmount()); }
    }

    public ResultAmountRsp setAmount(int value) {
        amount = value;
        presenceFlags[6] = true;
        return this;
    }
    public ResultAmountRsp setResult(int value) {
        result = value;
        presenceFlags[5] = true;
        return this;
    }
    /** 
     * Standard getter.
     */
    public int getAmount() {
        // Returns 0 when absent; hasAmount tells that apart from a real 0.
        return presenceFlags[6] ? amount : 0;
    }
    /**
     * Only drops the flag. The stored value stays, but getAmount hides it and writeBytes sends -1.
     */
    public ResultAmountRsp clearAmount() {
        presenceFlags[6] = false;
        return this;
    }
    public ResultAmountRsp clearResult() {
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
    public boolean hasAmount() {
        return presenceFlags[6];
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
        return presenceFlags[5] ? result : 0;
    }

}
