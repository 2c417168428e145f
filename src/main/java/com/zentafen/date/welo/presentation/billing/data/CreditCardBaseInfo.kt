/*
 * Serializable holder for card number, date, CVV, first and last name, plus a flag marking a card
 * change.
 */
package com.zentafen.date.welo.presentation.billing.data

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class CreditCardBaseInfo : Serializable {
    var cardNumb = ""           // 卡号
    var data = ""               // 日期
    var cvv = ""                // cvv
    var firstName = ""          // 名
    var lastName  = ""          // 姓
    var changeCard = false
}
