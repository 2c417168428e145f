/*
 * Requests an IP place lookup as a Packet with a fixed uri whose only field is a required nested
 * CheckSumInfo, tracked in presence slot 5. writeBytes writes the superclass part, then a marker
 * of 1 and the nested checksum. readBytes reads the same, filling a new CheckSumInfo through
 * readNested. A missing checksum on either side is passed to throwMissingField.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetIpPlaceReq
        extends Packet {

    // checksum解析类
    @SerializedName("checksum")
    private CheckSumInfo checksum = null;

    /**
     * 创建默认的GetIpPlaceReq对象
     */
    public GetIpPlaceReq() {

        this.presence = new boolean[6];
        for(int i=0;i<6;i++){
            presence[i] =  false;
        }
        setUri(0x3F7);
    }

    @Override
    public void readBytes(ByteBuffer iobuffer)
            throws PacketException {

        super.readBytes(iobuffer);

        if(readInt(iobuffer)<0){
            throwMissingField("GetIPPlaceReq.readBytes()", "checksum");
        }else{
            this.setChecksum((CheckSumInfo)readNested(iobuffer, new CheckSumInfo()));
        }

    }

    @Override
    public void writeBytes(ByteBuffer iobuffer)
            throws PacketException {

        super.writeBytes(iobuffer);

        if(!this.hasChecksum()){
            throwMissingField("GetIPPlaceReq.writeBytes()", "checksum");
        }else{
            iobuffer.putInt(1);
            writeNested(iobuffer, this.getChecksum());
        }

    }

    /**
     * 设置checksum解析类
     */
    public GetIpPlaceReq setChecksum(CheckSumInfo checkSumInfo) {
        this.checksum = checkSumInfo;
        presence[5] = true;
        return this;
    }

    /**
     * 获取cheksum解析类
     */
    public CheckSumInfo getChecksum(){

        // Returns null until setChecksum has run, regardless of what the field holds.
        return presence[5] ? this.checksum : null;
    }

    /**
     * 判断是否存在checksum解析类
     */
    public boolean hasChecksum(){
        return presence[5];
    }
}
