/*
 * Registers a user on the local server and makes it the current user, then gives the push service
 * a new token. The upload happens off the test thread, so the test polls the server's user list
 * for up to ten seconds until that token shows on the user's profile.
 */
package com.zentafen.date.welo.base.google.messaging

import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.architecture.core.base.application.BaseApplication
import com.rentavik.weloapps.protocol.GetUserListAck
import com.rentavik.weloapps.protocol.GetUserListReq
import com.rentavik.weloapps.protocol.RegisterUserReq
import com.rentavik.weloapps.protocol.ResultResp2
import com.zentafen.date.welo.server.LocalServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class GooglePushMessagingServiceTest {

    @After
    fun tearDown() {
        // Clears the prefs so the uid stored here does not carry into later tests in the same JVM.
        UserPrefs.instance.clear()
    }

    /**
     * Fetches that one user with a checksummed list request and returns its stored push token; the
     * cast expects the server to answer with a list ack.
     */
    private fun storedToken(uid: Int): String? {
        val req = GetUserListReq().setUid(0, uid)
        req.checksum(req.getDefaultCheckSumInfo())
        return (runBlocking { NetworkManager.httpProtoApi2.send(req) } as GetUserListAck).getUsers(0).firebaseToken
    }

    @Test
    fun aNewPushTokenIsSavedOnTheUsersProfile() {
        LocalServer.start()
        NetworkManager.initNetwork()
        val register = RegisterUserReq().setFirebaseUid("fb-push")
        register.checksum(register.getDefaultCheckSumInfo("fb-push"))
        val uid = (runBlocking { NetworkManager.httpProtoApi2.send(register) } as ResultResp2).uid
        UserPrefs.instance.uid = uid

        GooglePushMessagingService().onNewToken("push-token-1")

        val deadline = System.currentTimeMillis() + 10_000
        while (storedToken(uid) != "push-token-1" && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertEquals("push-token-1", storedToken(uid))
    }
}
