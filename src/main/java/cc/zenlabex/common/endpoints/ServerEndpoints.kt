/*
 * Resolves the base URLs the app uses for its main, file, log, statistic and payment servers. Most
 * values choose between a test and a production string by AppConfig.debugMode. The main, file
 * storage, file and log getters first return the "welo.server" system property when it is set.
 * Properties written with get() re-read the property and debugMode on every access, while the by
 * lazy ones fix their choice on first access and keep it for the rest of the process. The
 * functions and getters at the end expose the same values under the names callers use.
 */
package cc.zenlabex.common.endpoints

import com.rentavik.architecture.config.AppConfig

object ServerEndpoints {
    @JvmField
    var configVersion = 2

    // file storage
    private val fileStorageServerTest = "https://file-test.appserver.example/"
    private val fileStorageServerProd = "https://file.appserver.example/"
    /**
     * Base URL of one server that stands in for the main, file and log servers, e.g.
     * "http://127.0.0.1:8080/" for a local test server; read from the system property "welo.server".
     */
    @JvmStatic
    val localServer: String? get() = System.getProperty("welo.server")

    @JvmStatic
    val sFileStorageServer get() = localServer ?: if (AppConfig.debugMode) fileStorageServerTest else fileStorageServerProd
    /**
     * Unlike sFileStorageServer, this never consults localServer and is lazy, so it keeps the test
     * or production host even when a local server is set.
     */
    val sFileJsonServer by lazy {
        if (AppConfig.debugMode) fileStorageServerTest else fileStorageServerProd
    }

    private val mainServerTest = "https://whs-test.appserver.example:31152/"
    private val mainServerProd = "https://whs.appserver.example:31152/"
    @JvmStatic
    val sMainServer get() = localServer ?: if (AppConfig.debugMode) mainServerTest else mainServerProd

    private val fileVersionTest = "20210420"
    private val fileServerTest = fileStorageServerTest + "d/" + fileVersionTest + "/a/"

    private val fileVersionProd = "20210420"
    private val fileServerProd = fileStorageServerProd + "d/" + fileVersionProd + "/a/"

    @JvmStatic
    val sFileServer get() = localServer ?: if (AppConfig.debugMode) fileServerTest else fileServerProd

    private val statisticServerTest = "http://stattest.statserver.example:31121/stat"
    private val statisticServerProd = "http://stat.statserver.example:31121/stat"
    private val sStatisticServer by lazy {
        if (AppConfig.debugMode) statisticServerTest else statisticServerProd
    }

    /**
     * The portrait URLs append a path to the storage base but, unlike sFileStorageServer, ignore
     * localServer and are fixed on first access.
     */
    private val portraitManTest = fileStorageServerTest + "u/m/"
    private val portraitManProd = fileStorageServerProd + "u/m/"
    @JvmStatic
    val defaultPortraitUrlMan by lazy {
        if (AppConfig.debugMode) portraitManTest else portraitManProd
    }
    private val portraitWomanTest = fileStorageServerTest + "u/w/"
    private val portraitWomanProd = fileStorageServerProd + "u/w/"
    @JvmStatic
    val defaultPortraitUrlWoman by lazy {
        if (AppConfig.debugMode) portraitWomanTest else portraitWomanProd
    }

    @JvmStatic
    val paypalIndexUrl = "http://www.appserver.example/paypal/index.html?"
    @JvmStatic
    val paypalSubscriptionUrl = "http://www.appserver.example/paypal/subscription.html?"


    @JvmStatic
    val onlinePayByWinUrl = "https://www.win4mall.com/onlinepayByWin"

    @JvmStatic
    val guestPayUrl = "https://www.wintopay.com/Pays/guestpay"

    @JvmStatic
    val toGuestUrl = "https://www.wintopay.com/toguest"

    @JvmStatic
    val updateGuestUrl = "https://www.wintopay.com/updateGuest"

    private val yingPayCallbackTest = "https://whs-test.appserver.example/t/wintopay_notify"
    private val yingPayCallbackProd = "https://whs.appserver.example/t/wintopay_notify"
    @JvmStatic
    val sYingPayCallback by lazy {
        if (AppConfig.debugMode) yingPayCallbackTest else yingPayCallbackProd
    }

    private val yingPayIpTest = "whs-test.appserver.example"
    private val yingPayIpProd = "whs.appserver.example"
    @JvmStatic
    val sYingPayIP by lazy {
        if (AppConfig.debugMode) yingPayIpTest else yingPayIpProd
    }


    private val shareitPayUrlTest = "https://pay-gate-uat.shareitpay.in/aggregate-pay-gate/api/gateway"
    private val shareitPayUrlProd = "https://pay-gate.shareitpay.in/aggregate-pay-gate/api/gateway"
    @JvmStatic
    val shareitMerchantId = "<merchant-id>"
    @JvmStatic
    val deviceKey = if (AppConfig.debugMode) "<debug-key>" else "<release-key>"
    @JvmStatic
    val resultPageUrl = "http://appserver.example/shareitpay/result.html"
    @JvmStatic
    val sShareitPayUrl by lazy {
        if (AppConfig.debugMode) shareitPayUrlTest else shareitPayUrlProd
    }

    private val rockyPayUrlTest = "https://api.test.rockypay.in/gateway/collect/v1"
    private val rockyPayUrlProd = "https://api.rockypay.in/gateway/collect/v1"
    private val sRockyPayUrl by lazy {
        if (AppConfig.debugMode) rockyPayUrlTest else rockyPayUrlProd
    }

    private val logUrlTest = "https://wss-test.appserver.example/log?"
    private val logUrlProd = "https://wss.appserver.example/log?"
    @JvmStatic
    val logUrl get() = localServer?.plus("log?") ?: if (AppConfig.debugMode) logUrlTest else logUrlProd

    // The names the callers use for the values above.
    @JvmStatic fun getMainServer() = sMainServer
    @JvmStatic fun getFileServer() = sFileServer
    @JvmStatic fun getFileStorageServer() = sFileStorageServer
    @JvmStatic fun fileStorageServer() = sFileStorageServer
    /**
     * Without this JvmName the Java getter would be getFileStorageServer, the same JVM signature
     * as the function above, and the two would clash.
     */
    @get:JvmName("fileStorageServerUrl")
    val fileStorageServer get() = sFileStorageServer
    val fileJsonServer get() = sFileJsonServer
    val yingPayCallback get() = sYingPayCallback
    @JvmStatic fun getYingPayIp() = sYingPayIP
    val shareitPayUrl get() = sShareitPayUrl
}
