package com.zentafen.date.welo.presentation.chat.rtc

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import android.widget.TextView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.WeloApplication
import com.zentafen.date.welo.data.di.InjectionFragment
import com.zentafen.date.welo.presentation.chat.ConversationFragment
import com.zentafen.date.welo.presentation.gift.givinganim.RewardLayout
import com.zentafen.date.welo.presentation.gift.givinganim.bean.SendGiftBean
import com.zentafen.date.welo.presentation.keyboard.AnimationHelper
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.architecture.core.image.loadImage
import com.rentavik.architecture.core.util.common.AppUtils
import kotlinx.android.synthetic.main.fragment_ion_video_call.*
import timber.log.Timber

class IMRTCVideoCallFragment : InjectionFragment() {

    companion object {
        val callTagOne = "IonVideoCallFragment"
        val callTagTwo = "Video call RTC"

        /**
         * These mirror the call state values of ManageIMRTCMessage so the fragment can compare
         * against them directly.
         */
        val stateWaiting = ManageIMRTCMessage.CALL_STATE_WAITING
        val stateCalling = ManageIMRTCMessage.CALL_STATE_CALLING
        val stateHangUp = ManageIMRTCMessage.CALL_STATE_HANGUP

        val stateConnecting = ManageIMRTCMessage.CALL_STATE_CONNECTING
        val stateFree = ManageIMRTCMessage.CALL_STATE_FREE
        val statePaid = ManageIMRTCMessage.CALL_STATE_PAID
        val stateRetry = ManageIMRTCMessage.CALL_STATE_RETRY
        val stateEnd = ManageIMRTCMessage.CALL_STATE_END
    }

    private var stateFlag = false

    private var targetUserId = 0

    private val intervalMillis = 0L

