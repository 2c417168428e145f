/*
 * Extension helpers turn UserInfo fields into yes-or-no checks, level and type labels, an age, and
 * media URLs. For a null receiver they give false, an empty list, "Lv0", "unknow" or null instead
 * of failing. Media URLs are built as file storage server + "u/" + uid + "/" + each
 * comma-separated file name. getDefaultCheckSumInfo stamps a Packet with version, message id and
 * uid, taking a fresh ProtocolCodec sequence that it also feeds into a native checksum. Most of
 * the later functions are aliases that delegate to a few core checks.
 */
package cc.zenlabex.common.converter

import android.net.Uri
import cc.zenlabex.common.endpoints.ServerEndpoints
import com.rentavik.architecture.config.AppConfig
import com.rentavik.architecture.config.UserPrefs
import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import com.rentavik.weloapps.protocol.CheckSumInfo
import com.rentavik.weloapps.protocol.Packet
import com.rentavik.weloapps.protocol.UserInfo
import com.yoyo.jni.protobuf.ProtobufJni
import re.vilo.framework.utils.TimeUtil
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Random
import kotlin.math.abs

/**
 * 判断是不是主播
 */
fun UserInfo?.isAnchor(): Boolean {
    if (this == null) {
        return false
    }
    return this.hostLevel > 0
}

/**
 * 是否有免费通话次数
 */
fun UserInfo?.hasFreeCallCount(): Boolean {
    if (this == null) {
        return false
    }
    return this.freeCallCount > 0
}

/**
 * 是否有免费发送次数
 */
fun UserInfo?.hasFreeGuideCount(): Boolean {
    if (this == null) {
        return false
    }
    return this.freeGuideCount > 0
}

/**
 * 是否显示直降
 */
fun UserInfo?.hasLimitSaleCount(): Boolean {
    if (this == null) {
        return false
    }
    return this.limitSaleCount > 0
}

/**
 * 是否显示插队卡
 */
fun UserInfo?.hasJumpQueueCount(): Boolean {
    if (this == null) {
        return false
    }
    return this.jumpQueueCount > 0
}

/**
 * 获取用户级别等级文本
 */
fun UserInfo?.getLevelLabel(): String {
    if (this == null) {
        return "Lv0"
    }
    val builder = StringBuilder()
    // Anchors show charmLevel and everyone else shows wealthLevel; for example, a non-anchor with
    // wealthLevel 5 gets "Lv5".
    if (isAnchor()) {
        builder.append("Lv").append(this.charmLevel)
    } else {
        builder.append("Lv").append(this.wealthLevel)
    }
    return builder.toString()
}

fun UserInfo?.isFemale(): Boolean {
    if (this == null) {
        return false
    }
    return this.gender == 2
}

fun UserInfo?.isMale(): Boolean {
    if (this == null) {
        return false
    }
    return this.gender == 1
}

fun UserInfo?.getAge(): Long {
    // birthday is an Int read as yyyyMMdd, so 0 counts as unset and gives age 0.
    if (this == null || this.birthday == 0) {
        return 0
    }
    try {
        val df = SimpleDateFormat("yyyyMMdd")
        val date = df.parse(this.birthday.toString())
        // Integer division of the day count by 365 gives whole years; for example, 7300 days gives
        // 20.
        return TimeUtil.daysBetween(TimeUtil.now(), date) / 365
    } catch (e: Exception) {
        Timber.e(e, "get age error birthday:" + this.birthday)
    }
    return 0
}

fun UserInfo?.getUserTypeLabel(): String {
    if (this == null) {
        return "unknow"
    }
    // The anchor check comes first, so an anchor gets "anchor" whatever the gender; any gender
    // other than 1 falls through to "female".
    if (this.isAnchor()) {
        return "anchor"
    }
    if (isMale()) {
        return "male"
    }
    return "female"
}

fun UserInfo?.getPortraitUris(): List<Uri> {
    val result = ArrayList<Uri>()
    if (this == null) {
        return result
    }
    if (!hasPortraits()) {
        Timber.d("has_portraits false" + AppUtils.getAppUtils().getJournalExtraInfo(null))
        return result
    }
    // Empty segments, such as those from a trailing comma, are skipped and do not advance index.
    val portraitArray = portraits.split(",")
    var index = 0
    for (portrait in portraitArray) {
        if (portrait.isNotEmpty()) {
            val uri = Uri.parse(ServerEndpoints.getFileStorageServer() + "u/" + this.uid + "/" + portrait)
            if (uri != null) {
                result.add(index, uri)
            }
            index++
        }
    }
    return result
}

