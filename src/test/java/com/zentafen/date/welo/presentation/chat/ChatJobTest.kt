/*
 * Drives a chat end to end. A newly registered man opens a chat with a female user added to the
 * local server and sends a text. He taps a gift without coins and lands on the recharge screen,
 * gets coins through a purchase the server verifies, and taps the gift again until a custom gift
 * message is the conversation's last. Each step waits through App.until because requests and IM
 * traffic finish on other threads.
 */
package com.zentafen.date.welo.presentation.chat

import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.rentavik.weloapps.protocol.UserInfo
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMTextElem
import com.zentafen.date.welo.App
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinRechargeFragment
import com.zentafen.date.welo.presentation.chat.chat.ChatFragment
import com.zentafen.date.welo.presentation.gift.GiftFragment
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.zentafen.date.welo.server.LocalServer
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatJobTest {
    /**
     * Signing out of Firebase keeps the next test from starting as this user.
     */
    @After fun tearDown() { stopKoin(); FirebaseAuth.getInstance().signOut() }

    /** A registered man messages Ann from a new chat, is sent to recharge for a gift, buys coins and sends it. */
    @Test
    fun messageThenGiftRefusedWithoutCoinsThenSent() {
        val activity = App.registered()
        // The chat id is built from the uid addUser returns, so it names the new user's
        // conversation.
        val chatId = ChatHelper.buildChatUid("${LocalServer.addUser(UserInfo().setGender(2).setUsername("Ann"))}")
        // Waits until IM login has finished, shown by a non-empty login user, before opening the
        // chat.
        App.until("IM login") { TIMManager.getInstance().loginUser.takeIf { it.isNotEmpty() } }
        AppNavigator.instance.openChat(chatId, false, "Ann", "from_conversation")
        val chat = App.top<ChatFragment>().requireView()
        // Reads the first element of the conversation's last message; this stays null until a
        // message exists.
        val last = { TIMManager.getInstance().getConversation(TIMConversationType.C2C, chatId).lastMsg?.getElement(0) }

        chat.findViewById<EditText>(R.id.chat_message_input).setText("Hello Ann")
        App.click(chat, R.id.send_btn)
        App.until("text sent") { (last() as? TIMTextElem)?.text?.takeIf { it == "Hello Ann" } }

        // A gift pays when its row leaves the screen; the pay pages' click gates count wall-clock time.
        App.click(chat, R.id.gift_btn)
        val sheet = App.until("gift sheet") { activity.supportFragmentManager.fragments.filterIsInstance<GiftFragment>().firstOrNull()?.view }
        // Each tap clicks the first gift row, sleeps so the wall-clock gates pass, then moves the
        // main looper on four seconds so work delayed after the click runs.
        val tapGift = {
            App.until("gifts") { sheet.findViewById<RecyclerView>(R.id.recycler_gift).findViewHolderForAdapterPosition(0) }.itemView.performClick()
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        }
        tapGift()
        App.until("recharge screen") { activity.supportFragmentManager.findFragmentByTag(GoldCoinRechargeFragment::class.java.simpleName) }

        // Coins come only from a purchase the store confirmed: a coin pack bought and checked.
        LocalServer.markPaid("chat-gift")
        // Checks a purchase the server was told is paid and, on success, refreshes the gold
        // balance; the coin wait below depends on that refresh.
        NetworkRepository.checkPayResult(2, 2, """{"productId":"coin_1"}""", "", "chat-gift", { NetworkRepository.updateGoldBalance() }, {})
        App.until("coins") { GoldCoinConfig.getCoinBalance().takeIf { it > 0 } }
        tapGift()
        App.until("gift message") { last() as? TIMCustomElem }
    }
}
