package com.zentafen.date.welo.presentation.chat;

import androidx.annotation.Keep;

/**
 * 注释：显示限時瘋搶
 */
@Keep
public final class showLimitSpecialEvent {

}
