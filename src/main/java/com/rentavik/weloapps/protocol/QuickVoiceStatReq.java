package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

/**
 * Request with uri 1019. stat_type and checksum are required. req_uid, ack_uid, charge_type,
 * call_type, identify, call_duration, call_page and version are optional. Presence slots run from
 * 5 for stat_type to 14 for checksum, with version at 13.
 */
public class QuickVoiceStatReq extends Packet {
    
    @SerializedName("stat_type")
    private int statType = 0;
    @SerializedName("req_uid")
    private int reqUid = 0;
    @SerializedName("ack_uid")
    private int ackUid = 0;
    @SerializedName("charge_type")
    private String chargeType = null;
    @SerializedName("call_type")
    private String callType = null;
    @SerializedName("identify")
    private String identify = null;
    @SerializedName("call_duration")
    private int callDuration = 0;
    @SerializedName("call_page")
    private String callPage = null;
    /**
     * Kept in its own field at slot 13, because getVersion, setVersion, hasVersion and
     * clearVersion here override the base class members.
     */
    @SerializedName("version")
    private String version2 = null;
    @SerializedName("checksum")
    private CheckSumInfo checksum = null;
    
    public QuickVoiceStatReq() {
        // Sized 15 so that slot 14 for the checksum fits.
        presenceFlags = new boolean[15];
        for(int i = 0; i < 15; ++i) {
            presenceFlags[i] = false;
        }
        setUri(1019);
    }
    
    
    /**
     * <p>Checks the presence of data for this optional field.</p>
     * 
     * @return <code>true</code> if there 
     * is data for this field; 
     * <code>false</code> otherwise.
     */
    public boolean hasCallDuration() {
        return presenceFlags[11];
    }

    /**
     * <p>Checks the presence of data for this optional field.</p>
     * 
     * @return <code>true</code> if there 
     * is data for this field; 
     * <code>false</code> otherwise.
     */
    public boolean hasCallPage() {
        return presenceFlags[12];
    }

    /**
     * <p>Checks the presence of data for this optional field.</p>
     * 
     * @return <code>true</code> if there 
     * is data for this field; 
     * <code>false</code> otherwise.
     */
    public boolean hasCallType() {
        return presenceFlags[9];
    }

    /**
     * <p>Checks the presence of data for this optional field.</p>
     * 
     * @return <code>true</code> if there 
     * is data for this field; 
     * <code>false</code> otherwise.
     */
    public boolean hasChargeType() {
        return presenceFlags[8];
    }

    /**
     * <p>Checks the presence of data for this optional field.</p>
     * 
     * @return <code>true</code> if there 
     * is data for this field; 
     * <code>false</code> otherwise.
     */
    public boolean hasChecksum() {
        return presenceFlags[14];
    }

    /**
     * <p>Checks the presence of data for this optional field.</p>
     * 
     * @return <code>true</code> if there 
     * is data for this field; 
     * <code>false</code> otherwise.
     */
    public boolean hasIdentify() {
        return presenceFlags[10];
    }

    /**
     * <p>Checks the presence of data for this optional field.</p>
     * 
     * @return <code>true</code> if there 
     * is data for this field; 
     * <code>false</code> otherwise.
     */
    public boolean hasReqUid() {
        return presenceFlags[6];
    }

    /**
     * <p>Checks the presence of data for this optional field.</p>
     * 
     * @return <code>true</code> if there 
     * is data for this field; 
     * <code>false</code> otherwise.
     */
    public boolean hasStatType() {
        return presenceFlags[5];
    }

    /** 
     * Standard getter.
     */
    public String getIdentify() {
        return presenceFlags[10] ? identify : null;
    }
    /** 
     * Standard getter.
     */
    public int getReqUid() {
        return presenceFlags[6] ? reqUid : 0;
    }
    /** 
     * Standard getter.
     */
    public int getStatType() {
        // Returns 0 when unset. Because stat_type is required, writeBytes throws before such a
        // default could be sent.
        return presenceFlags[5] ? statType : 0;
    }

    public QuickVoiceStatReq setChecksum(CheckSumInfo value) {
        checksum = value;
        presenceFlags[14] = true;
        return this;
    }
    
