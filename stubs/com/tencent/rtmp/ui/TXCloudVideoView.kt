// Stand-in for Tencent RTC's video renderer view (com.tencent.rtmp.ui.TXCloudVideoView, not served):
// a plain FrameLayout that hosts the view a call draws into.
package com.tencent.rtmp.ui

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.widget.FrameLayout

class TXCloudVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var videoView: TextureView? = null

    fun addVideoView(view: TextureView) {
        removeVideoView()
        videoView = view
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun removeVideoView() {
        videoView?.let { removeView(it) }
        videoView = null
    }
}
