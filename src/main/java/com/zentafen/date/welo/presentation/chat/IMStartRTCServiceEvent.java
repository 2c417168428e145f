/*
 * A marker object with one flag, isLoginSuccess, which stays false unless setLoginSuccess(true) is
 * called; @Keep keeps it.
 */
package com.zentafen.date.welo.presentation.chat;

import androidx.annotation.Keep;

@Keep
public final class IMStartRTCServiceEvent {

    private boolean isLoginSuccess;


    public final boolean isLoginSuccess() {
        return this.isLoginSuccess;
    }

    public final void setLoginSuccess(boolean isLoginSuccess) {
        this.isLoginSuccess = isLoginSuccess;
    }
}