    public QuickVoiceStatReq setCallPage(String value) {
        callPage = value;
        presenceFlags[12] = true;
        return this;
    }
    public QuickVoiceStatReq setAckUid(int value) {
        ackUid = value;
        presenceFlags[7] = true;
        return this;
    }
    public QuickVoiceStatReq setCallType(String value) {
        callType = value;
        presenceFlags[9] = true;
        return this;
    }
    public QuickVoiceStatReq setChargeType(String value) {
        chargeType = value;
        presenceFlags[8] = true;
        return this;
    }
    public QuickVoiceStatReq setReqUid(int value) {
        reqUid = value;
        presenceFlags[6] = true;
        return this;
    }
    public QuickVoiceStatReq setStatType(int value) {
        statType = value;
        presenceFlags[5] = true;
        return this;
    }
    
    /**
     * Overrides the base getter to read this class's version field through slot 13.
     */
    @Override
    public String getVersion() {
        return presenceFlags[13] ? version2 : null;
    }
    /** 
     * Standard getter.
     */
    public int getAckUid() {
        return presenceFlags[7] ? ackUid : 0;
    }
    /** 
     * Standard getter.
     */
    public int getCallDuration() {
        return presenceFlags[11] ? callDuration : 0;
    }
    /** 
     * Standard getter.
     */
    public String getCallPage() {
        return presenceFlags[12] ? callPage : null;
    }
    /** 
     * Standard getter.
     */
    public String getCallType() {
        return presenceFlags[9] ? callType : null;
    }
    /** 
     * Standard getter.
     */
    public String getChargeType() {
        return presenceFlags[8] ? chargeType : null;
    }
    /** 
     * Standard getter.
     */
    public CheckSumInfo getChecksum() {
        return presenceFlags[14] ? checksum : null;
    }
    /**
     * Clear methods only drop the presence flag. The stored value stays, but the getters hide it
     * and writeBytes sends -1. stat_type and checksum have no clear methods because both are
     * required.
     */
    public QuickVoiceStatReq clearAckUid() {
        presenceFlags[7] = false;
        return this;
    }
    public QuickVoiceStatReq clearCallDuration() {
        presenceFlags[11] = false;
        return this;
    }
    public QuickVoiceStatReq clearCallPage() {
        presenceFlags[12] = false;
        return this;
    }
    public QuickVoiceStatReq clearCallType() {
        presenceFlags[9] = false;
        return this;
    }
    public QuickVoiceStatReq clearChargeType() {
        presenceFlags[8] = false;
        return this;
    }
    public QuickVoiceStatReq clearIdentify() {
        presenceFlags[10] = false;
        return this;
    }
    public QuickVoiceStatReq clearReqUid() {
        presenceFlags[6] = false;
        return this;
    }
    /**
     * <p>Checks the presence of data for this optional field.</p>
     * 
     * @return <code>true</code> if there 
     * is data for this field; 
     * <code>false</code> otherwise.
     */
    public boolean hasAckUid() {
        return presenceFlags[7];
    }

