/*
 * Mutes the shared GSY video manager once a background video finishes preparing, then logs the
 * event with the call-fragment tag and ArchUtils trace info.
 */
package com.zentafen.date.welo.presentation.chat.rtc

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.rentavik.architecture.core.util.ArchUtils
import timber.log.Timber


internal class BackgroundVideoPrepareListener internal constructor() : GSYSampleCallBack() {
    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)

        // Set on the manager singleton rather than on a particular view.
        GSYVideoManager.instance().setNeedMute(true)

        val message = IMRTCVideoCallFragment.TAG + ", video prepare------------>>>>> bg video"
        Timber.d(message + ArchUtils.getInstance().traceInfo(null))
    }

}
