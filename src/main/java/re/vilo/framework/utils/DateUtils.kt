package re.vilo.framework.utils

import java.util.Date
import java.util.concurrent.TimeUnit

object DateUtils {
    /** The current date and time. */
    @JvmStatic
    fun getDate(): Date = Date()

    /** Whole days from [from] back to [to]; negative when [to] is later. */
    @JvmStatic
    fun daysBetween(from: Date, to: Date): Long = TimeUnit.MILLISECONDS.toDays(from.time - to.time)
}
