/*
 * Two users register on the local server. As the current user, the fan sends the other a like of
 * type 2; then the other becomes current and its like-me list is refreshed from the server. The
 * test runs the main looper for up to ten seconds until the fan's card appears, then checks that
 * the card carries the fan's profile and counts as a super like.
 */
package com.zentafen.date.welo.data.database

import android.os.Looper
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.weloapps.protocol.LikeReq
import com.rentavik.weloapps.protocol.Packet
import com.rentavik.weloapps.protocol.RegisterUserReq
import com.rentavik.weloapps.protocol.UserInfo
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.server.LocalServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LikeYouDBTest {

    @After
    fun tearDown() {
        UserPrefs.getInstance().clear()
        stopKoin()
    }

    private fun send(packet: Packet): Packet = runBlocking {
        packet.checksum(packet.getDefaultCheckSumInfo())
        NetworkManager.httpProtoApi2.send(packet)
    }

    /**
     * Sets the stored uid back to 0 before each registration, whatever an earlier step left there.
     */
    private fun register(firebaseUid: String): Int {
        UserPrefs.getInstance().uid = 0
        return send(RegisterUserReq().setFirebaseUid(firebaseUid)).uid
    }

    @Test
    fun aLikeOnTheServerIsMergedIntoTheLikeMeCards() {
        LocalServer.start()
        val me = register("likeyou-me")
        val fan = register("likeyou-fan")
        UserPrefs.getInstance().uid = fan
        // The like goes out while the fan is current; type 2 is the like the card must later
        // report as a super like.
        send(LikeReq().setTargetUid(me).setLikeType(2))
        UserPrefs.getInstance().uid = me
        // Publishes the current user's info, uid me, in the repository before the refresh reads
        // it.
        WeloUserInfoRepository.userInfoLiveData.value = UserInfo().setUid(me).setPreferGender(3)

        LikeYouDB.updateLikeyouListFromServer()

        val deadline = System.currentTimeMillis() + 10_000
        while (LikeYouDB.likeMeCards.none { it.likemeUid == fan } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val card = LikeYouDB.likeMeCards.single { it.likemeUid == fan }
        assertEquals(fan, card.user?.uid)
        assertEquals(true, card.isSuperLike)
    }
}
