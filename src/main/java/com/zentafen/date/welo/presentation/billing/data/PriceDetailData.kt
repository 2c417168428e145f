/*
 * Serializable price plan, read from the wait-tips dialog's arguments bundle. Every constructor
 * parameter has a default, so a no-argument instance describes a 12-month plan priced "$12.99".
 */
package com.zentafen.date.welo.presentation.billing.data

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class PriceDetailData(
    var sku: String = "",
    var title  : String = "best sales",
    var number : Int = 12,
    var numberDesc:String = "month",
    var monthPrice :String = "$0.81/mo",
    var savePercet:String = "Save 58%",
    var price : String = "$12.99",
    var priceAmountMicros : Float = 0f,
    var selected : Boolean = false,
    var priceCurrencyCode:String = ""
) : Serializable
