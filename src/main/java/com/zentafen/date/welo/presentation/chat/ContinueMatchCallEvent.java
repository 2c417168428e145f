package com.zentafen.date.welo.presentation.chat;

import androidx.annotation.Keep;

/**
 * 注释：继续接受匹配的拨打
 */
@Keep
public final class ContinueMatchCallEvent {

}