    // Gift bar initialization
    private fun setupGiftLayout() {
        // Each gift row is bound, merged into combos, animated in and out, and, for the current
        // user's gifts, charged through the chat view model.
        gift_layout.setGiftAdapter(object : RewardLayout.GiftAdapter<SendGiftBean> {
            override fun isSameGift(`object`: SendGiftBean, oldObject: SendGiftBean): Boolean {
                // Rows merge into one combo only when both gift id and sender id match, so another
                // user sending the same gift gets a separate row.
                return `object`.theGiftId == oldObject.theGiftId && `object`.theUserId == oldObject.theUserId
            }

            // A failed clone returns null rather than throwing.
            override fun copyGift(oldGiftInfo: SendGiftBean): SendGiftBean? {
                var copyBean: SendGiftBean? = null
                try {
                    copyBean = oldGiftInfo.clone() as SendGiftBean
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return copyBean
            }

            override fun onGiftComboEnd(giftInfo: SendGiftBean) {
                this@IMRTCVideoCallFragment.onGiftComboEnd(giftInfo)
            }

            override fun onGiftComboStart(giftInfo: SendGiftBean) {
                this@IMRTCVideoCallFragment.onGiftComboEnd(giftInfo)
            }

            override fun onGiftRecharge(giftInfo: SendGiftBean) {
                this@IMRTCVideoCallFragment.showGiftRecharge()
            }

            override fun onGiftIdle(giftInfo: SendGiftBean) {

            }

            override fun bindGiftView(view: View, giftInfo: SendGiftBean): View {
                val ivAvatar = view.findViewById<View>(R.id.iv_avatar) as ImageView
                val tvGiftCount = view.findViewById<View>(R.id.tv_gift_count) as TextView
                val tvDetail = view.findViewById<View>(R.id.tv_detail) as TextView
                // A freshly bound row shows the send size and records it as the running count that
                // updateGiftView later adds to.
                tvGiftCount.text = "x${giftInfo.getTheSendGiftSize()}"
                giftInfo.setTheGiftCount(giftInfo.theSendGiftSize)
                ivAvatar.loadImage(giftInfo.giftImg)
                tvDetail.setText(
                    "${WeloApplication.getInstance().getString(R.string.key_gift_common_present)} ${giftInfo.theGiftCount} ${giftInfo.giftName}",

                    )

                return view
            }

            override fun createAnimation(): AnimationSet? {
                return AnimationHelper.instance.loadGiftOutAnimation(WeloApplication.getInstance())
            }

            override fun addGiftAnimation(view: View) {
                val tvGiftCount = view.findViewById<View>(R.id.tv_gift_count) as TextView
                val ivAvatar = view.findViewById<View>(R.id.iv_avatar) as ImageView
                val giftInAnimation =
                    AnimationHelper.instance.loadGiftInAnimation(WeloApplication.getInstance())
                val ivAvatarAnimation: Animation =
                    AnimationHelper.instance.loadGiftInAnimation(WeloApplication.getInstance())
                ivAvatarAnimation.startTime = 500
                // The count label is shown while the avatar animation runs and hidden again when
                // it ends.
                ivAvatarAnimation.setAnimationListener(FadeInAnimationListener(tvGiftCount))
                view.startAnimation(giftInAnimation)
                ivAvatar.startAnimation(ivAvatarAnimation)
                try {

                    // A missing or non-gift tag makes this cast throw, and the empty catch
                    // swallows it, so no gift is sent in that case.
                    val giftInfo = view.tag as SendGiftBean
                    if (giftInfo != null && giftInfo.theUserId == UserPrefs.getInstance().uid) {
                        Timber.a(
                            "send gift addAnim: giftID= ${giftInfo.theGiftId} , giftCount = ${giftInfo.theGiftCount}${
                                AppUtils.getInstance().describe(null)
                            }"
                        )
                        fetchChatViewModel().sendGift(
                            ConversationFragment.buildConversationId(targetUserId.toString()),
                            giftInfo.theGiftId.toString(), giftInfo.theGiftCount,
                            giftInfo.giftPrice * giftInfo.theGiftCount, false
                        )
                    }
                } catch (e: java.lang.Exception) {

                }
            }

            override fun updateGiftView(view: View, giftInfo: SendGiftBean, oldGiftInfo: SendGiftBean): View {
                val ivAvatar = view.findViewById<View>(R.id.iv_avatar) as ImageView
                val tvGiftCount = view.findViewById<View>(R.id.tv_gift_count) as TextView
                val tvDetail = view.findViewById<View>(R.id.tv_detail) as TextView
                // The combo total adds the newly sent amount to the count already shown. For
                // example, 3 shown plus 2 sent displays x5, and 5 is stored back as the running
                // count.
                val count = giftInfo.getTheGiftCount() + giftInfo.getTheSendGiftSize()
                tvGiftCount.text = "x${  count }"
                ivAvatar.loadImage(giftInfo.giftImg)
                tvDetail.setText(
                    "${WeloApplication.getInstance().getString(R.string.key_gift_common_present)} ${count} ${giftInfo.giftName}",

                    )
                AnimationHelper.instance.playOvershootScale(tvGiftCount)
                giftInfo.setTheGiftCount(count)
                Timber.a("send gift onUpdate: giftID= ${oldGiftInfo.theGiftId} , giftCount = ${oldGiftInfo.theGiftCount}${
                    AppUtils.getInstance().describe(null)
                }")
                // Only gifts sent by the current user reach the chat view model; gifts from others
                // only update the display. The charge is price times count, e.g. price 10 and
                // count 3 gives 30.
                if (oldGiftInfo.theUserId == UserPrefs.getInstance().uid) {
                    fetchChatViewModel().sendGift(
                        ConversationFragment.buildConversationId(targetUserId.toString()),
                        oldGiftInfo.theGiftId.toString(), oldGiftInfo.theGiftCount,
                        oldGiftInfo.giftPrice * oldGiftInfo.theGiftCount, false
                    )
                }

                return view
            }
        })
    }

    /**
     * Makes its view VISIBLE when the animation starts and GONE when it ends; repeats change
     * nothing.
     */
    internal class FadeInAnimationListener(private val view: View) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            view.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animation) {
            view.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }
}
