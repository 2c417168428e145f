package cc.zenlabex.common.netmdule.response

import androidx.annotation.Keep

/**
 * Capitalised names match response keys; every value, including Amount, stays a String.
 */
@Keep
data class YingPayResult(
    var BillNo : String,
    var Currency: String,
    var Amount: String,
    var Succeed: String,
    var Result: String,
    var ReturnURL: String,
    var MD5info: String,
    var redirect3dUrl: String
)
