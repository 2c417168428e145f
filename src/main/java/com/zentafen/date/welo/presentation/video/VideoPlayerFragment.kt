/*
 * A fragment that loops one video from its arguments and, when needControl is set, pauses it after
 * a timed preview to ask for a gold coin purchase. onCreate reads the arguments and registers on
 * EventBus. onViewCreated configures the player, loads its cover and starts playback. The
 * onPrepared callback hides the loading animation and starts the countdown, and onFinish pauses
 * the video and sends the purchase request. A GoldCoinPaySuccessEvent for the unlock goods
 * restarts playback. onPause and onResume pause and restart the player. onDestroy releases it and
 * unregisters from EventBus.
 */
package com.zentafen.date.welo.presentation.video

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import com.airbnb.lottie.LottieAnimationView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.chat.rtc.IMRTCVideoCallFragment
import com.zentafen.date.welo.presentation.event.GoldCoinPaySuccessEvent
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.config.Constants
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class VideoPlayerFragment : InjectionFragment() {

    private val logTag = "VideoPlayerFragment"

    private var url: String = ""

    private var needControl: Boolean = false

    /**
     * Preview length in seconds before the purchase request; only startCountDown reads it.
     */
    private var playSeconds = Constants.imPrivateVideoPlaySecond

    /**
     * Passed through to the purchase request; onCreate overwrites it from the arguments and uses
     * 72 when the key is missing.
     */
    private var position = 72

    private var uid = 0

    /**
     * Zeroed in onCreateView and recorded in onPause; it is only logged, and onResume restarts
     * playback without it.
     */
    private var currentPosition: Long = 0

    /**
     * Created at most once per fragment instance, so later onPrepared calls from the looping
     * player don't start a new preview window.
     */
    private var countDownTimer: CountDownTimer? = null

    companion object {
        /**
         * Stores the parameters in the arguments bundle under the keys onCreate reads, so they
         * survive fragment recreation.
         */
        fun newInstance(
            url: String,
            needControl: Boolean = false,
            position: Int = 0,
            uid: Int,
        ): VideoPlayerFragment {
            return VideoPlayerFragment().apply {
                arguments = bundleOf(
                    "url" to url, "needControl" to needControl, "position" to position, "uid" to uid
                )
            }
        }
    }

    /**
     * Runs on the main thread because it touches views. Other goods types are ignored, and nothing
     * happens if the view is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coinPaySuccessEvent(event: GoldCoinPaySuccessEvent) {
        if (event.goodsType == GoldCoinConfig.unlockVideoGoods) {
            view?.findViewById<EmptyControlVideo>(R.id.videoPlayer)?.startPlayLogic()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        url = requireArguments().getString("url", "")
        needControl = requireArguments().getBoolean("needControl", false)
        position = requireArguments().getInt("position", 72)
        uid = requireArguments().getInt("uid", 0)
    }

    private fun startCountDown() {
        if (countDownTimer == null) {
            // Runs for playSeconds times 1000 ms in one-second ticks; for example, 10 seconds
            // gives a 10000 ms timer. Only onFinish acts.
            countDownTimer = object : CountDownTimer(1000L * playSeconds, 1000L) {
                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    // The view is gone once the fragment has been destroyed
                    if (view?.findViewById<ImageView>(R.id.iv_back) == null) return
                    view?.findViewById<EmptyControlVideo>(R.id.videoPlayer)?.onVideoPause()
                    // The video stays paused during the purchase flow and plays again through
                    // coinPaySuccessEvent.
                    GoldCoinConfig.sendPurchaseRequest(GoldCoinConfig.unlockVideoGoods, position, url, uid = uid)
                }
            }
            countDownTimer?.start()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        currentPosition = 0
        return inflater.inflate(
            R.layout.fragment_video_player, container, false
        )
    }

    /**
     * Every step goes through view?, so the player calls are skipped when no view is left.
     * Unregistering still runs, balancing the register in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<EmptyControlVideo>(R.id.videoPlayer)?.onVideoPause()
        view?.findViewById<EmptyControlVideo>(R.id.videoPlayer)?.release()
        view?.findViewById<EmptyControlVideo>(R.id.videoPlayer)?.setVideoAllCallBack(null)
        view?.findViewById<LottieAnimationView>(R.id.loading_anim)?.cancelAnimation()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<EmptyControlVideo>(R.id.videoPlayer)?.onVideoPause()
        // Reads the position from the player's manager after pausing, falling back to 0 when the
        // lookup or the manager gives null.
        currentPosition = requireView().findViewById<GSYVideoPlayer>(R.id.videoPlayer)?.gsyVideoManager?.currentPosition ?: 0

        Timber.d("$logTag, onPause->mCurrentPosition:$currentPosition" + ArchUtils.instance.logSuffix(null))
    }

    override fun onResume() {
        super.onResume()
        // While a video call fragment is on the navigator, the video stays paused.
        if (navigator.containsFragment(IMRTCVideoCallFragment::class.java.simpleName)) return
        requireView().findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer)?.startPlayLogic()
        Timber.d("$logTag, onResume->mCurrentPosition:$currentPosition" + ArchUtils.instance.logSuffix(null))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No WiFi prompt, endless looping, and a dismiss time of 0 for the controls.
        requireView().findViewById<EmptyControlVideo>(R.id.videoPlayer)?.let {
            it.setNeedShowWifiTip(false)
            it.setLooping(true)
            it.setDismissControlTime(0)
        }
        // The false argument is the cache-with-play flag; the empty string is the title.
        requireView().findViewById<EmptyControlVideo>(R.id.videoPlayer).setUp(
            url, false, ""
        )
        // The gray color is both placeholder and error image; true adds center-cropping.
        requireView().findViewById<EmptyControlVideo>(R.id.videoPlayer).loadCover(url, R.color.gray_AFAFAF, true)
        requireView().findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer)?.startPlayLogic()
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            navigateBack()
        }
        Timber.d("$logTag , onViewCreated  video  : $url" + ArchUtils.instance.logSuffix(null))
        // This callback is cleared again in onDestroy.
        requireView().findViewById<EmptyControlVideo>(R.id.videoPlayer)?.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPrepared(url: String?, vararg objects: Any?) {
                super.onPrepared(url, *objects)
                this@VideoPlayerFragment.view?.findViewById<LottieAnimationView>(R.id.loading_anim)?.cancelAnimation()
                this@VideoPlayerFragment.view?.findViewById<LottieAnimationView>(R.id.loading_anim)?.visibility = View.GONE
                // The countdown starts only once the player is prepared, so loading time does not
                // count against the preview.
                if (needControl) startCountDown()
            }
        })
    }

    /**
     * Adds nothing to super; player cleanup happens in onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
