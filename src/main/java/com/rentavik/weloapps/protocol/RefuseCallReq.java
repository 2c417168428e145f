/*
 * Refuses a call as a Packet with a fixed uri, carrying a required target uid in presence slot 5
 * and a required nested CheckSumInfo in slot 6. After the superclass part, writeBytes emits the
 * uid and then the checksum, each behind a marker of 1, and readBytes consumes them in the same
 * order. An absent field on write or a negative marker on read goes to throwMissingField. There
 * are no clear methods, so a field stays set once set.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class RefuseCallReq
        extends Packet {

    // 目标用户id
    @SerializedName("target_uid")
    private int targetUid = 0;

    // checksum解析类
    @SerializedName("checksum")
    private CheckSumInfo checksum = null;

    /**
     * 创建默认的RefuseCallReq对象
     */
    public RefuseCallReq() {

        this.presence = new boolean[7];
        for(int i=0;i<7;i++){
            presence[i] =  false;
        }
        setUri(0x8A4);
    }

    @Override
    public void readBytes(ByteBuffer iobuffer)
            throws PacketException {

        super.readBytes(iobuffer);

        // The uid must be read before the checksum to mirror writeBytes, because fields carry no
        // tags and are matched only by position.
        if(readInt(iobuffer)<0){
            throwMissingField("RefuseCallReq.readBytes()", "target_uid");
        }
        else{
            setTargetUid(readInt(iobuffer));
        }

        if(readInt(iobuffer)<0){
            throwMissingField("RefuseCallReq.readBytes()", "checksum");
        }else{
            this.setChecksum((CheckSumInfo)readNested(iobuffer, new CheckSumInfo()));
        }
    }

    @Override
    public void writeBytes(ByteBuffer iobuffer)
            throws PacketException {

        super.writeBytes(iobuffer);

        if(!hasTargetUid()){
            throwMissingField("RefuseCallReq.writeBytes()", "target_uid");
        }

        iobuffer.putInt(1);
        writeInt(iobuffer, getTargetUid());

        if(!this.hasChecksum()){
            throwMissingField("RefuseCallReq.writeBytes()", "checksum");
        }else{
            iobuffer.putInt(1);
            writeNested(iobuffer, this.getChecksum());
        }

    }

    /**
     * 设置checksum解析类
     */
    public RefuseCallReq setChecksum(CheckSumInfo checkSumInfo) {
        this.checksum = checkSumInfo;
        presence[6] = true;
        return this;
    }

    /**
     * 设置目标用户id
     */
    public RefuseCallReq setTargetUid(int value) {

        targetUid = value;
        presence[5] = true;
        return this;
    }

    /**
     * 获取checksum解析类
     */
    public CheckSumInfo getChecksum(){

        return presence[6] ? this.checksum : null;
    }

    /**
     * 判断是否存在checksum解析类
     */
    public boolean hasChecksum(){
        return presence[6];
    }

    /**
     * 判断是否存在目标用户id
     */
    public boolean hasTargetUid() {

        return presence[5];
    }

    /**
     * 获取目标用户id
     */
    public int getTargetUid() {

        // Returns 0 until setTargetUid runs, so a real uid of 0 can only be told apart from unset
        // through hasTargetUid.
        return presence[5] ? targetUid : 0;
    }
}
