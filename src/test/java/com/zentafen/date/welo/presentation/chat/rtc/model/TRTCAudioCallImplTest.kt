/*
 * Tests the shared audio-call object under Robolectric in three cases: an outgoing call nobody
 * answers, an outgoing call that is accepted, and an incoming invitation that arrives as a custom
 * IM message. A dynamic proxy implements the call listener and records each callback's method name
 * in events, so every test compares the exact list of callbacks it saw. Before each test the user
 * logs in as u5. After each test the call is hung up and this listener removed, so no call or
 * listener is left on the object the next test gets from sharedInstance.
 */
package com.zentafen.date.welo.presentation.chat.rtc.model

import android.app.Application
import android.os.Looper
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TRTCAudioCallImplTest {
    private val events = mutableListOf<String>()
    /**
     * The proxy answers equals, hashCode and toString itself, so the listener acts as one distinct
     * object wherever it is compared, for instance by removeListener; every other method is
     * recorded by name and returns null, as a void callback does.
     */
    private val listener = Proxy.newProxyInstance(CallListener::class.java.classLoader, arrayOf(CallListener::class.java)) { proxy, method, args ->
        when (method.name) {
            "equals" -> proxy === args?.get(0)
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "listener"
            else -> { events += method.name; null }
        }
    } as CallListener
    private val call = TRTCAudioCallImpl.sharedInstance(RuntimeEnvironment.getApplication())

    @Before
    fun signIn() {
        TIMManager.getInstance().login("u5", "sig", object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {}
            override fun onSuccess() {}
        })
    }

    @After
    fun tearDown() {
        call.hangup()
        call.removeListener(listener)
    }

    @Test
    fun unansweredCallTimesOutOnce() {
        // The timeout is set before startCall, and idleFor advances the paused main looper by the
        // same 30,000 ms, so the timer becomes due once; the single-entry list and the null
        // currentCall show it fired once and cleared the call.
        TRTCAudioCallImpl.callTimeout = 30_000L
        call.setCallListener(listener)
        call.startCall("u42", true, 1)
        assertEquals(listOf("u42"), call.currentCall!!.invitedList)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30_000L))
        assertEquals(listOf("onCallTimeout"), events)
        assertNull(call.currentCall)
    }

    @Test
    fun answeredCallEntersTheRoomAndNeverTimesOut() {
        // With a 1,000 ms timeout and 5,000 ms idled, any timeout still pending after acceptCall
        // would add onCallTimeout to events, so the one-entry list proves accepting cancelled it.
        TRTCAudioCallImpl.callTimeout = 1_000L
        call.setCallListener(listener)
        call.startCall("u7", true, 1)
        call.acceptCall()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5_000L))
        assertEquals(listOf("onEnterRoomSuccess"), events)
    }

    @Test
    fun invitationFromAnotherUserReachesTheListener() {
        call.setCallListener(listener)
        val msg = TIMMessage()
        msg.addElement(TIMCustomElem().apply {
            // The payload lists u5, the signed-in user, in invitedList; deliverMessage hands it
            // over as sent by u9, and the test expects the sender and priceType 3 to be read from
            // this message.
            data = """{"uri":"AudioCall","callId":"c1","invitedList":["u5"],"isMatch":true,"priceType":3}""".toByteArray()
        })
        TIMManager.getInstance().deliverMessage("u9", msg)
        assertEquals(listOf("onInvited"), events)
        assertEquals("u9", call.incomingSender)
        assertEquals(3, call.incomingCall!!.priceType)
    }
}