    /** 
     * Specialized deserialization operator for com.rentavik.weloapps.protocol.QuickVoiceStatReq
     */
    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception {
        super.readBytes(buffer);
        // Fields are read in this order: stat_type, req_uid, ack_uid, charge_type, call_type,
        // identify, call_duration, call_page, version, checksum. The order must match writeBytes
        // exactly.
        if(WireCodec.readInt(buffer) < 0) { WireCodec.throwMissingField("QuickVoiceStatReq.readBytes()", "stat_type"); }
        setStatType(WireCodec.readInt(buffer));
        // For an optional field, a negative marker clears the flag and no value follows. Any other
        // marker is followed by the value.
        if(WireCodec.readInt(buffer) < 0) { clearReqUid(); } else {
        setReqUid(WireCodec.readInt(buffer)); }
        if(WireCodec.readInt(buffer) < 0) { clearAckUid(); } else {
        setAckUid(WireCodec.readInt(buffer)); }
        if(WireCodec.readInt(buffer) < 0) { clearChargeType(); } else {
        setChargeType(WireCodec.readString(buffer)); }
        if(WireCodec.readInt(buffer) < 0) { clearCallType(); } else {
        setCallType(WireCodec.readString(buffer)); }
        if(WireCodec.readInt(buffer) < 0) { clearIdentify(); } else {
        setIdentify(WireCodec.readString(buffer)); }
        if(WireCodec.readInt(buffer) < 0) { clearCallDuration(); } else {
        setCallDuration(WireCodec.readInt(buffer)); }
        if(WireCodec.readInt(buffer) < 0) { clearCallPage(); } else {
        setCallPage(WireCodec.readString(buffer)); }
        if(WireCodec.readInt(buffer) < 0) { clearVersion(); } else {
        setVersion(WireCodec.readString(buffer)); }
        // A missing checksum is rejected here, just as a missing stat_type is rejected above.
        if(WireCodec.readInt(buffer) < 0) { WireCodec.throwMissingField("QuickVoiceStatReq.readBytes()", "checksum"); }
        setChecksum((CheckSumInfo) WireCodec.readNested(buffer, new CheckSumInfo()));
    }

    /**
     * Returns this class's type, so chained calls keep access to the QuickVoiceStatReq setters.
     */
    @Override
    public QuickVoiceStatReq setVersion(String value) {
        version2 = value;
        presenceFlags[13] = true;
        return this;
    }
    public QuickVoiceStatReq setCallDuration(int value) {
        callDuration = value;
        presenceFlags[11] = true;
        return this;
    }
    public QuickVoiceStatReq setIdentify(String value) {
        identify = value;
        presenceFlags[10] = true;
        return this;
    }
    
    
    @Override
    public boolean hasVersion() {
        return presenceFlags[13];
    }
    @Override
    public QuickVoiceStatReq clearVersion() {
        presenceFlags[13] = false;
        return this;
    }


    /** 
     * Specialized serialization operator for com.rentavik.weloapps.protocol.QuickVoiceStatReq
     */
    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception {
        super.writeBytes(buffer);
        // stat_type is required. Without it, writing stops right after the base fields.
        if(!hasStatType()) { WireCodec.throwMissingField("QuickVoiceStatReq.writeBytes()", "stat_type"); }
        buffer.putInt(1);
        WireCodec.writeInt(buffer, getStatType());
        // An unset optional field writes -1 alone. A set one writes 1 followed by its value.
        if(!hasReqUid()) {
        buffer.putInt(-1); } else {
        buffer.putInt(1);
        WireCodec.writeInt(buffer, getReqUid()); }
        if(!hasAckUid()) {
        buffer.putInt(-1); } else {
        buffer.putInt(1);
        WireCodec.writeInt(buffer, getAckUid()); }
        if(!hasChargeType()) {
        buffer.putInt(-1); } else {
        buffer.putInt(1);
        WireCodec.writeString(buffer, getChargeType()); }
        if(!hasCallType()) {
        buffer.putInt(-1); } else {
        buffer.putInt(1);
        WireCodec.writeString(buffer, getCallType()); }
        if(!hasIdentify()) {
        buffer.putInt(-1); } else {
        buffer.putInt(1);
        WireCodec.writeString(buffer, getIdentify()); }
        if(!hasCallDuration()) {
        buffer.putInt(-1); } else {
        buffer.putInt(1);
        WireCodec.writeInt(buffer, getCallDuration()); }
        if(!hasCallPage()) {
        buffer.putInt(-1); } else {
        buffer.putInt(1);
        WireCodec.writeString(buffer, getCallPage()); }
        // Relies on the overridden hasVersion and getVersion, so slot 13 decides what is sent.
        if(!hasVersion()) {
        buffer.putInt(-1); } else {
        buffer.putInt(1);
        WireCodec.writeString(buffer, getVersion()); }
        // The checksum goes last and is required. When it is missing, every other field is already
        // in the buffer at the point this throws.
        if(!hasChecksum()) { WireCodec.throwMissingField("QuickVoiceStatReq.writeBytes()", "checksum"); }
        buffer.putInt(1);
        WireCodec.writeNested(buffer, getChecksum());
    }
}
