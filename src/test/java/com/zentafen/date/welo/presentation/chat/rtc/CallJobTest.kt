/*
 * Runs video call flows against the local server, each for a newly registered user. A user calls a
 * host who accepts and pays for the first minute; a call is cancelled, another refused, another
 * answered with no coins. A quick match from the queue connects to a host, and a user leaves the
 * queue. The callee's side is a custom IM message answering the current call id.
 */
package com.zentafen.date.welo.presentation.chat.rtc

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.weloapps.protocol.UserInfo
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.zentafen.date.welo.App
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.presentation.billing.goldcoin.VideoCallCoinPayHintFragment
import com.zentafen.date.welo.presentation.chat.chat.ChatFragment
import com.zentafen.date.welo.presentation.chat.ConversationFragment
import com.zentafen.date.welo.presentation.chat.rtc.model.TRTCAudioCallImpl
import com.zentafen.date.welo.presentation.dialog.QuickDataWaitingDialog
import com.zentafen.date.welo.server.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CallJobTest {
    @After
    fun tearDown() { stopKoin() }

    /** The user opens a chat with a host and taps its video call button. */
    private fun callHost(): Int {
        // Adds a host user to the server and returns its uid, so answer() can reply from that
        // conversation.
        val uid = LocalServer.addUser(UserInfo().setGender(2).setUsername("Eve").setHostLevel(1))
        // Keeping the earlier top fragment lets the wait accept only a newly opened chat, not one
        // left over from a previous call.
        val before = AppNavigator.instance.mainNavigationController.topFragment
        AppNavigator.instance.openChat(ConversationFragment.addPrefix("$uid"), false, "Eve", "from_conversation")
        val chat = App.until("the chat") { (AppNavigator.instance.mainNavigationController.topFragment as? ChatFragment)?.takeIf { it !== before } }
        // Grants audio and camera before the tap, so the call starts with both already held.
        shadowOf(chat.requireActivity().application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        App.click(chat.requireView(), R.id.video_call_btn)
        return uid
    }

    /** What the callee's device sends back to the invitation: 1 accepted, 2 refused. */
    private fun answer(host: Int, answer: Int) {
        // Waits until the call implementation holds a current call, whose id the reply must carry.
        val call = App.until("the invitation") { TRTCAudioCallImpl.sharedInstance(AppNavigator.mainActivity!!).currentCall }
        // The reply arrives in the host's conversation as a JSON custom element with that call id
        // and the answer code.
        TIMManager.getInstance().deliverMessage(ConversationFragment.addPrefix("$host"), TIMMessage().apply {
            addElement(TIMCustomElem().apply { data = """{"uri":"AudioCall","callId":"${call.callId}","answer":$answer}""".toByteArray() })
        })
        App.idle()
    }

    private fun callScreenClosed() = App.until("the call screen closed") {
        AppNavigator.instance.mainNavigationController.topFragment.takeIf { it !is IMRTCVideoCallFragment }
    }

    @Test
    fun userCallsAHostWhoAnswersIsBilledAMinuteAndHangsUp() {
        App.registered()
        // Credits 100 coins on the server; the wait below expects 60 after the first minute, so
        // that minute costs 40 here.
        LocalServer.addCoins(UserPrefs.getInstance().uid, 100)
        answer(callHost(), 1)
        val call = App.top<IMRTCVideoCallFragment>().requireView()
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.btn_hangup).visibility)
        assertEquals("00:00", call.findViewById<TextView>(R.id.tv_video_time).text.toString())
        App.until("the first minute billed at the call price") { GoldCoinConfig.getCoinBalance().takeIf { it == 60 } }
        App.click(call, R.id.btn_hangup)
        callScreenClosed()
    }

    @Test
    fun aCancelledARefusedAndAnAnsweredCallWithoutCoinsEnd() {
        val activity = App.registered()
        callHost()
        // Cancelling before any answer closes the call screen and clears the current call.
        App.click(App.top<IMRTCVideoCallFragment>().requireView(), R.id.btn_cancel_call)
        callScreenClosed()
        assertNull(TRTCAudioCallImpl.sharedInstance(activity).currentCall)

        answer(callHost(), 2)
        callScreenClosed()
        // A refusal, answer 2, closes the screen and shows the refusal toast.
        assertEquals(activity.getString(R.string.key_quickin_toast_othersrefuse), ShadowToast.getTextOfLatestToast())

        // The third call is accepted, but this user was given no coins, so the screen closes and
        // the coin offer shows.
        answer(callHost(), 1)
        callScreenClosed()
        App.until("the coin offer") { activity.supportFragmentManager.fragments.firstOrNull { it is VideoCallCoinPayHintFragment } }
    }

    private fun queue(): Fragment {
        val activity = App.registered()
        App.click(activity.window.decorView, R.id.btn_datanow)
        return App.until("the queue") { activity.supportFragmentManager.fragments.firstOrNull { it is QuickDataWaitingDialog } }
    }

    @Test
    fun quickMatchQueuesAndACallForCoinsJumpsToAHostWhoConnects() {
        // Adds a host before the user joins the queue.
        LocalServer.addUser(UserInfo().setGender(2).setUsername("Ivy").setHostLevel(1))
        val queue = queue()
        LocalServer.addCoins(UserPrefs.getInstance().uid, 100)
        // Fetches the balance so the client reads 100 coins before calling from the queue.
        NetworkRepository.updateGoldBalance()
        App.until("the balance") { GoldCoinConfig.getCoinBalance().takeIf { it == 100 } }
        shadowOf(queue.requireActivity().application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        App.click(queue.requireView(), R.id.tv_call)
        App.top<QuickVoiceFragment>()
        // Each poll moves the looper on one second so the timed steps of matching and connecting
        // run.
        val call = App.until("the matched call") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            AppNavigator.instance.mainNavigationController.topFragment as? IMRTCVideoCallFragment
        }
        App.until("the call connected") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            call.view?.findViewById<View>(R.id.btn_hangup)?.takeIf { it.isShown }
        }.performClick()
        callScreenClosed()
    }

    @Test
    fun leavingTheQueueQuitsTheWait() {
        val dialog = queue()
        App.click(dialog.requireView(), R.id.iv_close)
        val activity = dialog.requireActivity()
        // The last fragment is the confirmation the close tap opened; its sure button leaves the
        // queue.
        App.click(activity.supportFragmentManager.fragments.last().requireView(), R.id.sure)
        // takeIf { it } turns false into null, so until keeps polling.
        App.until("the queue closed") { activity.supportFragmentManager.fragments.none { it is QuickDataWaitingDialog }.takeIf { it } }
    }
}
