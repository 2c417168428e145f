package com.zentafen.date.welo.presentation.chat.rtc

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.zenlabex.common.data.converter.isAnchor
import cc.zenlabex.common.data.converter.isFemale
import cc.zenlabex.common.data.converter.isMale
import cc.zenlabex.common.stats.BaseStatisticsAgent
import cc.zenlabex.common.util.CommonUtils
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.chat.adapter.VideoRoomChatMsgAdapter
import com.zentafen.date.welo.presentation.event.FemaleRecommondAnchorEvent
import com.zentafen.date.welo.presentation.event.ReciveDiamonsAnim
import com.zentafen.date.welo.presentation.event.VideoCallingHangup
import com.zentafen.date.welo.presentation.gift.givinganim.bean.SendGiftBean
import com.zentafen.date.welo.presentation.keyboard.SoftKeyboardListener
import com.zentafen.date.welo.event.EventCodes
import com.rentavik.architecture.core.util.ArchUtils
import org.greenrobot.eventbus.EventBus
import re.vilo.framework.utils.ScreenUtils
import timber.log.Timber

class IMRTCVideoCallFragment : InjectionFragment() {

    companion object {
        private val TAG = IMRTCVideoCallFragment::class.java.simpleName
        private var CALL_TYPE_CALLING = 0

        val callTagOne = "call_tag_one"
        val callTagTwo = "call_tag_two"
        val stateWaiting = 0
        val stateCalling = 1
        val stateHangUp = 2
        val stateConnecting = 3
        val stateFree = 4
        val statePaid = 5
        val stateRetry = 6
        val stateEnd = 7
    }

    private var callType = 0
    private lateinit var chatAdapter: VideoRoomChatMsgAdapter
    private var giftAnimator: SoftKeyboardListener? = null

    private var balanceType = -1

    private var isPaused = false
    private var requestType = -1
    private val callStartTime = 0L

    fun notifyGiftEvents() {

        val userinfo = WeloUserInfoRepository.userInfoLiveData.getValue()
        if (userinfo != null) {
            if ((userinfo.isFemale() || userinfo.isAnchor()) && isLocalVideoShown) {
                //女用户或者女主播收到礼物得到钻石，弹出动画
                EventBus.c().b(ReciveDiamonsAnim())
            }

            // A female user who is not an anchor also gets the recommend-anchor event. Female
            // anchors get only the diamonds animation.
            if (userinfo.isFemale() && !userinfo.isAnchor()) {
                EventBus.c().b(FemaleRecommondAnchorEvent())
            }
        }
    }


    fun onCallHangup() {
        Timber.a("$TAG 接通中挂断" + ArchUtils.AppUtils.getInstance().logSuffix(null), *arrayOfNulls<Any>(0))
        ToastUtils.show(resources.getString(R.string.key_videocall_toast_ending))
        playRingTone()
        notifyGiftEvents()
        finishCall()
        // The hangup event is posted last, after finishCall has run.
        EventBus.c().b(VideoCallingHangup())
    }


    private var autoAnswer: Boolean = false
    private var isCallFinished: Boolean = false
    private var isMuted: Boolean = false
    private var isLocalVideoShown: Boolean = false

    private val giftObserver: Observer<SendGiftBean> = Observer { }

    fun initChat() {
        giftAnimator = SoftKeyboardListener(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recycler_msg).layoutManager = LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false)
        chatAdapter = VideoRoomChatMsgAdapter()


        requireView().findViewById<RecyclerView>(R.id.recycler_msg).adapter = chatAdapter
        requireView().findViewById<ImageView>(R.id.btn_send).setOnClickListener {

            val str = requireView().findViewById<EditText>(R.id.chat_message_input).text.toString()
            // Only an empty string is dropped. Whitespace-only text is still sent and echoed.
            if (str.isEmpty()) return@setOnClickListener
            // The input is cleared before sending, so the same text is not sent twice by repeated
            // taps.
            requireView().findViewById<EditText>(R.id.chat_message_input).setText("")
            callController?.sendMessage(stateFree, str)

            addChatMessage("${WeloUserInfoRepository.userInfoLiveData.value?.username} :${str}", true)
            BaseStatisticsAgent.report(EventCodes.eventVideoText)
        }
        // Hiding the keyboard here leads to onKeyboardHidden through the listener set up below.
        requireView().findViewById<View>(R.id.clike_content).setOnClickListener {
            CommonUtils.hideKeyboard(requireContext())
        }
        Timber.a("$TAG, input_layout : ${requireView().findViewById<ConstraintLayout>(R.id.input_layout).height}" + ArchUtils.AppUtils.getInstance().logSuffix(null), *arrayOfNulls<Any>(0))

