package re.vilo.framework.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

class TimeUtilTest {
    private fun at(day: Int, hour: Int) = Calendar.getInstance().apply { clear(); set(2024, Calendar.MARCH, day, hour, 0) }.time

    @Test
    fun dayRules() {
        val hour = 3_600_000L
        // Millisecond spans truncate toward zero and keep their sign.
        assertEquals(1, TimeUtil.daysBetween(0L, 36 * hour))
        assertEquals(-1, TimeUtil.daysBetween(36 * hour, 0L))
        assertEquals(0, TimeUtil.daysBetween(0L, 23 * hour))
        // Dates count calendar days, in either order.
        assertEquals(1L, TimeUtil.daysBetween(at(1, 23), at(2, 1)))
        assertEquals(3L, TimeUtil.daysBetween(at(5, 1), at(2, 23)))
        // Today's start is a whole local midnight no later than now.
        val start = TimeUtil.getTodayStart()
        val nowSeconds = System.currentTimeMillis() / 1000
        assertTrue(start <= nowSeconds && nowSeconds - start < 86_400)
        assertEquals(0, Calendar.getInstance().apply { timeInMillis = start * 1000 }.get(Calendar.HOUR_OF_DAY))
    }

    @Test
    fun nowFollowsTheClock() {
        val first = TimeUtil.now().time
        Thread.sleep(20)
        assertTrue(TimeUtil.now().time - first >= 20)
    }
}
