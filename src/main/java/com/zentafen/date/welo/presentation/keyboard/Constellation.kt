/*
 * Maps a date to one of twelve localized names by month and a per-month start day. The date can
 * come as a Calendar or as a yyyyMMdd string.
 */
package com.zentafen.date.welo.presentation.keyboard

import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.WeloApplication
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

object Constellation {
    /**
     * The strings are resolved once, when the object is first used, from the application's
     * resources at that time.
     */
    private val constellationName = arrayOf(
        WeloApplication.INSTANCE.resources.getString(R.string.key_constellation_text_shuiping),
        WeloApplication.INSTANCE.resources.getString(R.string.key_constellation_text_shuangyu),
        WeloApplication.INSTANCE.resources.getString(R.string.key_constellation_text_baiyang),
        WeloApplication.INSTANCE.resources.getString(R.string.key_constellation_text_jinniu),
        WeloApplication.INSTANCE.resources.getString(R.string.key_constellation_text_shuangzi),
        WeloApplication.INSTANCE.resources.getString(R.string.key_constellation_text_juxie),
        WeloApplication.INSTANCE.resources.getString(R.string.key_constellation_text_shizi),
        WeloApplication.INSTANCE.resources.getString(R.string.key_constellation_text_chunv),
        WeloApplication.INSTANCE.resources.getString(R.string.key_constellation_text_tiancheng),
        WeloApplication.INSTANCE.resources.getString(R.string.key_constellation_text_tianxie),
        WeloApplication.INSTANCE.resources.getString(R.string.key_constellation_text_sheshou),
        WeloApplication.INSTANCE.resources.getString(R.string.key_constellation_text_mojie)
    )
    private val constellationStartDay = intArrayOf(20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22)

    fun getConstellation(cal: Calendar): String {
        val month = cal[Calendar.MONTH]
        val day = cal[Calendar.DAY_OF_MONTH]
        // Calendar.MONTH counts from 0. A day before that month's start day belongs to the
        // previous entry. For example, March 25 is month 2, and 25 >= 21 gives index 2.
        val i = if (day < constellationStartDay[month]) {
            month - 1
        } else {
            month
        }
        // Early January (month 0, day below 20) gives -1, which wraps to the last entry.
        return if (i >= 0) {
             constellationName[i]
        } else constellationName[11]
    }

    fun getConstellationFromDate(time: String?): String {
        var result = ""
        // For example, "19900315" is month 2, day 15 < 21, so it gives index 1. A string that
        // cannot be parsed is caught as ParseException and returns "".
        val df = SimpleDateFormat("yyyyMMdd")
        val cal: Calendar = Calendar.getInstance()
        try {
            val d: java.util.Date = df.parse(time)
            cal.time = d
            result = getConstellation(cal)
            System.out.println("星座：$result")
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return result
    }
}
