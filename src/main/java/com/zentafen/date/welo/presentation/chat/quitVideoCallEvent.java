package com.zentafen.date.welo.presentation.chat;

import androidx.annotation.Keep;

/**
 * 注释：退出视频通话
 */
@Keep
public final class quitVideoCallEvent {

}
