package com.zentafen.date.welo.presentation.chat.rtc

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.f.b_2
import com.rentavik.architecture.core.util.ArchUtils
import timber.log.Timber


internal class BackgroundVideoPrepareListener internal constructor() : b_2() {
    override fun l(url: String?, vararg objects: Any?) {
        // Superclass handling runs first; the extra call and log follow.
        super.l(url, *objects)

        GSYVideoManager.instance().a(true)

        // Prefixed with the fragment TAG so logs group together.
        val message = IMRTCVideoCallFragment.TAG + ", video prepare------------>>>>> bg video"
        Timber.a(message + ArchUtils.getInstance().traceInfo(null))
    }

}
