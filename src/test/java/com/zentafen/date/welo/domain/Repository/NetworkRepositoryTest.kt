package com.zentafen.date.welo.domain.Repository

import android.os.Looper
import cc.zenlabex.common.converter.getDefaultCheckSumInfo
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.weloapps.protocol.RegisterUserReq
import com.rentavik.weloapps.protocol.ResultResp2
import com.zentafen.date.welo.presentation.billing.goldcoin.GoldCoinConfig
import com.zentafen.date.welo.server.LocalServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetworkRepositoryTest {
    @Before fun setUp() { LocalServer.start(); NetworkManager.initNetwork() }
    @After fun tearDown() { stopKoin() }

    private fun register(fbUid: String): Int {
        UserPrefs.instance.uid = 0
        val req = RegisterUserReq().setFirebaseUid(fbUid)
        req.checksum(req.getDefaultCheckSumInfo(fbUid))
        val uid = (runBlocking { NetworkManager.httpProtoApi2.send(req) } as ResultResp2).uid
        UserPrefs.instance.uid = uid
        return uid
    }

    /** Runs the main looper until the callback posted through lanuchPost has set a value. */
    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        var value: Any? = NONE
        start { value = it }
        val end = System.currentTimeMillis() + 10_000
        while (value === NONE && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        @Suppress("UNCHECKED_CAST") return value as T
    }

    private fun balance(): Int {
        GoldCoinConfig.coinBalance = -1
        NetworkRepository.updateGoldBalance()
        val end = System.currentTimeMillis() + 10_000
        while (GoldCoinConfig.coinBalance == -1 && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        return GoldCoinConfig.coinBalance
    }

    @Test
    fun likesEachOtherThenMatched() {
        val first = register("fb-a")
        val second = register("fb-b")
        UserPrefs.instance.uid = first
        assertEquals(0, await<Int> { done -> NetworkRepository.likeSomeone(second, 1, done) })
        UserPrefs.instance.uid = second
        assertEquals(1, await<Int> { done -> NetworkRepository.likeSomeone(first, 1, done) })
    }

    @Test
    fun paidCoinPurchaseCreditsThenGoldPaySpends() {
        register("fb-c")
        val receipt = """{"productId":"coin_1","purchaseToken":"t1"}"""
        assertEquals("error", await<String> { done -> NetworkRepository.checkPayResult(2, 2, receipt, "", "tx-1", { done("ok") }, { done("error") }) })
        LocalServer.markPaid("tx-1")
        assertEquals("ok", await<String> { done -> NetworkRepository.checkPayResult(2, 2, receipt, "", "tx-1", { done("ok") }, { done("error") }) })
        val before = balance()
        assertTrue(before > 0)
        assertEquals("paid", await<String> { done -> NetworkRepository.goldPay("", "hello", success = { done("paid") }, error = { done("error") }, lackAmount = { done("lack") }) })
        assertTrue(balance() < before)
    }

    @Test
    fun goldPayWithoutCoinsReportsLack() {
        register("fb-d")
        assertEquals("lack", await<String> { done ->
            NetworkRepository.goldPay("", "hello", success = { done("paid") }, error = { done("error") }, lackAmount = { done("lack") })
        })
    }

    private companion object { val NONE = Any() }
}
