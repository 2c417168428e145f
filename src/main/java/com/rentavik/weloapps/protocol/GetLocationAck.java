/*
 * Returns a location answer as a Packet with a fixed uri: an optional result code and optional
 * country, state and city strings in presence slots 5 to 8. Every field is optional, so writeBytes
 * writes -1 for an absent one and 1 plus the value otherwise, in the order result, country, state,
 * city. readBytes clears or sets each field in that same order. No field here goes to
 * throwMissingField, and getters yield 0 or null for anything not sent.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetLocationAck
        extends Packet {

    // 错误码
    @SerializedName("result")
    private int result = 0;

    // 国家
    @SerializedName("loc_country")
    private String locCountry = null;

    // 州/地区
    @SerializedName("loc_state")
    private String locState = null;

    // 城市
    @SerializedName("loc_city")
    private String locCity = null;

    /**
     * 创建默认的GetLocationAck对象
     */
    public GetLocationAck() {

        this.presence = new boolean[9];
        for(int i=0;i<9;i++){
            presence[i] =  false;
        }
        setUri(0x3F8);
    }

    @Override
    public void readBytes(ByteBuffer iobuffer)
            throws PacketException {

        super.readBytes(iobuffer);

        // Each negative marker clears the flag and reads no value, so the next readInt is already
        // the following field's marker. For example, the sequence -1, 1, country text, -1, -1
        // leaves only the country set.
        if(readInt(iobuffer)<0){
            clearResult();
        }
        else{
            setResult(readInt(iobuffer));
        }

        if(readInt(iobuffer)<0){
            clearLocCountry();
        }
        else{
            setLocCountry(readString(iobuffer));
        }

        if(readInt(iobuffer)<0){
            clearLocState();
        }
        else{
            setLocState(readString(iobuffer));
        }

        if(readInt(iobuffer)<0){
            clearLocCity();
        }
        else{
            setLocCity(readString(iobuffer));
        }
    }

    @Override
    public void writeBytes(ByteBuffer iobuffer)
            throws PacketException {

        super.writeBytes(iobuffer);

        // The write order must match readBytes field by field, since fields carry no tags and the
        // reader knows each value only by its position.
        if(!hasResult()){
            iobuffer.putInt(-1);
        }
        else{
            iobuffer.putInt(1);
            writeInt(iobuffer, getResult());
        }

        if(!hasLocCountry()){
            iobuffer.putInt(-1);
        }
        else{
            iobuffer.putInt(1);
            writeString(iobuffer, getLocCountry());
        }

        if(!hasLocState()){
            iobuffer.putInt(-1);
        }
        else{
            iobuffer.putInt(1);
            writeString(iobuffer, getLocState());
        }

        if(!hasLocCity()){
            iobuffer.putInt(-1);
        }
        else{
            iobuffer.putInt(1);
            writeString(iobuffer, getLocCity());
        }
    }

    /**
     * 设置城市
     */
    public GetLocationAck setLocCity(String value) {

        locCity = value;
        presence[8] = true;
        return this;
    }

    /**
     * 设置错误码
     */
    public GetLocationAck setResult(int value) {

        result = value;
        presence[5] = true;
        return this;
    }

    /**
     * 设置州/地区
     */
    public GetLocationAck setLocState(String value) {

        locState = value;
        presence[7] = true;
        return this;
    }

    /**
     * 清空城市
     */
    public GetLocationAck clearLocCity() {

        // Clearing resets only the flag. locCity keeps its old text, but getLocCity returns null.
        presence[8] = false;
        return this;
    }

    /**
     * 清空国家
     */
    public GetLocationAck clearLocCountry() {

        presence[6] = false;
        return this;
    }

    /**
     * 清空州/地区
     */
    public GetLocationAck clearLocState() {

        presence[7] = false;
        return this;
    }

    /**
     * 清空错误码
     */
    public GetLocationAck clearResult() {

        presence[5] = false;
        return this;
    }

    /**
     * 判断是否存在城市
     */
    public boolean hasLocCity() {

        return presence[8];
    }

    /**
     * 判断是否存在国家
     */
    public boolean hasLocCountry() {

        return presence[6];
    }

    /**
     * 判断是否存在州/地区
     */
    public boolean hasLocState() {

        return presence[7];
    }

    /**
     * 判断是否存在错误码
     */
    public boolean hasResult() {

        return presence[5];
    }

    /**
     * 获取城市
     */
    public String getLocCity() {

        return presence[8] ? locCity : null;
    }

    /**
     * 获取国家
     */
    public String getLocCountry() {

        return presence[6] ? locCountry : null;
    }

    /**
     * 获取州/地区
     */
    public String getLocState() {

        return presence[7] ? locState : null;
    }

    /**
     * 获取错误码
     */
    public int getResult() {

        // Returns 0 both for an unset result and for a result of 0, and hasResult tells the two
        // apart.
        return presence[5] ? result : 0;
    }

    /**
     * 设置国家
     */
    public GetLocationAck setLocCountry(String value) {

        locCountry = value;
        presence[6] = true;
        return this;
    }
}
