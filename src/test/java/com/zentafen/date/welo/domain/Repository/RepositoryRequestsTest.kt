/*
 * Every test starts the local server and the network and registers a user as the current one. It
 * then runs a repository request and reads what its callback delivered after the main looper has
 * run. The checks: an unknown user's gift list is empty, quitting the voice-match queue fails
 * until a wait request has queued the user, and refusing a call succeeds only for a registered
 * caller uid.
 */
package com.zentafen.date.welo.domain.Repository

import android.os.Looper
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.architecture.core.base.application.BaseApplication
import com.rentavik.weloapps.protocol.RegisterUserReq
import com.rentavik.weloapps.protocol.ResultResp2
import com.rentavik.weloapps.protocol.UserGift
import com.zentafen.date.welo.server.LocalServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The requests NetworkRepository runs, each as it joins them, against the local server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class RepositoryRequestsTest {

    @Before
    fun setUp() {
        LocalServer.start()
        NetworkManager.initNetwork()
    }

    /**
     * Registers with a checksummed request and stores the new uid in prefs, so later requests go
     * out as that user.
     */
    private fun register(firebaseUid: String): Int {
        val req = RegisterUserReq().setFirebaseUid(firebaseUid)
        req.checksum(req.getDefaultCheckSumInfo(firebaseUid))
        val uid = (runBlocking { NetworkManager.httpProtoApi2.send(req) } as ResultResp2).uid
        UserPrefs.instance.uid = uid
        return uid
    }

    /** Runs a request, then the main looper, and returns what its posted callback delivered. */
    private fun <T> delivered(request: suspend (done: (T) -> Unit) -> Unit): T? {
        // Callbacks arrive as posts to the main looper, so value stays null until idle() runs
        // them; a request that never calls back yields null.
        var value: T? = null
        runBlocking { request { value = it } }
        shadowOf(Looper.getMainLooper()).idle()
        return value
    }

    @Test
    fun giftsOfAnUnknownUserAreEmpty() {
        register("fb-gifts")
        val gifts = delivered<List<UserGift>> { done -> runBlocking { UserGiftsReqBlock("999999", done, {}).run { invoke() } } }
        assertEquals(emptyList<UserGift>(), gifts)
    }

    @Test
    fun quittingTheMatchQueueIsDoneOnlyWhileWaiting() {
        register("fb-queue")
        // With no wait request made yet, quitting reports failure; once the wait request answers
        // isWait true, the same quit reports done.
        assertEquals("failed", delivered<String> { done -> QuitQuickVoiceMatchWaitCoroutine({ done("done") }, { done("failed") })() })
        assertEquals(true, delivered<Boolean> { done -> quickVoiceMatchWaitReq({ done(it.isWait) }, {}) })
        assertEquals("done", delivered<String> { done -> QuitQuickVoiceMatchWaitCoroutine({ done("done") }, { done("failed") })() })
    }

    @Test
    fun refusingACallIsDoneOnlyForAKnownCaller() {
        val caller = register("fb-caller")
        register("fb-callee")
        // The second registration leaves the callee as the current user, so the callee refuses the
        // first user's uid.
        assertEquals("done", delivered<String> { done -> RefuseQuickVoiceMatchCoroutine(true, caller, { done("done") }, { done("failed") })() })
        assertEquals("failed", delivered<String> { done -> RefuseQuickVoiceMatchCoroutine(true, 999999, { done("done") }, { done("failed") })() })
    }
}
