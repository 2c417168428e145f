/*
 * Mutable pair of a position and a uid, filled in through setters. @Keep keeps it through code
 * shrinking.
 */
package com.zentafen.date.welo.presentation.event;

import androidx.annotation.Keep;

@Keep
public final class NotifySayHelloEvent {
    /**
     * Stays -1 until setPosition is called, while uid starts at 0.
     */
    private int position = -1;
    private int uid;

    public final int getPosition() {
        return position;
    }

    public final int getUid() {
        return uid;
    }

    public final void setPosition(int i) {
        position = i;
    }

    public final void setUid(int uid) {
        this.uid = uid;
    }

}
