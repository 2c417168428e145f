/*
 * Carries one isgoogle flag, false by default and read through getIsgoogle; @Keep keeps its names.
 */
package com.zentafen.date.welo.presentation.chat;

import androidx.annotation.Keep;

@Keep
public final class PaySuccessEvent {
    private boolean isgoogle;

    public final boolean getIsgoogle() {
        return this.isgoogle;
    }

    public final void setIsgoogle(boolean isgoogle) {
        this.isgoogle = isgoogle;
    }

}
