/*
 * Shows one user's video as a pager page. The VideoInfo travels in the arguments and the view is
 * set up once in onViewCreated. Playback follows the lifecycle: it starts on resume and on a
 * playEvent while resumed, and pauses on pause. Tapping the name line opens the profile detail
 * through a CardInfo built from the same user.
 */
package com.zentafen.date.welo.presentation.find.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import cc.zenlabex.common.converter.getAge
import cc.zenlabex.common.converter.getAltVideoUrls
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.presentation.chat.playEvent
import com.zentafen.date.welo.presentation.find.bean.CardInfo
import com.zentafen.date.welo.presentation.find.bean.VideoInfo
import com.zentafen.date.welo.presentation.video.EmptyControlVideo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One page of the short-video pager: the user's first video, looping while the page is resumed,
 * and the user's name, which opens the profile.
 */
class VideoItemFragment : Fragment() {

    companion object {
        private const val KEY_VIDEO_INFO = "videoInfo"

        fun newInstance(videoInfo: VideoInfo) = VideoItemFragment().apply {
            arguments = Bundle().apply { putSerializable(KEY_VIDEO_INFO, videoInfo) }
        }
    }

    /**
     * Read from the arguments on every access, so it is still there after the system recreates the
     * fragment.
     */
    private val videoInfo: VideoInfo?
        get() = arguments?.getSerializable(KEY_VIDEO_INFO) as? VideoInfo

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_video_item, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val user = videoInfo?.user
        val nameView = view.findViewById<TextView>(R.id.tv_name)
        nameView.text = "${user?.username ?: ""} | ${user.getAge()}"
        nameView.setOnClickListener {
            val cardInfo = CardInfo().apply {
                this.user = user
                setBgImagesDataForJava()
                pageType = 1
            }
            AppNavigator.instance.openProfileDetail(cardInfo)
        }
        // Without a video url, the player is left unconfigured; play checks the same url list, so
        // startPlayLogic is not reached in that case.
        val url = user.getAltVideoUrls().firstOrNull() ?: return
        view.findViewById<EmptyControlVideo>(R.id.video_player).run {
            setUp(url, true, "")
            setLooping(true)
        }
    }

    override fun onStart() {
        super.onStart()
        // Subscribed only between onStart and onStop, so a stopped page receives no playEvent.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        play()
    }

    override fun onPause() {
        super.onPause()
        // The ?. chain skips the pause when the fragment has no view.
        view?.findViewById<EmptyControlVideo>(R.id.video_player)?.onVideoPause()
    }

    /** The host posts this when the pager comes back to the front. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: playEvent) {
        // A page that is started but not resumed ignores the event, so only the resumed page
        // restarts its video.
        if (isResumed) play()
    }

    private fun play() {
        if (user().getAltVideoUrls().isEmpty()) return
        view?.findViewById<EmptyControlVideo>(R.id.video_player)?.startPlayLogic()
    }

    private fun user() = videoInfo?.user
}
