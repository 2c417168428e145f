/*
 * Wraps the Umeng MobclickAgent SDK behind one object. initSdk must run before the other calls,
 * and WeloApplication.onCreate calls it last. After that, lifecycle, page, event and sign-in calls
 * are forwarded to the SDK, and most are also logged through Timber with ArchUtils' base params.
 * Page collection is set to manual mode, so screens are counted only through onPageStart and
 * onPageEnd.
 */
package com.zentafen.date.welo.analytics

import android.content.Context
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.WeloApplication
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.rentavik.architecture.config.AppConfig
import com.rentavik.architecture.core.util.ArchUtils
import timber.log.Timber

object Analytics {
    private val TAG = "UMStaticsAgent"
    fun initSdk() {
        UMConfigure.init(
            WeloApplication.INSTANCE.applicationContext,
            WeloApplication.INSTANCE.getString(R.string.UMENG_APPKEY), AppConfig.channel,
            UMConfigure.DEVICE_TYPE_PHONE, null
        )
        UMConfigure.setLogEnabled(false)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL)
        setup()
    }

    fun onResume(context: Context) {
        MobclickAgent.onResume(context)
        Timber.d("$TAG,onResume ${ArchUtils.getInstance().getBaseParams(null)}")
    }

    /**
     * Length is measured on the map's toString form, such as {a=1, b=2}. Above 256 characters,
     * app_version is removed from the caller's own map, so the caller sees the change, and the
     * trimmed map is sent whatever its new length.
     */
    fun onEvent(eventType: String, event: HashMap<String, String>) {
        // Drop the app version when the event payload gets too long
        if (event.toString().length > 256) {
            event.remove("app_version")
            MobclickAgent.onEvent(WeloApplication.INSTANCE, eventType, event)
        } else {
            MobclickAgent.onEvent(WeloApplication.INSTANCE, eventType, event)
        }
        Timber.d("$TAG,onEvent :$eventType, mes : ${event.toString()}${ArchUtils.getInstance().getBaseParams(null)}")
    }
    fun onLogout() {
        Timber.d("$TAG,退出登录${ArchUtils.getInstance().getBaseParams(null)}")
        MobclickAgent.onProfileSignOff()
    }

    fun onKillProcess(context: Context) {
        MobclickAgent.onKillProcess(context)
        Timber.d("$TAG,onKillProcess ${ArchUtils.getInstance().getBaseParams(null)}")
    }
    fun onPause(context: Context) {
        MobclickAgent.onPause(context)
        Timber.d("$TAG,onPause ${ArchUtils.getInstance().getBaseParams(null)}")
    }
    fun onPageStart(pagerName: String) {
        MobclickAgent.onPageStart(pagerName)
    }
    fun onPageEnd(pagerName: String) {
        MobclickAgent.onPageEnd(pagerName)
    }
    fun setup() {
    }
    /**
     * Without s, only the uid is passed to the SDK. With s, s is passed as the first argument (the
     * account provider in the Umeng API) and also replaces the fixed text in the log line.
     */
    fun onProfileSignIn(uid:String,s:String?=null) {
        if(s==null){
            Timber.d("$TAG,手机登录${ArchUtils.getInstance().getBaseParams(null)}")
            MobclickAgent.onProfileSignIn(uid)
        }else{
            Timber.d("$TAG,$s${ArchUtils.getInstance().getBaseParams(null)}")
            MobclickAgent.onProfileSignIn(s,uid)
        }

    }
}
