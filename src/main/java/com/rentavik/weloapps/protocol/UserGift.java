/*
 * Describes a gift given to a user as a WireCodec value with no uri: a required uid plus an
 * optional gift id and count, flagged in presence slots 0 to 2. writeBytes writes the uid with a
 * marker of 1 and each optional field as -1, or as 1 plus the value. readBytes reads them back in
 * the same order, clearing the optional flags on negative markers. Getters return 0 for any unset
 * field.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class UserGift
        extends WireCodec {

    // 被赠送礼物的用户id
    @SerializedName("uid")
    private int uid = 0;

    // 礼物id
    @SerializedName("gift_id")
    private int giftId = 0;

    // 礼物数量
    @SerializedName("count")
    private int count = 0;

    /**
     * 创建默认的UserGift对象
     */
    public UserGift() {

        // Slot 0 is uid, slot 1 gift id and slot 2 count. All start false, so the uid must be set
        // before writeBytes will accept the object.
        this.presence = new boolean[3];
        for(int i=0;i<3;i++){
            presence[i] =  false;
        }
    }

    /**
     * 设置礼物数量
     */
    public UserGift setCount(int value) {

        count = value;
        presence[2] = true;
        return this;
    }

    /**
     * 设置礼物id
     */
    public UserGift setGiftId(int value) {

        giftId = value;
        presence[1] = true;
        return this;
    }

    /**
     * 设置被赠送礼物用户ID
     */
    public UserGift setUid(int value) {

        uid = value;
        presence[0] = true;
        return this;
    }

    /**
     * 获取礼物ID
     */
    public int getGiftId() {

        return presence[1] ? giftId : 0;
    }

    /**
     * 判断是否存在礼物数量
     */
    public boolean hasCount() {

        return presence[2];
    }

    /**
     * 判断是否存在礼物ID
     */
    public boolean hasGiftId() {

        return presence[1];
    }

    /**
     * 判断是否存在被赠送礼物用户ID
     */
    public boolean hasUid() {

        return presence[0];
    }

    /**
     * 获取被赠送礼物用户ID
     */
    public int getUid() {

        return presence[0] ? uid : 0;
    }

    /**
     * 清空礼物数量
     */
    public UserGift clearCount() {

        presence[2] = false;
        return this;
    }

    /**
     * 清空礼物ID
     */
    public UserGift clearGiftId() {

        presence[1] = false;
        return this;
    }

    /**
     * 获取礼物数量
     */
    public int getCount() {

        return presence[2] ? count : 0;
    }

    @Override
    public void readBytes(ByteBuffer iobuffer)
            throws PacketException {

        super.readBytes(iobuffer);

        if(readInt(iobuffer)<0){
            throwMissingField("UserGift.readBytes()", "uid");
        }
        else{
            setUid(readInt(iobuffer));
        }

        // A negative marker clears gift id without reading a value, so the next readInt takes the
        // count marker.
        if(readInt(iobuffer) < 0){
            clearGiftId();
        }
        else{
            setGiftId(readInt(iobuffer));
        }

        if(readInt(iobuffer) < 0){
            clearCount();
        }
        else{
            setCount(readInt(iobuffer));
        }
    }

    @Override
    public void writeBytes(ByteBuffer iobuffer)
            throws PacketException {

        super.writeBytes(iobuffer);

        if(!hasUid()){
            throwMissingField("UserGift.writeBytes()", "uid");
        }

        iobuffer.putInt(1);
        writeInt(iobuffer, getUid());

        // Writing -1 here lets the reader skip gift id. For example, with only uid set, the
        // sequence after the superclass part is 1, uid, -1, -1.
        if(!hasGiftId()){
            iobuffer.putInt(-1);
        }
        else{
            iobuffer.putInt(1);
            writeInt(iobuffer, getGiftId());
        }

        if(!hasCount()){
            iobuffer.putInt(-1);
        }
        else{
            iobuffer.putInt(1);
            writeInt(iobuffer, getCount());
        }
    }
}
