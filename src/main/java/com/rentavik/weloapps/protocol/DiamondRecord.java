/*
 * Holds one diamond record (type, amount, goods or task id, creation time and sender uid) as a
 * WireCodec value with no uri of its own, each field tracked by a flag in presence slots 0 to 4.
 * writeBytes and readBytes walk the fields in the same fixed order, writing or expecting an int
 * marker of 1 before every value. All five fields are required, so a missing flag on write or a
 * negative marker on read is passed to throwMissingField. Getters return 0 or null while a field's
 * flag is unset, and there are no clear methods, so a field stays set once set.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class DiamondRecord
        extends WireCodec {

    // 钻石收入类型
    @SerializedName("type")
    private String type = null;

    // 钻石数额
    @SerializedName("amount")
    private int amount = 0;

    // 商品ID，或任务ID
    @SerializedName("goods_id")
    private String goodsId = null;

    // 创建时间
    @SerializedName("create_time")
    private int createTime = 0;

    // 赠送钻石用户ID
    @SerializedName("from_uid")
    private int fromUid = 0;

    /**
     * 创建默认的DiamondRecord对象
     */
    public DiamondRecord() {

        // There are five flags, one per field, at the indexes the setters use, and all of them
        // start false.
        this.presence = new boolean[5];
        for(int i=0;i<5;i++){
            presence[i] =  false;
        }
    }

    /**
     * 获取钻石数额
     */
    public int getAmount() {

        // Returns 0 rather than the stored amount until setAmount has run, so a real amount of 0
        // can only be told apart from unset through hasAmount.
        return presence[1] ? amount : 0;
    }

    /**
     * 设置钻石收入类型
     */
    public DiamondRecord setType(String value) {

        type = value;
        presence[0] = true;
        return this;
    }

    /**
     * 获取赠送钻石用户ID
     */
    public int getFromUid() {

        return presence[4] ? fromUid : 0;
    }

    /**
     * 获取商品ID，或任务ID
     */
    public String getGoodsId() {

        return presence[2] ? goodsId : null;
    }

    /**
     * 判断是否存在钻石数额
     */
    public boolean hasAmount() {

        return presence[1];
    }

    /**
     * 判断是否存在创建时间
     */
    public boolean hasCreateTime() {

        return presence[3];
    }

    /**
     * 判断是否存在赠送钻石用户ID
     */
    public boolean hasFromUid() {

        return presence[4];
    }

    /**
     * 判断是否存在商品ID，或任务ID
     */
    public boolean hasGoodsId() {

        return presence[2];
    }

    /**
     * 判断是否存在钻石收入类型
     */
    public boolean hasType() {

        return presence[0];
    }

    /**
     * 获取钻石收入类型
     */
    public String getType() {

        return presence[0] ? type : null;
    }

    /**
     * 设置钻石数额
     */
    public DiamondRecord setAmount(int value) {

        amount = value;
        presence[1] = true;
        return this;
    }

    /**
     * 设置赠送钻石用户ID
     */
    public DiamondRecord setFromUid(int value) {

        fromUid = value;
        presence[4] = true;
        return this;
    }

    /**
     * 获取创建时间
     */
    public int getCreateTime() {

        return presence[3] ? createTime : 0;
    }

    /**
     * 设置商品ID，或任务ID
     */
    public DiamondRecord setGoodsId(String value) {

        goodsId = value;
        presence[2] = true;
        return this;
    }

    /**
     * 设置创建时间
     */
    public DiamondRecord setCreateTime(int value) {

        createTime = value;
        presence[3] = true;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer iobuffer)
            throws PacketException {

        // The superclass reads its part first. The field order below must mirror writeBytes
        // exactly, because each readInt consumes the next int at the buffer's position.
        super.readBytes(iobuffer);

        // A negative marker for any field goes to throwMissingField, and a marker of 0 or more is
        // followed by the value itself.
        if(readInt(iobuffer)<0){
            throwMissingField("DiamondRecord.readBytes()", "type");
        }
        else{
            setType(readString(iobuffer));
        }

        if(readInt(iobuffer)<0){
            throwMissingField("DiamondRecord.readBytes()", "amount");
        }
        else{
            setAmount(readInt(iobuffer));
        }

        if(readInt(iobuffer)<0){
            throwMissingField("DiamondRecord.readBytes()", "goods_id");
        }
        else{
            setGoodsId(readString(iobuffer));
        }

        if(readInt(iobuffer)<0){
            throwMissingField("DiamondRecord.readBytes()", "create_time");
        }
        else{
            setCreateTime(readInt(iobuffer));
        }

        if(readInt(iobuffer)<0){
            throwMissingField("DiamondRecord.readBytes()", "from_uid");
        }
        else{
            setFromUid(readInt(iobuffer));
        }
    }

    @Override
    public void writeBytes(ByteBuffer iobuffer)
            throws PacketException {

        super.writeBytes(iobuffer);

        // Each required field is checked before its marker and value are written, keeping the
        // order type, amount, goods_id, create_time, from_uid.
        if(!hasType()){
            throwMissingField("DiamondRecord.writeBytes()", "type");
        }

        iobuffer.putInt(1);
        writeString(iobuffer, getType());

        if(!hasAmount()){
            throwMissingField("DiamondRecord.writeBytes()", "amount");
        }

        iobuffer.putInt(1);
        writeInt(iobuffer, getAmount());

        if(!hasGoodsId()){
            throwMissingField("DiamondRecord.writeBytes()", "goods_id");
        }

        iobuffer.putInt(1);
        writeString(iobuffer, getGoodsId());

        if(!hasCreateTime()){
            throwMissingField("DiamondRecord.writeBytes()", "create_time");
        }

        iobuffer.putInt(1);
        writeInt(iobuffer, getCreateTime());

        if(!hasFromUid()){
            throwMissingField("DiamondRecord.writeBytes()", "from_uid");
        }

        iobuffer.putInt(1);
        writeInt(iobuffer, getFromUid());
    }
}