fun UserInfo?.getFirstPortraitUrl(): String? {
    if (this == null) {
        return null
    }
    if (!hasPortraits()) {
        Timber.d("has_portraits false" + AppUtils.getAppUtils().getJournalExtraInfo(null))
        return null
    }
    val portraitArray = portraits.split(",")
    // Only the first comma-separated entry is used, taken as it stands.
    val portrait: String? = portraitArray.firstOrNull()
    return if (portrait == null) null else ServerEndpoints.getFileStorageServer() + "u/" + uid + "/" + portrait
}

/**
 * Java-callable forms of the same lookup, giving the same result as the extension.
 */
@JvmName("firstPortraitUrlOf")
fun getFirstPortraitUrl(user: UserInfo?): String? = user.getFirstPortraitUrl()

val UserInfo?.firstPortraitUrl: String? @JvmName("firstPortraitUrl") get() = getFirstPortraitUrl()

fun Packet.getDefaultCheckSumInfo(firebaseUid: String = UserPrefs.getInstance().firebaseUID): CheckSumInfo {
    Timber.d("CheckSumInfo" + AppUtils.getAppUtils().getJournalExtraInfo(null))
    // A single sequence value feeds both the checksum and setMsgId, so the two always match; each
    // call uses up a new sequence number.
    val sequence: Int = ProtocolCodec.nextSequence()
    val checkSumInfo = CheckSumInfo()
    val uid: Int = UserPrefs.getInstance().uid
    // Time is stored in whole seconds, truncated to Int.
    checkSumInfo.time = (System.currentTimeMillis() / 1000).toInt()
    // iv is the absolute value of a pseudo-random Int from a generator seeded with the current
    // milliseconds.
    checkSumInfo.iv = abs(Random(System.currentTimeMillis()).nextInt())
    checkSumInfo.firebaseUid = firebaseUid
    // The checksum covers uid, sequence, time, iv and the firebase uid bytes, so none of these may
    // change after this line.
    checkSumInfo.checksumValue = ProtobufJni.getCheckSum(uid, sequence.toLong(), checkSumInfo.time, checkSumInfo.iv, checkSumInfo.firebaseUid.toByteArray())
    // As side effects, the receiver packet gets the version "android.<versionName>", the sequence
    // as its message id, and the stored uid.
    setVersion("android." + AppConfig.versionName)
    setMsgId(sequence)
    setUid(uid)
    return checkSumInfo
}

/**
 * Non-extension form that always uses the default firebaseUid from UserPrefs.
 */
fun getDefaultCheckSumInfo(packet: Packet): CheckSumInfo = packet.getDefaultCheckSumInfo()

fun UserInfo?.getPortraitUrls(addDefault: Boolean = false, default: String = ""): List<String> {
    val result = ArrayList<String>()
    if (this == null) {
        return result
    }
    if (!hasPortraits()) {
        Timber.d("has_portraits false" + AppUtils.getAppUtils().getJournalExtraInfo(null))
        // With addDefault set, the result is a single entry holding default, which is an empty
        // string unless given.
        if (addDefault) {
            result.add(default)
        }
        return result
    }
    var portraits = portraits.split(",") as MutableList<String>
    val uid = this.uid
    // uid 在 10000 到 100000 之间时移除该位置的头像
    if (uid > 10000 && uid < 100000) {
        // This guard keeps removeAt in bounds; for example, with configVersion 2 and three names,
        // the third name is dropped.
        if (portraits.size > ServerEndpoints.configVersion) {
            portraits.removeAt(ServerEndpoints.configVersion)
        }
    }
    for (portrait in portraits) {
        if (portrait.isNotEmpty()) {
            result.add(ServerEndpoints.getFileStorageServer() + "u/" + this.uid + "/" + portrait)
        }
    }
    return result
}

/**
 * Reads the videos field, while getVideoUrls reads callVideos; both build their URLs the same way.
 */
