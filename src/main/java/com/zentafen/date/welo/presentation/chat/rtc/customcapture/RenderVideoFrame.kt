package com.zentafen.date.welo.presentation.chat.rtc.customcapture

/**
 * Custom frame renderer held by the call screen; frames are drawn by the call views.
 */
class RenderVideoFrame
