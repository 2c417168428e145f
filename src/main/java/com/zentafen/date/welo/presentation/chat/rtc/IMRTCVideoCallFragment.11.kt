package com.zentafen.date.welo.presentation.chat.rtc

import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import cc.zenlabex.common.click.passThreeHundredMsClick
import cc.zenlabex.common.event.EventManager
import cc.zenlabex.common.user.ext.getFirstPortraitUrl
import cc.zenlabex.common.user.ext.isCallCharged
import cc.zenlabex.common.user.ext.isXinUser
import com.danikula.videocache.HttpProxyCacheServer
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.ActivityStack
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.goldcoin.CommonConst
import com.zentafen.date.welo.presentation.billing.goldcoin.VideoCallCoinPayHintFragment
import com.zentafen.date.welo.presentation.chat.rtc.camera.CallCameraManager
import com.zentafen.date.welo.presentation.chat.rtc.model.CallController
import com.zentafen.date.welo.presentation.payment.getPayTypeName
import com.zentafen.date.welo.presentation.util.permission.PermissionRequester
import com.zentafen.date.welo.presentation.util.permission.PermissionResult
import com.zentafen.date.welo.presentation.video.DownloadResultCallback
import com.zentafen.date.welo.event.EventCodes
import com.tencent.rtmp.ui.TXCloudVideoView
import com.rentavik.architecture.core.image.ImageLoader
import com.rentavik.architecture.core.util.log.LogTrace
import com.rentavik.weloapps.protocol.UserInfo
import f.a.a.b.a.d.e_2
import okhttp3.Call

// Fragment that drives video calls: camera preview, call-state views, face detection
// feedback, camera permission handling, coin payment hints and the coin-balance check.
class IMRTCVideoCallFragment : InjectionFragment() {

    companion object {
        private val TAG = IMRTCVideoCallFragment::class.java.simpleName
        private var errorCodeB = 0
    }

    private val mStartTime = 0L

    private var callInfo: UserInfo? = null

    /** 是否为主动拨打电话的一方 */
    private var isCaller2 = false

    /** 通话已开始 */
    private var isCallAnswered2 = false

    private var isCallEnd = false

    private var currentGiftCallCount = 0

    private var isCameraOpen2 = true
    private var callFlag = false
    private var requestType2 = 0
    private var payHintCoin = 0
    private var callMoney = 0

    private var callStatus = 0
    private var callStatus2 = 0
    private var callSeconds = 0

    private var videoCache: HttpProxyCacheServer? = null
    private var engine: e_2? = null

    private var callController: CallController? = null

    fun reportFaceCount(i: Int) {
        // The face count is sent as text, keyed by errorCodeB, which starts at 0.
        callController?.sendMessage(errorCodeB, "$i")
    }

    fun initCameraPreview() {
        val view = this.callController
        // The preview view and face listener are set up even when there is no controller. Only the
        // camera manager hand-off is skipped.
        if (view != null) {
            view.setCameraManager(callManager)
        }
        // Each call creates a new TextureView and adds it to camera_preview_self.
        val previewCamera = TextureView(requireContext())
        requireView().findViewById<TXCloudVideoView>(R.id.camera_preview_self).addVideoView(previewCamera)
        callManager.setPreviewView(previewCamera)
        callManager.setFaceDetectListener(object : CallCameraManager.FaceDetectListener {
            override fun onFaceCount(faceCount: Int) {
                // Views are touched only on the UI thread.
                requireActivity().runOnUiThread {
                    // Any positive count hides the no-face group. Zero or a negative count shows
                    // it.
                    if (faceCount > 0) {
                        val faceStatusGroup = this@IMRTCVideoCallFragment.view?.findViewById<Group>(R.id.state_noface)
                        if (faceStatusGroup != null && faceStatusGroup.visibility == View.VISIBLE) {
                            val faceStatusGroup2 = this@IMRTCVideoCallFragment.view?.findViewById<Group>(R.id.state_noface)
                            faceStatusGroup2?.visibility = View.GONE
                            timber.log.a.a("$TAG , face count = $faceCount, 需要隐藏马赛克 visible : ${this@IMRTCVideoCallFragment.view?.findViewById<Group>(R.id.state_noface)?.visibility}${LogTrace.getInstance().getTrace(null)}")
                        }
                    } else {
                        val faceStatusGroup = this@IMRTCVideoCallFragment.view?.findViewById<Group>(R.id.state_noface)
                        // Only a GONE group is switched to VISIBLE. An INVISIBLE group is left as
                        // it is. Checking the current state first means the log line is written
                        // only on a real change.
                        if (faceStatusGroup != null && faceStatusGroup.visibility == View.GONE) {
                            val faceStatusGroup2 = this@IMRTCVideoCallFragment.view?.findViewById<Group>(R.id.state_noface)
                            faceStatusGroup2?.visibility = View.VISIBLE
                            timber.log.a.a("$TAG , face count = $faceCount ，需要显示马赛克---->>>>>>>>>>>>>>>>>>>>>>>22${LogTrace.getInstance().getTrace(null)}")
                        }
                    }
                }
            }

        })
    }

