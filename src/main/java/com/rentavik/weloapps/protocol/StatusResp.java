/*
 * Response under uri 2302 carrying one optional int result flagged in slot 5. On the wire it is a
 * marker, -1 for absent and 1 for present, followed by the value only when present. The superclass
 * fields go first in both directions.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

public class StatusResp extends Packet {
    @SerializedName("result")
  
    private int result = 0;

    public StatusResp() {
        super();
        presence = new boolean[6];
        for (int i = 0; i < 6; i++) {
            presence[i] = false;
        }
        setUri(2302);
    }

    @Override
    public void readBytes(ByteBuffer byteBuffer) throws _Exception {
        super.readBytes(byteBuffer);

        int tmp = WireCodec.readInt(byteBuffer);
        // Absence on the wire clears the flag; any non-negative marker means one int value
        // follows.
        if (tmp < 0) {
            clearResult();
        } else {
            setResult(WireCodec.readInt(byteBuffer));
        }
    }

    @Override
    public void writeBytes(ByteBuffer byteBuffer) throws _Exception {
        super.writeBytes(byteBuffer);

        if (!hasResult()) {
            byteBuffer.putInt(-1);
        } else {
            byteBuffer.putInt(1);
            WireCodec.writeInt(byteBuffer, getResult());
        }
    }

    public StatusResp setResult(int val) {
        result = val;
        presence[5] = true;
        return this;
    }

    public StatusResp clearResult() {
        presence[5] = false;
        return this;
    }

    public boolean hasResult() { return presence[5]; }

    /**
     * Yields 0 when the result is absent, so a caller needs hasResult to distinguish a missing
     * result from a real 0.
     */
    public int getResult() {return presence[5] ? result : 0;}
}
