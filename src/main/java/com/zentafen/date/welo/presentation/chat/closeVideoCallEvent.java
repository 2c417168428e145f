package com.zentafen.date.welo.presentation.chat;

import androidx.annotation.Keep;

/**
 * 注释：关闭通话
 */
@Keep
public final class closeVideoCallEvent {

}
