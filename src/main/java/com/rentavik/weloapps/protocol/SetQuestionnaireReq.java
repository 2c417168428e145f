/*
 * Questionnaire request packet with a required string type (presence slot 5), an optional string
 * text (slot 6) and a required nested CheckSumInfo checksum (slot 7). After the superclass part,
 * readBytes and writeBytes walk type, text and checksum in that order, each behind an int marker.
 * Missing required fields go to throwMissingField. An absent text is read as a cleared flag and
 * written as a lone -1.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class SetQuestionnaireReq extends Packet {
    public SetQuestionnaireReq() {
        // Eight flags cover slots up to 7, the checksum slot.
        presence = new boolean[8];
        for (int i = 0; i < 8; i++) {
            presence[i] = false;
        }
        setUri(2080);
    }

    @Override
    public void readBytes(ByteBuffer bb) throws ProtocolException {
        super.readBytes(bb);

        if (WireCodec.readInt(bb) < 0) {
            WireCodec.throwMissingField("SetQuestionnaireReq.readBytes()", "type");
        }
        setType(WireCodec.readString(bb));

        // text is the only optional field here, so it is the only one read with a clear branch
        // instead of a missing-field check.
        if (WireCodec.readInt(bb) < 0) {
            clearText();
        } else {
            setText(WireCodec.readString(bb));
        }

        if (WireCodec.readInt(bb) < 0) {
            WireCodec.throwMissingField("SetQuestionnaireReq.readBytes()", "checksum");
        }
        setChecksum((CheckSumInfo) WireCodec.readNested(bb, new CheckSumInfo()));

    }

    @Override
    public void writeBytes(ByteBuffer bb) throws ProtocolException {
        super.writeBytes(bb);

        if (!hasType()) {
            WireCodec.throwMissingField("SetQuestionnaireReq.writeBytes()", "type");
        }
        bb.putInt(1);
        WireCodec.writeString(bb, getType());

        // Writing -1 for an unset text keeps the checksum that follows at the position readBytes
        // expects.
        if (!hasText()) {
            bb.putInt(-1);

        } else {
            bb.putInt(1);
            WireCodec.writeString(bb, getText());
        }

        if (!hasChecksum()) {
            WireCodec.throwMissingField("SetQuestionnaireReq.writeBytes()", "checksum");
        }
        bb.putInt(1);
        WireCodec.writeNested(bb, getChecksum());

    }

    public SetQuestionnaireReq setText(String text) {
        this.text = text;
        presence[6] = true;
        return this;
    }

    public boolean hasText() {
        return presence[6];
    }

    public String getType() {
        return presence[5] ? type : null;
    }

    public CheckSumInfo getChecksum() {
        return presence[7] ? checksum : null;
    }

    /**
     * Clearing hides text from getText and writeBytes but leaves the string in the field.
     */
    public SetQuestionnaireReq clearText() {
        presence[6] = false;
        return this;
    }

    public SetQuestionnaireReq setType(String type) {
        this.type = type;
        presence[5] = true;
        return this;
    }

    public String getText() {
        // Returns null for absent text. A text set to null also returns null, yet writeBytes still
        // writes it with marker 1.
        return presence[6] ? text : null;
    }

    public SetQuestionnaireReq setChecksum(CheckSumInfo checksum) {
        this.checksum = checksum;
        presence[7] = true;
        return this;
    }

    public boolean hasType() {
        return presence[5];
    }

    public boolean hasChecksum() {
        return presence[7];
    }

    @SerializedName("type")
    private String type = null;


    @SerializedName("text")
    private String text = null;


    @SerializedName("checksum")
    private CheckSumInfo checksum = null;

}