fun UserInfo?.getAltVideoUrls(): List<String> {
    val result = ArrayList<String>()
    if (this == null) {
        return result
    }
    if (!hasVideos()) {
        Timber.d("has_portraits false" + AppUtils.getAppUtils().getJournalExtraInfo(null))
        return result
    }
    val videoArray = videos.split(",")
    for (video in videoArray) {
        if (video.isNotEmpty()) {
            result.add(ServerEndpoints.getFileStorageServer() + "u/" + this.uid + "/" + video)
        }
    }
    return result
}

fun UserInfo?.getVideoUrls(): List<String> {
    val result = ArrayList<String>()
    if (this == null) {
        return result
    }
    if (!hasCallVideos()) {
        Timber.d("has_portraits false" + AppUtils.getAppUtils().getJournalExtraInfo(null))
        return result
    }
    val videoArray = callVideos.split(",")
    for (video in videoArray) {
        if (video.isNotEmpty()) {
            result.add(ServerEndpoints.getFileStorageServer() + "u/" + this.uid + "/" + video)
        }
    }
    return result
}


/**
 * 主播等级是否大于1
 */
fun UserInfo?.hasCountAboveOne(): Boolean {
    // Requires hostLevel above 1, which is stricter than isAnchor's check of above 0.
    if (this == null) {
        return false
    }
    return this.hostLevel > 1
}

/**
 * Matches vipLevel exactly, so levels 1 and 2 are told apart, unlike hasNoStatus.
 */
fun UserInfo?.hasStatusOne(): Boolean {
    if (this == null) {
        return false
    }
    return this.vipLevel == 1
}

fun UserInfo?.hasStatusTwo(): Boolean {
    if (this == null) {
        return false
    }
    return this.vipLevel == 2
}

/** The same checks in the call form many screens use: isAnchor(user), hasStatusTwo(user). */
@JvmName("isAnchorOf")
fun isAnchor(user: UserInfo?): Boolean = user.isAnchor()

@JvmName("hasStatusTwoOf")
fun hasStatusTwo(user: UserInfo?): Boolean = user.hasStatusTwo()

fun UserInfo?.hasNoStatus(): Boolean {
    if (this == null) {
        // A null user counts as having no status, so isVip(null) and isSubscriptUser(null) return
        // false.
        return true
    }
    return this.vipLevel == 0
}

/** Names the chat, home and call screens use for the checks above. */
fun UserInfo?.hasCountC0(): Boolean = hasCountAboveOne()

/**
 * Each alias only delegates, so a change to a core check changes every alias built on it.
 */
@JvmName("hasCountC0Of")
fun hasCountC0(user: UserInfo?): Boolean = user.hasCountAboveOne()

fun UserInfo?.needsUserInfoRefresh(): Boolean = hasCountAboveOne()

fun isHost(user: UserInfo?): Boolean = user.isAnchor()

fun isCallRestricted(user: UserInfo?): Boolean = user.isAnchor()

fun isInTrial(user: UserInfo?): Boolean = user.hasFreeCallCount()

fun isFreeUser(user: UserInfo?): Boolean = user.hasNoStatus()

fun isVip(user: UserInfo?): Boolean = !user.hasNoStatus()

fun isSvip(user: UserInfo?): Boolean = user.hasStatusTwo()

fun isSubscriptUser(user: UserInfo?): Boolean = !user.hasNoStatus()

/** Names the call screens use for the checks above. */
fun UserInfo?.hasTrialCall(): Boolean = hasFreeCallCount()

fun UserInfo?.supportsTrialCall(): Boolean = hasFreeCallCount()

fun hasCallQuota(user: UserInfo?): Boolean = user.hasFreeCallCount()

fun hasCountD0(user: UserInfo?): Boolean = user.hasFreeGuideCount()

fun UserInfo?.isVipUser(): Boolean = !hasNoStatus()

fun UserInfo?.isCallCharged(): Boolean = isAnchor()

fun UserInfo?.isAdminUser(): Boolean = isAnchor()

fun UserInfo?.isXinUser(): Boolean = hasStatusTwo()

/**
 * A null locCountry gives an empty string.
 */
val UserInfo.countryName: String get() = locCountry ?: ""

/** The wire UserInfo carries no partner, so a peer has none and stands as its own partner. */
val UserInfo.partnerCount: Int get() = 0
/**
 * The user's own uid is returned.
 */
val UserInfo.partnerUid: Int get() = uid
