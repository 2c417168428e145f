/*
 * Match request packet with five fields in presence slots 5 to 9: a required int retry_num, an
 * optional int prefer_gender, optional booleans isGuide and forceRobot, and a required nested
 * CheckSumInfo checksum. After the superclass part, readBytes and writeBytes walk these fields in
 * that fixed order, each behind an int marker. A missing required field goes to throwMissingField.
 * An absent optional field is cleared on read and written as a lone -1. Getters return 0, false or
 * null for absent fields.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class QuickVoiceMatchReq extends Packet {

    public QuickVoiceMatchReq() {
        // Ten flags are allocated because the highest slot used here is 9, for checksum; this
        // class never touches slots 0 to 4.
        presence = new boolean[10];
        for (int i = 0; i < 10; i++) {
            presence[i] = false;
        }
        setUri(2041);
    }

    @Override
    public void readBytes(ByteBuffer bb) throws ProtocolException {
        super.readBytes(bb);

        if (WireCodec.readInt(bb) < 0) {
            WireCodec.throwMissingField("QuickVoiceMatchReq.readBytes()", "retry_num");
        }
        setRetryNum(WireCodec.readInt(bb));

        // The three optional fields from here on share one pattern: a negative marker clears the
        // flag and no value is read, which keeps the read position aligned with what writeBytes
        // produced.
        if (WireCodec.readInt(bb) < 0) {
            clearPreferGender();
        } else {
            setPreferGender(WireCodec.readInt(bb));
        }

        if (WireCodec.readInt(bb) < 0) {
            clearIsGuide();
        } else {
            // readBool pairs with the writeBool call for the same field in writeBytes.
            setIsGuide(WireCodec.readBool(bb));
        }

        if (WireCodec.readInt(bb) < 0) {
            clearForceRobot();
        } else {
            setForceRobot(WireCodec.readBool(bb));
        }

        if (WireCodec.readInt(bb) < 0) {
            WireCodec.throwMissingField("QuickVoiceMatchReq.readBytes()", "checksum");
        }
        setChecksum((CheckSumInfo) WireCodec.readNested(bb, new CheckSumInfo()));

    }

    @Override
    public void writeBytes(ByteBuffer bb) throws ProtocolException {
        super.writeBytes(bb);

        // retry_num must be set even when it is 0, because hasRetryNum checks the flag, not the
        // value.
        if (!hasRetryNum()) {
            WireCodec.throwMissingField("QuickVoiceMatchReq.writeBytes()", "retry_num");
        }
        bb.putInt(1);
        WireCodec.writeInt(bb, getRetryNum());

        // An unset preference writes only -1. getPreferGender would report 0 in that case too,
        // which is why the flag, not the getter, decides what is written.
        if (!hasPreferGender()) {
            bb.putInt(-1);

        } else {
            bb.putInt(1);
            WireCodec.writeInt(bb, getPreferGender());
        }

        if (!hasIsGuide()) {
            bb.putInt(-1);

        } else {
            bb.putInt(1);
            WireCodec.writeBool(bb, getIsGuide());
        }

        if (!hasForceRobot()) {
            bb.putInt(-1);

        } else {
            bb.putInt(1);
            WireCodec.writeBool(bb, getForceRobot());
        }

        // The checksum is written last, after the optional fields, so a reader has to consume
        // every optional marker before reaching it.
        if (!hasChecksum()) {
            WireCodec.throwMissingField("QuickVoiceMatchReq.writeBytes()", "checksum");
        }
        bb.putInt(1);
        WireCodec.writeNested(bb, getChecksum());

    }

    public QuickVoiceMatchReq setChecksum(CheckSumInfo checksum) {
        this.checksum = checksum;
        // Checksum uses slot 9, the last slot in the ten-element array.
        presence[9] = true;
        return this;
    }

    public boolean hasForceRobot() {
        return presence[8];
    }

    public QuickVoiceMatchReq setIsGuide(boolean isGuide) {
        this.isGuide = isGuide;
        presence[7] = true;
        return this;
    }

    public QuickVoiceMatchReq setForceRobot(boolean forceRobot) {
        this.forceRobot = forceRobot;
        presence[8] = true;
        return this;
    }

    public QuickVoiceMatchReq setPreferGender(int preferGender) {
        this.preferGender = preferGender;
        presence[6] = true;
        return this;
    }

    public int getRetryNum() {
        return presence[5] ? retryNum : 0;
    }

    public boolean getIsGuide() {
        // Returns false both when isGuide is unset and when it was set to false. hasIsGuide tells
        // the cases apart, and writeBytes uses it to choose between -1 and 1.
        return presence[7] ? isGuide : false;
    }

    public QuickVoiceMatchReq clearPreferGender() {
        presence[6] = false;
        return this;
    }

    public QuickVoiceMatchReq clearIsGuide() {
        presence[7] = false;
        return this;
    }

    public QuickVoiceMatchReq setRetryNum(int retryNum) {
        this.retryNum = retryNum;
        presence[5] = true;
        return this;
    }

    public boolean getForceRobot() {
        return presence[8] ? forceRobot : false;
    }

    public QuickVoiceMatchReq clearForceRobot() {
        presence[8] = false;
        return this;
    }

    public int getPreferGender() {
        return presence[6] ? preferGender : 0;
    }

    public CheckSumInfo getChecksum() {
        return presence[9] ? checksum : null;
    }

    public boolean hasRetryNum() {
        return presence[5];
    }

    public boolean hasIsGuide() {
        return presence[7];
    }

    public boolean hasChecksum() {
        return presence[9];
    }

    public boolean hasPreferGender() {
        return presence[6];
    }

    @SerializedName("retry_num")
    private int retryNum = 0;


    @SerializedName("prefer_gender")
    private int preferGender = 0;


    @SerializedName("isGuide")
    private boolean isGuide = false;


    @SerializedName("forceRobot")
    private boolean forceRobot = false;


    @SerializedName("checksum")
    private CheckSumInfo checksum = null;

}
