package com.zentafen.date.welo.presentation.chat.rtc.model

/**
 * The signed-in user's id in the call room.
 */
data class UserRtcKey(val uid: String, val version: Int)