    /**
     * Downloads [url] through the local video cache proxy.
     */
    private fun startDownload(url: String) {
        // If videoCache is null, videoUrl is null too and is still handed to the builder.
        val videoUrl = videoCache?.getProxyUrl(url)
        timber.log.a.a("$TAG , startDownload url : $videoUrl${LogTrace.getInstance().getTrace(null)}")
        val builder = f.a.a.b.a.a.c()
        builder.a(videoUrl)
        engine = builder.a()
        engine?.b(object : DownloadResultCallback() {
            override fun a(call: Call, e: java.lang.Exception, id: Int) {
                timber.log.a.a("$TAG ,startDownload onError  $e--------------------->>>>>>>>${LogTrace.getInstance().getTrace(null)}")
            }

            override fun a(response: Boolean?, id: Int) {
                timber.log.a.a("$TAG ,startDownload onResponse --------------------------->>>>>>>>${LogTrace.getInstance().getTrace(null)}")
                // Resources are released only after a successful download. An error is only
                // logged.
                triggerReleaseResources()
            }
        })
    }

    /**
     * isSelfVideo true updates the local camera views and hides the other side's camera-off hint.
     * False shows shape_bg and, once answered, the other side's camera-off hint.
     */
    private fun setCallConnected(isSelfVideo: Boolean) {
        if (isSelfVideo) {
            if (isCallAnswered2) {
                requireView().findViewById<ImageView>(R.id.iv_default_bg_self).visibility = View.GONE
                requireView().findViewById<View>(R.id.shape_bg_self).visibility = View.GONE
                requireView().findViewById<TXCloudVideoView>(R.id.camera_preview_self).visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the preview's layout space while unanswered. The unanswered
                // remote branch uses GONE instead.
                requireView().findViewById<TXCloudVideoView>(R.id.camera_preview_self).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.iv_default_bg_self).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.shape_bg_self).visibility = View.VISIBLE
            }

            requireView().findViewById<Group>(R.id.state_calling_all_close_camera).visibility = View.GONE
            requireView().findViewById<Group>(R.id.state_calling_common).visibility = View.VISIBLE