        // The reported height is ignored. Both callbacks switch between two fixed layouts.
        giftAnimator?.setHeightListener(object : SoftKeyboardListener.HeightListener {
            override fun onKeyboardHidden(height: Int) {
                onKeyboardHidden()
            }

            override fun onKeyboardShown(height: Int) {
                onKeyboardShown()
            }
        })
    }

    fun loadPrice() {
        NetworkRepository.getUserList(requestType, {
            setUserInfo(it)


            // The network callback can run after the view is destroyed. setUserInfo still runs,
            // but call views are set up only while the price view exists.
            if (view?.findViewById<TextView>(R.id.tv_price) != null) {
                triggerSetupCallViews()

            }


        }, { })
    }

    //拨打电话，首次给奖励
    fun checkFirstRecharge() {

        // Each guard returns early, and the reward purchase is only attempted when all of them
        // pass: calling type, balance status done, not already started, preferred gender not 3,
        // and a male user.
        if (callType != CALL_TYPE_CALLING) return
        if (balanceType != GoldCoinConfig.config.statusDone) return
        if (isPaused) return
        if (WeloUserinfoDB.create().currentQuickDataPreferGender == 3) return
        val userInfo = WeloUserInfoRepository.userInfoLiveData.value
        if (!userInfo.isMale()) return
        // Set before the purchase request goes out, so a second call returns at the isPaused check
        // even while the first request is still in flight. Nothing here clears it on error, so a
        // failed payment is not retried from this method.
        isPaused = true
        NetworkRepository.goldPay(
            "", GoldCoinConfig.config.callOneGoods, requestType = requestType,
            onStart = { }, onFinish = { }, showToast = false,
            onSuccess = { setRewardShown() }, onError = { }
        )
    }

    /**
     * Mirror of onKeyboardShown. Every property set here must also be set there, or the layout
     * keeps values from the other state. Hidden state: input_layout bottom margin 5dp, input min
     * height 42dp, anchored left of iv_gift with margins 20/10/8dp, send button margins 0/0.
     */
    fun onKeyboardHidden() {
        Timber.a("$TAG , 键盘隐藏 ，重新布局" + ArchUtils.AppUtils.getInstance().logSuffix(null), *arrayOfNulls<Any>(0))



        // Keyboard callbacks can arrive after the view is gone. The requireView calls below would
        // throw then, so return first.
        if (view?.findViewById<EditText>(R.id.chat_message_input) == null) return

        // Only the input_layout margin waits for a known screen density. The dpToPx calls below
        // run either way.
        if (ScreenUtils.density > 0) {
            (requireView().findViewById<ConstraintLayout>(R.id.input_layout).layoutParams as ConstraintLayout.LayoutParams).bottomMargin = ScreenUtils.dpToPx(5F)
            requireView().findViewById<ConstraintLayout>(R.id.input_layout).requestLayout()
        }

        requireView().findViewById<EditText>(R.id.chat_message_input).setBackgroundResource(R.drawable.shape_video_send_mes_bg)
        requireView().findViewById<EditText>(R.id.chat_message_input).setHintTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        requireView().findViewById<EditText>(R.id.chat_message_input).minHeight = ScreenUtils.dpToPx(42F)
        requireView().findViewById<EditText>(R.id.chat_message_input).apply {
            val layoutParamsEdit = layoutParams as ConstraintLayout.LayoutParams
            layoutParamsEdit.rightToLeft = requireView().findViewById<ImageView>(R.id.iv_gift).id
            layoutParamsEdit.bottomMargin = ScreenUtils.dpToPx(20F)
            layoutParamsEdit.leftMargin = ScreenUtils.dpToPx(10F)
            layoutParamsEdit.rightMargin = ScreenUtils.dpToPx(8F)
            // The changed params are assigned back and then requestLayout is called, so the new
            // constraint and margins take effect.
            layoutParams = layoutParamsEdit
            requireView().findViewById<EditText>(R.id.chat_message_input).requestLayout()

        }

        requireView().findViewById<ImageView>(R.id.btn_send).apply {
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = ScreenUtils.dpToPx(0F)
            layoutParams.rightMargin = ScreenUtils.dpToPx(0F)
            this.layoutParams = layoutParams
            requireView().findViewById<ImageView>(R.id.btn_send).requestLayout()
        }
    }



    /**
     * Shown state: input_layout bottom margin 0, input min height 52dp, anchored left of hint_view
     * with zero margins, send button margins 5/10dp.
     */
    fun onKeyboardShown() {
        Timber.a("$TAG , 键盘弹起 ，重新布局" + ArchUtils.AppUtils.getInstance().logSuffix(null), *arrayOfNulls<Any>(0))
        // Same early return as onKeyboardHidden, before any requireView call.
        if (view?.findViewById<EditText>(R.id.chat_message_input) == null) return
        (requireView().findViewById<ConstraintLayout>(R.id.input_layout).layoutParams as ConstraintLayout.LayoutParams).bottomMargin = 0
        requireView().findViewById<ConstraintLayout>(R.id.input_layout).requestLayout()
        requireView().findViewById<EditText>(R.id.chat_message_input).setBackgroundResource(R.drawable.shape_video_send_mes_bg_write)
        requireView().findViewById<EditText>(R.id.chat_message_input).setHintTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
        requireView().findViewById<EditText>(R.id.chat_message_input).minHeight = ScreenUtils.dpToPx(52F)
        requireView().findViewById<EditText>(R.id.chat_message_input).apply {
            val layoutParamsEdit = layoutParams as ConstraintLayout.LayoutParams
            layoutParamsEdit.rightToLeft = requireView().findViewById<View>(R.id.hint_view).id
            layoutParamsEdit.bottomMargin = 0
            layoutParamsEdit.leftMargin = 0
            layoutParamsEdit.rightMargin = 0
            this.layoutParams = layoutParamsEdit
            requireView().findViewById<EditText>(R.id.chat_message_input).requestLayout()

        }

        requireView().findViewById<ImageView>(R.id.btn_send).apply {

            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = ScreenUtils.dpToPx(5F)
            layoutParams.rightMargin = ScreenUtils.dpToPx(10F)

            this.layoutParams = layoutParams
            requireView().findViewById<ImageView>(R.id.btn_send).requestLayout()
        }

    }
}
