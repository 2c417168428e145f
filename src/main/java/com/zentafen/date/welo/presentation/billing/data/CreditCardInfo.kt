package com.zentafen.date.welo.presentation.billing.data

import androidx.annotation.Keep

@Keep
class CreditCardInfo {
    var cardNumb = ""           // 卡号
    var cvv = ""                // cvv
    var firstName = ""          // 名
    var lastName  = ""          // 姓
    var month = ""              // 月
    var year  = ""              // 年
    var adress = ""             // 地址
    var city = ""               // 城市
    var zipCode = ""            // 邮编
    var phoneNumb = ""          // 电话
    var email = ""              // email
    var state = ""              // 省
    var countryCode = ""        // 国家code
}
