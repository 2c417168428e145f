package com.zentafen.date.welo.presentation.helper

import com.zentafen.date.welo.presentation.keyboard.ChatHelper

/** Video urls already played as a call in this run; each plays once. */
private val playedCallUrls = mutableSetOf<String>()

fun isCallUrlReady(url: String?): Boolean = !url.isNullOrEmpty() && url !in playedCallUrls

fun onCallUrlPlayed(url: String) {
    playedCallUrls.add(url)
}

/** Calls with accounts in the online uid range are special matches. */
fun isSpecialMatch(uid: Int): Boolean = ChatHelper.isOnlineUid(uid)
