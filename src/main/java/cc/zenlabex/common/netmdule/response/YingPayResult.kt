package cc.zenlabex.common.netmdule.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The response keys are capitalised; every value, including Amount, stays a String.
 */
@Keep
data class YingPayResult(
    @SerializedName("BillNo") var billNo : String,
    var Currency: String,
    @SerializedName("Amount") var amount: String,
    @SerializedName("Succeed") var succeed: String,
    @SerializedName("Result") var result: String,
    var ReturnURL: String,
    var MD5info: String,
    var redirect3dUrl: String
)