            requireView().findViewById<ImageView>(R.id.iv_camare_close_hint_other).visibility = View.GONE
            requireView().findViewById<View>(R.id.shape_bg).visibility = View.GONE
            ImageLoader.instance.loadBlurImage(requireContext(), getFirstPortraitUrl(WeloUserInfoRepository.instance.value), requireView().findViewById<ImageView>(R.id.iv_default_bg_self), R.color.gray_E3E3E3, 18, 4)
            showFreeTimeTips()
        } else {
            if (isCallAnswered2) {
                requireView().findViewById<ImageView>(R.id.iv_default_bg_self).visibility = View.GONE
                requireView().findViewById<View>(R.id.shape_bg_self).visibility = View.GONE
                requireView().findViewById<TXCloudVideoView>(R.id.camera_preview_self).visibility = View.VISIBLE

                requireView().findViewById<ImageView>(R.id.iv_camare_close_hint_other).visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.state_calling_all_close_camera).visibility = View.GONE
                requireView().findViewById<Group>(R.id.state_calling_common).visibility = View.VISIBLE
                showFreeTimeTips()
            } else {
                requireView().findViewById<ImageView>(R.id.iv_camare_close_hint_other).visibility = View.GONE
                requireView().findViewById<Group>(R.id.state_calling_all_close_camera).visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.state_calling_common).visibility = View.GONE

                requireView().findViewById<ImageView>(R.id.iv_default_bg_self).visibility = View.GONE
                requireView().findViewById<View>(R.id.shape_bg_self).visibility = View.GONE
                requireView().findViewById<TXCloudVideoView>(R.id.camera_preview_self).visibility = View.GONE
                // Only this branch hides the free-time tips. The other connected branches call
                // showFreeTimeTips().
                requireView().findViewById<TextView>(R.id.tv_freetime_tips).visibility = View.GONE

            }
            requireView().findViewById<View>(R.id.shape_bg).visibility = View.VISIBLE
        }
    }

    fun requestCameraPermission(isInit: Boolean) {
        try {
            // Any exception here is swallowed, including the one viewLifecycleOwner throws when
            // the fragment has no view.
            PermissionRequester(this).request("android.permission.CAMERA")
                    .observe(viewLifecycleOwner, Observer<PermissionResult> { result ->
                        when (result) {
                            is PermissionResult.Granted -> {
                                // On first setup the camera is initialised. Afterwards the camera
                                // UI is switched back on, and local video is restarted only once
                                // the call is answered.
                                if (isInit) {
                                    initCamera()
                                } else {
                                    requireView().findViewById<ImageView>(R.id.iv_default_bg_self).visibility = View.GONE
                                    requireView().findViewById<View>(R.id.shape_bg_self).visibility = View.GONE
                                    requireView().findViewById<ImageView>(R.id.btn_camera).setImageResource(R.drawable.icon_camera_open)
                                    timber.log.a.a("$TAG,允许权限 ------------>>>>>>>>>>>>>>>> 改变自己摄像头状态${LogTrace.getInstance().getTrace(null)}")
                                    if (isCallAnswered()) {
                                        callController?.setLocalVideo(true, requireView().findViewById(R.id.camera_preview_self))
                                    }
                                    setCallConnected(true)
                                }
                            }
                            is PermissionResult.Denied -> EventManager.report(EventCodes.eventCameraPermissionDenied)
                            is PermissionResult.DeniedPermanently -> {
                            }
                        }
                    })
        } catch (e: Exception) {
        }
    }

    fun showCoinPayHint(forceChangeGender: Boolean = false) {

        val args = Bundle()
        args.putInt(VideoCallCoinPayHintFragment.PARAM_PAY_COIN_HINT_CONTENT, payHintCoin)
        args.putBoolean("selectGender", false)
        // Loading is hidden even when the click is ignored.
        hideLoading()

        // The dialog is built and shown only when passThreeHundredMsClick() returns true.
        if (passThreeHundredMsClick()) {
            val dialog: DialogFragment = VideoCallCoinPayHintFragment.newInstance(args)
            try {
                val topFragmentActivity = ActivityStack.getTopActivity()
                if (topFragmentActivity != null) {
                    val TAG = VideoCallCoinPayHintFragment::class.java.simpleName
                    // The tag check stops a second hint dialog from stacking on the top activity.
                    if (topFragmentActivity.supportFragmentManager.findFragmentByTag(
                                    TAG)
                            == null) {
                        dialog.show(topFragmentActivity.supportFragmentManager, TAG)
                    } else {
                        timber.log.a.d("dialog exist : $TAG${LogTrace.getInstance().getTrace(null)}")
                    }
                }
            } catch (e: Exception) {
            }
        }

        // The page is finished and the event is reported whether or not the dialog was shown.
        if (forceChangeGender) {
            finishPage()
        }
        EventManager.report(EventCodes.eventRechangeCommon)

    }

    fun checkCoinBalance() {
        // Runs only for a charged call with a positive callStatus2, which is also passed as the
        // order's targetId.
        if (isCallCharged(WeloUserInfoRepository.instance.value) && callStatus2 > 0) {
            var payCallC0 = 0
            // A non-negative currentGiftCallCount is passed to getExpectedCoins as the pay type.
            // Otherwise the pay type comes from whether the peer isXinUser, then from whether this
            // side placed the call.
            if (currentGiftCallCount > -1) {
                payCallC0 = getCallViewModel().getExpectedCoins(currentGiftCallCount, callMoney)
            } else {
                CommonConst.CALL_FREE_C0
                val payCoinType: Int = if (callInfo?.let { isXinUser(it) } ?: false) {
                    CommonConst.PAY_TYPE_COIN_MONEY
                } else {
                    if (isCaller2) {
                        CommonConst.PAY_TYPE_COIN_CALLER
                    } else {
                        CommonConst.PAY_TYPE_COIN_ANSWERER
                    }
                }
                payCallC0 = getCallViewModel().getExpectedCoins(payCoinType, callMoney)
            }
            timber.log.a.a("$TAG , 实际收到的总数 = $callStatus  , 理论上应得的 = $payCallC0${LogTrace.getInstance().getTrace(null)}")
            // A top-up order is created only when the coins received so far (callStatus) fall
            // short of the expected amount. The order carries just the gap. For example, 40
            // received against 60 expected gives diffMoney = 20. Equal or higher totals create no
            // order.
            if (callStatus < payCallC0) {
                // The second argument is true when callMoney is below 35.
                val payTypeName = getPayTypeName(currentGiftCallCount, callMoney < 35)
                NetworkRepository.createOrder("", payTypeName, requestType2,
                        targetId = callStatus2, onStart = {}, onSuccess = {},
                        onFailure = {}, onComplete = {},
                        diffMoney = payCallC0 - callStatus)

            }
        }
    }

    fun getCallSeconds(): Int {
        return this.callSeconds
    }
}
