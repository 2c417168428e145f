/*
 * Carries an order-creation request as a Packet: pay type, amount, optional goods id and currency,
 * and a nested CheckSumInfo, each tracked by a flag in slots 5 to 9 of the inherited presence
 * array. writeBytes first lets the superclass write its part, then emits each field in a fixed
 * order as an int marker (1 present, -1 absent) followed by the value. readBytes consumes the same
 * sequence in the same order, so the two methods must change together. Pay type, amount and
 * checksum are required on both sides, while goods id and currency may be absent. Getters return 0
 * or null whenever the matching flag is unset.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class CreateOrderReq extends Packet {

    // 商品类型
    @SerializedName("pay_type")
    private int payType = 0;

    // 商品金额
    @SerializedName("amount")
    private int amount = 0;

    // 商品ID
    @SerializedName("goods_id")
    private String goodsId = null;

    // 货币类型
    @SerializedName("currency")
    private String currency = null;

    // checksum解析类
    @SerializedName("checksum")
    private CheckSumInfo checksum = null;

    /**
     * 创建默认的CreateOrderReq对象
     */
    public CreateOrderReq() {

        // Ten slots are allocated, but this class's setters only use slots 5 to 9, and the loop
        // leaves every flag false, so no field counts as set until its setter runs.
        this.presence = new boolean[10];
        for(int i=0;i<10;i++){
            presence[i] =  false;
        }
        setUri(0x7F5);
    }

    @Override
    public void readBytes(ByteBuffer iobuffer)
            throws PacketException {

        super.readBytes(iobuffer);

        // Each field is preceded by an int marker. Any negative value means absent, and zero or
        // more means the value follows. For pay_type, a negative marker is handed to
        // throwMissingField instead of leaving the field unset.
        if(readInt(iobuffer)<0){
            throwMissingField("CreateOrderReq.readBytes()", "pay_type");
        }
        else{
            setPayType(readInt(iobuffer));
        }

        if(readInt(iobuffer)<0){
            throwMissingField("CreateOrderReq.readBytes()", "amount");
        }
        else{
            setAmount(readInt(iobuffer));
        }

        // Goods id is optional. A negative marker clears its flag and no string is read, so the
        // next readInt takes the currency marker.
        if(readInt(iobuffer) < 0){
            clearGoodsId();
        }
        else{
            setGoodsId(readString(iobuffer));
        }

        if(readInt(iobuffer) < 0){
            clearCurrency();
        }
        else{
            setCurrency(readString(iobuffer));
        }

        if(readInt(iobuffer)<0){
            throwMissingField("CreateOrderReq.readBytes()", "checksum");
        }
        else{
            // A fresh CheckSumInfo is passed to readNested to be filled, and the returned object
            // is cast back and stored as the checksum.
            this.setChecksum((CheckSumInfo)readNested(iobuffer, new CheckSumInfo()));
        }

    }

    @Override
    public void writeBytes(ByteBuffer iobuffer)
            throws PacketException {

        // The superclass part is written first, matching the order in which readBytes reads it
        // back.
        super.writeBytes(iobuffer);

        if(!hasPayType()){
            throwMissingField("CreateOrderReq.writeBytes()", "pay_type");
        }

        iobuffer.putInt(1);
        writeInt(iobuffer, getPayType());

        if(!hasAmount()){
            throwMissingField("CreateOrderReq.writeBytes()", "amount");
        }
        iobuffer.putInt(1);
        writeInt(iobuffer, getAmount());

        // Optional fields write -1 as the absent marker so the reader can skip them. For example,
        // with no goods id the stream gets -1 and then goes straight to the currency marker.
        if(!hasGoodsId()){
            iobuffer.putInt(-1);
        }
        else{
            iobuffer.putInt(1);
            writeString(iobuffer, getGoodsId());
        }

        if(!hasCurrency()){
            iobuffer.putInt(-1);
        }
        else{
            iobuffer.putInt(1);
            writeString(iobuffer, getCurrency());
        }

        if(!hasChecksum()){
            throwMissingField("CreateOrderReq.writeBytes()", "checksum");
        }else{
            iobuffer.putInt(1);
            writeNested(iobuffer, getChecksum());
        }
    }

    /**
     * 设置商品类型
     */
    public CreateOrderReq setPayType(int value) {

        payType = value;
        presence[5] = true;
        return this;
    }

    /**
     * 设置checksum解析类
     */
    public CreateOrderReq setChecksum(CheckSumInfo checkSumInfo) {
        this.checksum = checkSumInfo;
        presence [9] = true;
        return this;
    }

    /**
     * 设置货币类型
     */
    public CreateOrderReq setCurrency(String value) {

        currency = value;
        presence[8] = true;
        return this;
    }

    /**
     * 设置购买商品的费用
     */
    public CreateOrderReq setAmount(int value) {

        amount = value;
        presence[6] = true;
        return this;
    }

    /**
     * 获取购买商品的费用
     */
    public int getAmount() {

        return presence[6] ? amount : 0;
    }

    /**
     * 获取cheksum解析类
     */
    public CheckSumInfo getChecksum(){

        return presence[9] ? checksum : null;
    }

    /**
     * 清空货币类型
     */
    public CreateOrderReq clearCurrency() {

        presence[8] = false;
        return this;
    }

    /**
     * 清空app goods id，即商品ID
     */
    public CreateOrderReq clearGoodsId() {

        // Only the flag is reset. goodsId keeps its old string, but getGoodsId hides it by
        // returning null.
        presence[7] = false;
        return this;
    }

    /**
     * 获取货币类型
     */
    public String getCurrency() {

        return presence[8] ? currency : null;
    }

    /**
     * 获取商品ID
     */
    public String getGoodsId() {

        return presence[7] ? goodsId : null;
    }

    /**
     * 判断是否存在购买费用字段
     */
    public boolean hasAmount() {

        return presence[6];
    }

    /**
     * 判断是否存在 cheksum解析类
     */
    public boolean hasChecksum(){

        return presence[9];
    }

    /**
     * 判断是否存在货币类型
     */
    public boolean hasCurrency() {

        return presence[8];
    }

    /**
     * 判断是否存在app goods id，即商品ID
     */
    public boolean hasGoodsId() {

        return presence[7];
    }

    /**
     * 判断是否存在商品类型
     */
    public boolean hasPayType() {

        return presence[5];
    }

    /**
     * 获取商品类型
     */
    public int getPayType() {

        return presence[5] ? payType : 0;
    }

    /**
     * 设置app goods id，即商品ID
     */
    public CreateOrderReq setGoodsId(String value) {

        goodsId = value;
        presence[7] = true;
        return this;
    }
}
