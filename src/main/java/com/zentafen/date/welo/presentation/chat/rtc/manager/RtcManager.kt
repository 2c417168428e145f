package com.zentafen.date.welo.presentation.chat.rtc.manager

/**
 * Room manager held by the call screen; the call itself runs through CallController.
 */
class RtcManager
