/*
 * Gives web page JavaScript a way to signal the app. Each method fills a Js2AndroidEvent with a
 * fixed eventType (1 to 4), plus optional code and result, and posts it to the default EventBus.
 * Subscribers tell the calls apart by eventType.
 */
package com.zentafen.date.welo.presentation.billing.data

import android.webkit.JavascriptInterface

import androidx.annotation.Keep

import com.zentafen.date.welo.presentation.chat.Js2AndroidEvent

import org.greenrobot.eventbus.EventBus

/**
 * Keeps the class and its method names through shrinking, since JavaScript calls them by name.
 */
@Keep
class AndroidToJs {
    @JavascriptInterface
    fun payResultEvent(
        code: Int,
        result: String
    ) {
        val eventbus = Js2AndroidEvent()
        eventbus.eventType = 3
        eventbus.code = code
        eventbus.result = result
        EventBus.getDefault().post(eventbus)
    }

    @JavascriptInterface
    fun closeEvent() {
        val eventbus = Js2AndroidEvent()
        eventbus.eventType = 2
        EventBus.getDefault().post(eventbus)
    }

    @JavascriptInterface
    fun fullScreenEvent() {
        val eventbus = Js2AndroidEvent()
        eventbus.eventType = 1
        EventBus.getDefault().post(eventbus)
    }

    @JavascriptInterface
    fun shareitPayResultEvent(code: String, orderId: String) {
        val eventbus = Js2AndroidEvent()
        eventbus.eventType = 4
        // A non-numeric code string throws NumberFormatException here, and no event is posted.
        eventbus.code = Integer.parseInt(code)
        eventbus.result = orderId
        EventBus.getDefault().post(eventbus)
    }
}
