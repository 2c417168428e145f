/*
 * Reports a client IP as a Packet with a fixed uri: an optional result code in presence slot 5 and
 * a required ip string in slot 6. After the superclass part, writeBytes emits the result as -1, or
 * as 1 plus the value, then the ip behind a marker of 1, passing a missing ip to
 * throwMissingField. readBytes consumes the same fields in the same order. Getters fall back to 0
 * and null when flags are unset.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetClientIpAck
        extends Packet {

    // 错误码
    @SerializedName("result")
    private int result = 0;

    // ip
    @SerializedName("ip")
    private String ip = null;

    /**
     * 创建默认的GetClientIpAck对象
     */
    public GetClientIpAck() {

        this.presence = new boolean[7];
        for(int i=0;i<7;i++){
            presence[i] =  false;
        }
        setUri(0x3F4);
    }

    @Override
    public void readBytes(ByteBuffer iobuffer)
            throws PacketException {

        super.readBytes(iobuffer);

        if(readInt(iobuffer)<0){
            clearResult();
        }
        else{
            setResult(readInt(iobuffer));
        }

        // Unlike the result, ip is required, so a negative marker is handed to throwMissingField
        // rather than clearing the flag.
        if(readInt(iobuffer)<0){
            throwMissingField("GetClientIpAck.readBytes()", "ip");
        }
        else{
            setIp(readString(iobuffer));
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

        if(!hasIp()){
            throwMissingField("GetClientIpAck.writeBytes()", "ip");
        }

        iobuffer.putInt(1);
        writeString(iobuffer, getIp());
    }

    /**
     * 设置ip
     */
    public GetClientIpAck setIp(String value) {

        ip = value;
        presence[6] = true;
        return this;
    }

    /**
     * 设置错误码
     */
    public GetClientIpAck setResult(int value) {

        result = value;
        presence[5] = true;
        return this;
    }

    /**
     * 清空错误码
     */
    public GetClientIpAck clearResult() {

        // Only the flag drops. The old result stays in the field, but getResult returns 0.
        presence[5] = false;
        return this;
    }

    /**
     * 判断是否存在IP
     */
    public boolean hasIp() {

        return presence[6];
    }

    /**
     * 判断是否存在错误码
     */
    public boolean hasResult() {

        return presence[5];
    }

    /**
     * 获取IP
     */
    public String getIp() {

        return presence[6] ? ip : null;
    }

    /**
     * 获取错误码
     */
    public int getResult() {

        return presence[5] ? result : 0;
    }
}
