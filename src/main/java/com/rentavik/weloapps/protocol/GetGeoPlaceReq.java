package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

/**
 * Request with uri 1007 carrying language, loc_x, loc_y, detail and checksum. All five are
 * required: writing or reading without any one of them throws.
 */
public class GetGeoPlaceReq extends Packet {
    
    @SerializedName("language")
    private String language = null;
    @SerializedName("loc_x")
    private int locX = 0;
    @SerializedName("loc_y")
    private int locY = 0;
    @SerializedName("detail")
    private int detail = 0;
    @SerializedName("checksum")
    private CheckSumInfo checksum = null;
    
    public GetGeoPlaceReq() {
        // This class uses presence slots 5 to 9: language at 5, loc_x at 6, loc_y at 7, detail at
        // 8 and checksum at 9. The array is sized 10 so that slot 9 fits.
        presenceFlags = new boolean[10];
        for(int i = 0; i < 10; ++i) {
            presenceFlags[i] = false;
        }
        setUri(1007);
    }
    
    public GetGeoPlaceReq setChecksum(CheckSumInfo value) {
        checksum = value;
        presenceFlags[9] = true;
        return this;
    }
    
    /** 
     * Specialized serialization operator for com.rentavik.weloapps.protocol.GetGeoPlaceReq
     */
    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception {
        // Base fields come first. readBytes calls super.readBytes first in the same way, so both
        // sides stay aligned.
        super.writeBytes(buffer);
        // Every field must be set. A missing field stops writing through throwMissingField, and a
        // present field is preceded by the marker 1. The field order here must match readBytes
        // exactly.
        if(!hasLanguage()) { WireCodec.throwMissingField("GetGeoPlaceReq.writeBytes()", "language"); }
        buffer.putInt(1);
        WireCodec.writeString(buffer, getLanguage());
        if(!hasLocX()) { WireCodec.throwMissingField("GetGeoPlaceReq.writeBytes()", "loc_x"); }
        buffer.putInt(1);
        WireCodec.writeInt(buffer, getLocX());
        if(!hasLocY()) { WireCodec.throwMissingField("GetGeoPlaceReq.writeBytes()", "loc_y"); }
        buffer.putInt(1);
        WireCodec.writeInt(buffer, getLocY());
        if(!hasDetail()) { WireCodec.throwMissingField("GetGeoPlaceReq.writeBytes()", "detail"); }
        buffer.putInt(1);
        WireCodec.writeInt(buffer, getDetail());
        // The checksum goes last, so when it is missing the earlier fields are already in the
        // buffer.
        if(!hasChecksum()) { WireCodec.throwMissingField("GetGeoPlaceReq.writeBytes()", "checksum"); }
        buffer.putInt(1);
        WireCodec.writeNested(buffer, getChecksum());
    }

    /** 
     * Standard optional-field method
     */
    public GetGeoPlaceReq setLanguage(String value) {
        language = value;
        presenceFlags[5] = true;
        return this;
    }
    
    /** 
     * Standard optional-field method
     */
    public GetGeoPlaceReq setDetail(int value) {
        detail = value;
        presenceFlags[8] = true;
        return this;
    }
    
    /** 
     * Standard optional-field method
     */
    public GetGeoPlaceReq setLocX(int value) {
        locX = value;
        presenceFlags[6] = true;
        return this;
    }
    
    /** 
     * Standard optional-field method
     */
    public GetGeoPlaceReq setLocY(int value) {
        locY = value;
        presenceFlags[7] = true;
        return this;
    }
    
    /** 
     * Standard getter.
     */
    public CheckSumInfo getChecksum() {
        // Returns null while the flag is unset, even if a value was stored earlier.
        return presenceFlags[9] ? checksum : null;
    }
    /** 
     * Standard getter.
     */
    public int getDetail() {
        // An unset detail reads as 0, the same as an explicit 0, so use hasDetail to tell them
        // apart.
        return presenceFlags[8] ? detail : 0;
    }
    
    /**
     * <p>Checks the presence of data for this optional field.</p>
     * 
     * @return <code>true</code> if there 
     * is data for this field; 
     * <code>false</code> otherwise.
     */
    public boolean hasChecksum() {
        return presenceFlags[9];
    }

    /**
     * <p>Checks the presence of data for this optional field.</p>
     * 
     * @return <code>true</code> if there 
     * is data for this field; 
     * <code>false</code> otherwise.
     */
    public boolean hasDetail() {
        return presenceFlags[8];
    }

    /**
     * <p>Checks the presence of data for this optional field.</p>
     * 
     * @return <code>true</code> if there 
     * is data for this field; 
     * <code>false</code> otherwise.
     */
    public boolean hasLanguage() {
        return presenceFlags[5];
    }

    /**
     * <p>Checks the presence of data for this optional field.</p>
     * 
     * @return <code>true</code> if there 
     * is data for this field; 
     * <code>false</code> otherwise.
     */
    public boolean hasLocX() {
        return presenceFlags[6];
    }

    /**
     * <p>Checks the presence of data for this optional field.</p>
     * 
     * @return <code>true</code> if there 
     * is data for this field; 
     * <code>false</code> otherwise.
     */
    public boolean hasLocY() {
        return presenceFlags[7];
    }

    /** 
     * Standard getter.
     */
    public String getLanguage() {
        return presenceFlags[5] ? language : null;
    }
    /** 
     * Standard getter.
     */
    public int getLocX() {
        return presenceFlags[6] ? locX : 0;
    }
    /** 
     * Standard getter.
     */
    public int getLocY() {
        return presenceFlags[7] ? locY : 0;
    }

    
    /** 
     * Specialized deserialization operator for com.rentavik.weloapps.protocol.GetGeoPlaceReq
     */
    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception {
        super.readBytes(buffer);
        // A negative marker means the field was left out. Because every field here is required,
        // that is rejected rather than cleared.
        if(WireCodec.readInt(buffer) < 0) { WireCodec.throwMissingField("GetGeoPlaceReq.readBytes()", "language"); }
        setLanguage(WireCodec.readString(buffer));
        if(WireCodec.readInt(buffer) < 0) { WireCodec.throwMissingField("GetGeoPlaceReq.readBytes()", "loc_x"); }
        setLocX(WireCodec.readInt(buffer));
        if(WireCodec.readInt(buffer) < 0) { WireCodec.throwMissingField("GetGeoPlaceReq.readBytes()", "loc_y"); }
        setLocY(WireCodec.readInt(buffer));
        if(WireCodec.readInt(buffer) < 0) { WireCodec.throwMissingField("GetGeoPlaceReq.readBytes()", "detail"); }
        setDetail(WireCodec.readInt(buffer));
        if(WireCodec.readInt(buffer) < 0) { WireCodec.throwMissingField("GetGeoPlaceReq.readBytes()", "checksum"); }
        // A new CheckSumInfo is passed in as the target on every read.
        setChecksum((CheckSumInfo) WireCodec.readNested(buffer, new CheckSumInfo()));
    }
}
