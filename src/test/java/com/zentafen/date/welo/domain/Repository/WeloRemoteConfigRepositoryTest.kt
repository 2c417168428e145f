/*
 * Marks the local server's config file down, so the remote config repository must fall back to its
 * bundled config. Stored prefs and live data are cleared first so only that fallback can supply
 * values; after init the test polls until a key resolves, then checks a price string and the svip
 * swipe count.
 */
package com.zentafen.date.welo.domain.Repository

import android.os.Looper
import androidx.lifecycle.LiveData
import com.rentavik.architecture.preferences.SharedPrefs
import com.zentafen.date.welo.server.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeloRemoteConfigRepositoryTest {

    companion object {
        /**
         * Starts the server and marks the config file down once, before any test in the class
         * runs.
         */
        @BeforeClass
        @JvmStatic
        fun fileServerDown() {
            LocalServer.start()
            LocalServer.configDown = true
        }
    }

    @After
    fun tearDown() {
        LocalServer.configDown = false
        stopKoin()
    }

    @Test
    fun theBundledConfigIsReadWhenTheFileServerFails() {
        // An empty stored config string and null live data remove any config cached by an earlier
        // test.
        SharedPrefs.putString("welo_client_confgi", "")
        WeloRemoteConfigRepository.getConfigLiveData().value = null
        // A post still pending when an earlier test's looper was reset would swallow this test's post.
        val pending = LiveData::class.java.getDeclaredField("mPendingData").apply { isAccessible = true }
        // mPendingData and NOT_SET are private LiveData fields; while pending is NOT_SET, the next
        // postValue schedules its own dispatch instead of joining a stale one.
        pending.set(WeloRemoteConfigRepository.getConfigLiveData(), LiveData::class.java.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null))

        WeloRemoteConfigRepository.init()

        val deadline = System.currentTimeMillis() + 10_000
        while (WeloRemoteConfigRepository.getConfigString("gold_price_boost") == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("100", WeloRemoteConfigRepository.getConfigString("gold_price_boost"))
        assertEquals(100, WeloRemoteConfigRepository.getDiscoverySwipeTimesSvip())
    }
}
