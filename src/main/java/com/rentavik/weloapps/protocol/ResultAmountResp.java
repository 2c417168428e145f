/*
 * Response message with uri 2081 carrying two optional ints, result in presence slot 5 and amount
 * in slot 6. Neither is required: each is written as a -1 marker when unset, or as 1 followed by
 * its value. readBytes mirrors this by clearing or setting each field in turn.
 */
package com.rentavik.weloapps.protocol;

import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;

/**
 * 返回结果与数量
 *
 *
 **/
public class ResultAmountResp extends Packet {

    @SerializedName("result")
    private int result = 0;

    @SerializedName("amount")
    private int amount = 0;

    public ResultAmountResp() {
        presence = new boolean[7];
        for (int i = 0; i < 7; i++) {
            presence[i] = false;
        }
        setUri(2081);
    }

    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception {
        super.readBytes(buffer);
        // Result is read before amount. A negative marker clears the flag instead of failing, so a
        // message with both absent still reads cleanly.
        if (WireCodec.readInt(buffer) < 0) {
            clearResult();
        } else {
            setResult(WireCodec.readInt(buffer));
        }
        if (WireCodec.readInt(buffer) < 0) {
            clearAmount();
        } else {
            setAmount(WireCodec.readInt(buffer));
        }
    }

    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception {
        super.writeBytes(buffer);
        // The order here, result then amount, must match readBytes.
        if (!hasResult()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            WireCodec.writeInt(buffer, getResult());
        }
        if (!hasAmount()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            WireCodec.writeInt(buffer, getAmount());
        }
    }

    public ResultAmountResp setAmount(int amount) {
        this.amount = amount;
        presence[6] = true;
        return this;
    }

    public ResultAmountResp setResult(int result) {
        this.result = result;
        presence[5] = true;
        return this;
    }

    /**
     * An unset amount and an amount of 0 both return 0; only hasAmount tells them apart.
     */
    public int getAmount() {
        return presence[6] ? this.amount : 0;
    }

    public ResultAmountResp clearAmount() {
        presence[6] = false;
        return this;
    }

    /**
     * Clears only the flag. The stored int is kept, but getResult hides it behind the default of
     * 0.
     */
    public ResultAmountResp clearResult() {
        presence[5] = false;
        return this;
    }

    public boolean hasAmount() {
        return presence[6];
    }

    public boolean hasResult() {
        return presence[5];
    }

    public int getResult() {
        return presence[5] ? this.result : 0;
    }
}
