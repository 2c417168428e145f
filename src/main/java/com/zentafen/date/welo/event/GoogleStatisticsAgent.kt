/*
 * Turns each statistics request into a map, adds app version, user id and timestamps, and reports
 * the same parameters three ways: a percent-encoded GET to a log server, Analytics.onEvent, and
 * Firebase Analytics as a Bundle unless debugMode is set. The event name is read from the entry
 * keyed by the command and removed before the rest become parameters.
 */
package com.zentafen.date.welo.event

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.zentafen.date.welo.analytics.Analytics
import com.zentafen.date.welo.domain.Repository.WeloUserInfoRepository
import com.zentafen.date.welo.presentation.MainActivity
import com.rentavik.architecture.config.AppConfig
import com.rentavik.architecture.core.base.application.BaseApplication
import com.rentavik.architecture.core.base.viewmodel.State
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.architecture.threading.lanuchPost
import cc.zenlabex.common.endpoints.ServerEndpoints
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.stats.StatisticsRequest
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * 数据统计——google firebase
 */
object GoogleStatisticsAgent {

    private val TAG = "GoogleStatisticsAgent"
    //为true时不上报给Google
    private var debugMode = false

    private fun debugLog(content: String) {
        timber.log.Timber.d("$TAG $content" + ArchUtils.AppUtils.getInstance().format(null))
    }

    fun formatTime(times_map: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:sss", Locale.ENGLISH).format(Date(times_map))
    }

    /**
     * The whole string, separators included, is encoded as one piece and appended to logUrl; the
     * GET runs on an IO coroutine in GlobalScope and its result is only logged.
     */
    fun toServer(params: String) {
        val encode = ServerEndpoints.logUrl + URLEncoder.encode(params, "UTF-8")
        debugLog("encode = $encode ")
        GlobalScope.launch(Dispatchers.IO) {
            // Exceptions become a result through handleException, so the state check always has a
            // value.
            val res = try {
                ResponseHandler.handleResponse(NetworkManager.fileServerApi2.getRaw(encode))
            } catch (e: Exception) {
                ResponseHandler.handleException(e)
            }
            if (res.state == State.SUCCESS) {
                lanuchPost {
                    debugLog("---->> success ${res.value}")
                }
            } else {
                lanuchPost {
                    debugLog("---->> error =${res.value}")
                }
            }
        }
    }

    @JvmStatic
    fun addRequest(request: StatisticsRequest) {
        timber.log.Timber.d("addRequest req1" + ArchUtils.AppUtils.getInstance().format(null))
        try {
            //添加 额外参数
            val debugMap = StatisticsRequest.toMap(request)

            //1、版本号，添加到统计数据中
            debugMap.put("app_version", "${AppConfig.versionName} ${AppConfig.versionCode}")

            //2、添加uid
            val uid = WeloUserInfoRepository.userInfoLiveData?.value?.uid.toString()
            // With no user info loaded, the null from the safe calls becomes the text "null", so
            // uid is never absent.
            debugMap.put("uid", uid)

            //3、add timestamp
            val time = System.currentTimeMillis()
            debugMap.put("times_map", "$time")
            debugMap.put("times_map_format", formatTime(time))

            //获取eventName
            val eventText = debugMap[request.command.toString()] ?: "custom_event"

            // E.g. command 3 reads the entry under key "3" as the name, or "custom_event" if
            // absent; that entry is then dropped so it is not also sent as a parameter.
            timber.log.Timber.d("eventText $eventText, cmd ${request.command}" + ArchUtils.AppUtils.getInstance().format(null))
            debugMap.remove(request.command.toString())
            //发送给数据收集服务器
            val sb = StringBuilder()

            //1.3、sendLog over http
            sb.append("cmd=$eventText&")
            // Values go in unescaped with a trailing '&', e.g. "cmd=login&uid=42&".
            for ((k, v) in debugMap) {
                sb.append("$k=$v&")
            }

            debugLog("params : $sb ")
            toServer(sb.toString())
            //一方统计接口
            Analytics.onEvent(eventText, debugMap)

            if (!debugMode) {
                val bundle = Bundle()
                for ((k, v) in debugMap) {
                    bundle.putString(k, v)
                    timber.log.Timber.d("addRequest4 $k, $v " + ArchUtils.AppUtils.getInstance().format(null))
                }
                // Prefers the activity's instance, else one from the application context.
                if (MainActivity.firebaseAnalytics != null) {
                    MainActivity.firebaseAnalytics?.logEvent(eventText, bundle)
                } else {
                    FirebaseAnalytics.getInstance(BaseApplication.app).logEvent(eventText, bundle)
                }
            }

        } catch (e: Exception) {
            // Failures are only logged; the server send may already be launched.
            timber.log.Timber.e(e, "")
        }

    }
}
