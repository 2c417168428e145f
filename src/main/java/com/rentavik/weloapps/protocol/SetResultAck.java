/*
 * Carries one optional result code as a Packet with a fixed uri, tracked in presence slot 5.
 * writeBytes appends -1 when no result is set, or 1 and the value when it is. readBytes mirrors
 * this after the superclass part, clearing the flag on any negative marker.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class SetResultAck
        extends Packet {

    // 错误码
    @SerializedName("result")
    private int result = 0;

    /**
     * 创建默认的SetResultAck对象
     */
    public SetResultAck() {

        this.presence = new boolean[6];
        for(int i=0;i<6;i++){
            presence[i] =  false;
        }
        setUri(0x804);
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
    }

    /**
     * 设置错误码
     */
    public SetResultAck setResult(int value) {

        result = value;
        presence[5] = true;
        return this;
    }

    /**
     * 清空错误码
     */
    public SetResultAck clearResult() {

        // Only the flag is reset. The stored result is kept, but getResult returns 0 from then on.
        presence[5] = false;
        return this;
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
