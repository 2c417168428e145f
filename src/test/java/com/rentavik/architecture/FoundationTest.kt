/*
 * Robolectric tests, run under BaseApplication, of shared app utilities. SpanBuilder must style
 * only the text each markText call matched. UserPrefs must keep uid and device id, and clear must
 * keep the device id. CommonUtils.isValidValue must reject unset values while ClickThrottle
 * refuses quick repeats. CacheInterceptor must answer repeated @Cacheable GETs from its cache
 * whatever their query string.
 */
package com.rentavik.architecture

import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import cc.zenlabex.common.util.ClickThrottle
import cc.zenlabex.common.util.CommonUtils
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.architecture.core.base.application.BaseApplication
import com.rentavik.architecture.spans.SpanBuilder
import network.http.retrofit.cache.annotation.Cacheable
import network.http.retrofit.cache.interceptor.CacheInterceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Invocation
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class FoundationTest {

    interface ConfigApi {
        @Cacheable(time = 1, timeUnit = TimeUnit.MINUTES)
        fun cached(t: String): String

        fun plain(t: String): String
    }

    @Test
    fun spanBuilderMarksOnlyTheLastMatchedText() {
        // markText matches regardless of case, so "terms" finds "Terms" at 9 to 14, and each style
        // applies only to the most recently marked text: bold to "Terms", underline to "Read" at 0
        // to 4.
        val text = SpanBuilder(BaseApplication.app, "Read the Terms").markText("terms").bold().markText("read").underline()
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals(9, text.getSpanStart(bold))
        assertEquals(14, text.getSpanEnd(bold))
        val underline = text.getSpans(0, text.length, UnderlineSpan::class.java).single()
        assertEquals(0, text.getSpanStart(underline))
        assertEquals(4, text.getSpanEnd(underline))
    }

    @Test
    fun userPrefsAndDeviceIdPersist() {
        val prefs = UserPrefs.getInstance()
        // uid is written through getInstance() and read back through instance.uid2, so both
        // accessors must reach the same stored value.
        prefs.uid = 42
        assertEquals(42, UserPrefs.instance.uid2)
        val deviceId = CommonUtils.getDeviceId()
        assertEquals(deviceId, prefs.deviceID)
        assertEquals(deviceId, CommonUtils.getDeviceId())
        prefs.clear()
        assertEquals(0, prefs.uid)
        assertEquals(deviceId, prefs.deviceID)
    }

    @Test
    fun unsetValuesAndRepeatedClicksAreRejected() {
        assertFalse(CommonUtils.isValidValue(null))
        assertFalse(CommonUtils.isValidValue(-1))
        assertFalse(CommonUtils.isValidValue(-1L))
        assertFalse(CommonUtils.isValidValue(-1.000001f))
        assertFalse(CommonUtils.isValidValue(" "))
        assertFalse(CommonUtils.isValidValue("+t-23==53-x7-+yurg"))
        assertFalse(CommonUtils.isValidValue(arrayListOf<String>()))
        // Zero counts as set even though -1 does not, and an empty map is accepted while an empty
        // list is rejected.
        assertTrue(CommonUtils.isValidValue(0))
        assertTrue(CommonUtils.isValidValue("a"))
        assertTrue(CommonUtils.isValidValue(emptyMap<String, String>()))
        // With a 60 second window, the first click passes and an immediate second one falls inside
        // the window and is refused.
        val throttle = ClickThrottle(60_000)
        assertTrue(throttle.isValidClick())
        assertFalse(throttle.isValidClick())
    }

    @Test
    fun cacheableGetsAreServedFromTheCache() {
        var fetched = 0
        // CacheInterceptor is added first, so it sees each request before the second interceptor,
        // which counts the requests that reach it and answers "config N" with N the running count.
        val client = OkHttpClient.Builder()
            .addInterceptor(CacheInterceptor())
            .addInterceptor { chain ->
                fetched++
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("text/plain"), "config $fetched")).build()
            }
            .build()
        fun call(method: String, t: String): String {
            val invocation = Invocation.of(ConfigApi::class.java.getMethod(method, String::class.java), listOf(t))
            val request = Request.Builder().url("http://127.0.0.1/client_config.json?t=$t").tag(Invocation::class.java, invocation).build()
            return client.newCall(request).execute().body()!!.string()
        }
        assertEquals("config 1", call("cached", "1"))
        // The query differs (t=2), but the cache key comes from the Retrofit method, so this call
        // gets the stored "config 1" and never reaches the counter.
        assertEquals("config 1", call("cached", "2"))
        assertEquals("config 2", call("plain", "3"))
        // The method without @Cacheable reaches the counter every time, even with the same URL,
        // which brings the total to 3 fetches.
        assertEquals("config 3", call("plain", "3"))
        assertEquals(3, fetched)
    }
}
