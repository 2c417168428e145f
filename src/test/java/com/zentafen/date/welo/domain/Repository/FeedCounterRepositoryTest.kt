/*
 * Uses a fresh user-info record to check three rules. A last update at yesterday's start makes the
 * reset zero both swipe counts and turn the VIP hint back on. An update at today's start keeps the
 * counts. The VIP hint is used up once, when likes plus dislikes reach ten.
 */
package com.zentafen.date.welo.domain.Repository

import com.zentafen.date.welo.data.database.WeloUserinfoDB
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import re.vilo.framework.utils.TimeUtil

@RunWith(RobolectricTestRunner::class)
class FeedCounterRepositoryTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aNewDayResetsTheSwipeCountersAndLiftsTheLimit() {
        val db = WeloUserinfoDB.create()
        // 86400 seconds before today's start dates the last update to the previous day; with 40
        // likes and 11 dislikes the limit counts as reached before the reset.
        db.updateFeedSlideCountTime = TimeUtil.getTodayStart() - 86400
        db.feedLikeCount = 40
        db.feedDisLikeCount = 11
        db.recommendVIP = false
        assertTrue(FeedCounterRepository.isFeedLimitReached())

        FeedCounterRepository.resetDailyCounters()

        assertEquals(0, db.feedLikeCount + db.feedDisLikeCount)
        assertTrue(db.recommendVIP)
        assertFalse(FeedCounterRepository.isFeedLimitReached())
    }

    @Test
    fun theSameDayKeepsTheCounters() {
        val db = WeloUserinfoDB.create()
        db.updateFeedSlideCountTime = TimeUtil.getTodayStart()
        db.feedLikeCount = 7
        FeedCounterRepository.resetDailyCounters()
        assertEquals(7, db.feedLikeCount)
    }

    @Test
    fun theVipRecommendationComesOnceADayAfterTenSwipes() {
        val db = WeloUserinfoDB.create()
        db.recommendVIP = true
        db.feedLikeCount = 9
        db.feedDisLikeCount = 0
        // At 9 swipes the call gives false; at 10 it gives true once, then false again.
        assertFalse(FeedCounterRepository.consumeRecommendVip())
        db.feedLikeCount = 10
        assertTrue(FeedCounterRepository.consumeRecommendVip())
        assertFalse(FeedCounterRepository.consumeRecommendVip())
    }
}
