/*
 * Sends a gift as a chat message and then reports a gift statistics event; it is invoked as a
 * one-Int function that forwards its argument to sendGift. The gift amount is count times the
 * gift's unit price, and count is read from the shared IntRef when the call runs, e.g. count 3 at
 * price 20 gives 60.
 */
package com.zentafen.date.welo.presentation.chat.chat

import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.zentafen.date.welo.R
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.chat.ConversationFragment
import com.zentafen.date.welo.presentation.gift.givinganim.bean.SendGiftBean
import com.rentavik.tecentim.modules.chat.ChatLayout
import kotlin.jvm.internal.Ref

class GiftSendLambda(private val giftBean: SendGiftBean, private val count: Ref.IntRef, val fragment: ChatFragment) : Function1<Int, Unit> {
    override fun invoke(p1 : Int) {
        sendGift(p1)
    }

    fun sendGift(result: Int) {
        try {
            val element = fragment.chatViewModel().buildGiftMessage(
                ConversationFragment.addPrefix(fragment.targetUid.toString()), giftBean.theGiftId.toString(),
                count.element,
                count.element * (giftBean.giftPrice),
                true
            )
            // Finds the ChatLayout in the fragment's root view; requireView throws if the view is
            // gone, and the catch absorbs that.
            val messageLayout1 = fragment.requireView().findViewById<ChatLayout>(R.id.chat_layout)
            messageLayout1.chatManager.sendMessage(element, true, GiftSendCallback(element, this@GiftSendLambda))
        } catch (e: Throwable) {
            // send errors are ignored; the gift event is still reported
        }
        // The report uses giftBean.theGiftCount rather than count.element. The location is the
        // country and city joined by a comma; if the user info is not loaded, each part becomes
        // the text null.
        BaseStatisticsAgent.report(
            EventCodes.eventGiftSuccess,
            "giftId",
            "giftId =" + giftBean.theGiftId + " , count= " + giftBean.theGiftCount,
            "location",
            WeloUserInfoRepository.userInfoLiveData.value?.locCountry + ","
                    + WeloUserInfoRepository.userInfoLiveData.value?.locCity
        )
    }
}
