/*
 * Returns a VIP end time as a Packet with a fixed uri: an optional result code in presence slot 5
 * and an optional end time in slot 6. After the superclass part, writeBytes emits each field as -1
 * when unset, or 1 and the value when set, in the order result then end time. readBytes reads the
 * same order and clears a flag on a negative marker. Neither field goes to throwMissingField, and
 * getters return 0 for anything unset.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class VipEndTimeAck
        extends Packet {

    // 错误码
    @SerializedName("result")
    private int result = 0;

    // vip结束时间
    @SerializedName("end_time")
    private int endTime = 0;

    /**
     * 创建默认的VipEndTimeAck对象
     */
    public VipEndTimeAck() {

        this.presence = new boolean[7];
        for(int i=0;i<7;i++){
            presence[i] =  false;
        }
        setUri(0x7DE);
    }

    @Override
    public void readBytes(ByteBuffer iobuffer)
            throws PacketException {

        super.readBytes(iobuffer);

        if(readInt(iobuffer) < 0){
            clearResult();
        }
        else{
            setResult(readInt(iobuffer));
        }

        if(readInt(iobuffer) < 0){
            // With a negative marker no end time value follows, and the flag is cleared even if an
            // earlier setEndTime had raised it.
            clearEndTime();
        }
        else{
            setEndTime(readInt(iobuffer));
        }
    }

    @Override
    public void writeBytes(ByteBuffer iobuffer)
            throws PacketException {

        super.writeBytes(iobuffer);

        if(!hasResult()){
            iobuffer.putInt(-1);
        }
        else{
            iobuffer.putInt(1);
            writeInt(iobuffer, getResult());
        }

        if(!hasEndTime()){
            iobuffer.putInt(-1);
        }
        else{
            iobuffer.putInt(1);
            writeInt(iobuffer, getEndTime());
        }
    }

    /**
     * 设置vip结束时间
     */
    public VipEndTimeAck setEndTime(int value) {

        endTime = value;
        presence[6] = true;
        return this;
    }

    /**
     * 设置错误码
     */
    public VipEndTimeAck setResult(int value) {

        result = value;
        presence[5] = true;
        return this;
    }

    /**
     * 清空vip结束时间
     */
    public VipEndTimeAck clearEndTime() {

        presence[6] = false;
        return this;
    }

    /**
     * 清空错误码
     */
    public VipEndTimeAck clearResult() {

        presence[5] = false;
        return this;
    }

    /**
     * 获取vip结束时间
     */
    public int getEndTime() {

        // Returns 0 both when unset and when the sent end time is 0, so check hasEndTime to tell
        // them apart.
        return presence[6] ? endTime : 0;
    }

    /**
     * 判断是否存在vip结束时间
     */
    public boolean hasEndTime() {

        return presence[6];
    }

    /**
     * 判断是否存在错误码
     */
    public boolean hasResult() {

        return presence[5];
    }

    /**
     * 获取错误码
     */
    public int getResult() {

        return presence[5] ? result : 0;
    }
}
