/*
 * Reports a daily-active event with one key-value pair and polls for up to ten seconds until the
 * local server's stats hold an entry naming both the event and the key.
 */
package com.zentafen.date.welo.event

import cc.zenlabex.common.stats.BaseStatisticsAgent
import com.zentafen.date.welo.server.LocalServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatisticsTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aReportedEventReachesTheLogServer() {
        LocalServer.start()
        BaseStatisticsAgent.report(EventCodes.eventDau, "page_type", "home")
        // Reads the stats under a lock on LocalServer, since the report arrives on another thread
        // while this loop polls.
        val reached = { synchronized(LocalServer) { LocalServer.stats.any { it.contains("event_dau") && it.contains("page_type") } } }
        val deadline = System.currentTimeMillis() + 10_000
        while (!reached() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertTrue(reached())
    }
}
