/*
 * Response packet with an optional int result (presence slot 5) and an optional string user
 * signature under the wire name usersig (slot 6). Both fields use the marker scheme: 1 and then
 * the value when set, -1 alone when not. After the superclass part, readBytes reads the fields in
 * the same order that writeBytes writes them.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class GetUserSigRsp extends Packet {

    public GetUserSigRsp() {
        presence = new boolean[7];
        for (int i = 0; i < 7; i++) {
            presence[i] = false;
        }
        setUri(1006);
    }

    @Override
    public void readBytes(ByteBuffer bb) throws ProtocolException {
        super.readBytes(bb);

        if (WireCodec.readInt(bb) < 0) {
            clearResult();
        } else {
            setResult(WireCodec.readInt(bb));
        }

        if (WireCodec.readInt(bb) < 0) {
            clearUserSig();
        } else {
            setUserSig(WireCodec.readString(bb));
        }

    }

    @Override
    public void writeBytes(ByteBuffer bb) throws ProtocolException {
        super.writeBytes(bb);

        if (!hasResult()) {
            bb.putInt(-1);

        } else {
            bb.putInt(1);
            WireCodec.writeInt(bb, getResult());
        }

        if (!hasUserSig()) {
            bb.putInt(-1);

        } else {
            bb.putInt(1);
            WireCodec.writeString(bb, getUserSig());
        }

    }

    public boolean hasUserSig() {
        return presence[6];
    }

    public String getUserSig() {
        // Gives null for an absent signature; check hasUserSig to tell that apart from a stored
        // null.
        return presence[6] ? userSig : null;
    }

    /**
     * Only the flag changes, so the field keeps the previous string until setUserSig replaces it.
     */
    public GetUserSigRsp clearUserSig() {
        presence[6] = false;
        return this;
    }

    public GetUserSigRsp setUserSig(String userSig) {
        this.userSig = userSig;
        presence[6] = true;
        return this;
    }

    public boolean hasResult() {
        return presence[5];
    }

    public int getResult() {
        return presence[5] ? result : 0;
    }

    public GetUserSigRsp clearResult() {
        presence[5] = false;
        return this;
    }

    public GetUserSigRsp setResult(int result) {
        this.result = result;
        presence[5] = true;
        return this;
    }

    @SerializedName("result")
    private  int result = 0;

    /**
     * The JSON name usersig differs from the Java field name, so Gson output and input use the
     * lowercase key.
     */
    @SerializedName("usersig")
    private  String userSig = null;

}
