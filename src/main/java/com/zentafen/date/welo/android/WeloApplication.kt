/*
 * Sets up the app process. onCreate returns early in any process but the main one. Otherwise it
 * stores the singleton, fills AppConfig and starts Koin, then brings up toasts, the database,
 * networking, remote config, the Tencent IM kit and Umeng analytics, in that order.
 * ActivityTracker counts started activities to detect foreground and background switches. On each
 * switch it informs TIMManager and toggles a listener that turns incoming IM messages into system
 * notifications while backgrounded; on going to background it also reports foreground time.
 */
package com.zentafen.date.welo.android

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.basepopwindow.basepopup.BasePopupWindow
import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.analytics.Analytics
import com.zentafen.date.welo.event.CrashlyticsTree
import com.zentafen.date.welo.event.EventCodes
import com.zentafen.date.welo.common.toast.ToastErrorHandler
import com.zentafen.date.welo.data.database.initDB
import com.zentafen.date.welo.data.di.AppModules
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.presentation.keyboard.ChatHelper
import com.tencent.imsdk.TIMBackgroundParam
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMOfflinePushNotification
import com.tencent.imsdk.session.SessionWrapper
import com.rentavik.architecture.config.AppConfig
import com.rentavik.architecture.core.base.application.AppBuildTracker
import com.rentavik.architecture.core.base.application.BaseApplication
import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.TUIKit
import com.rentavik.tecentim.base.IMEventListener
import com.rentavik.tecentim.config.Constants
import cc.zenlabex.common.endpoints.ServerEndpoints
import cc.zenlabex.common.network.NetworkManager
import cc.zenlabex.common.network.networkModule
import cc.zenlabex.common.util.CommonUtils
import java.util.Locale
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import re.vilo.framework.utils.ScreenUtils
import timber.log.Timber

class WeloApplication : BaseApplication() {
    companion object {
        /**
         * Assigned only in onCreate of the main process. Reading it before that, or in any other
         * process, throws UninitializedPropertyAccessException. instance and getInstance() both
         * read this same field.
         */
        lateinit var INSTANCE: WeloApplication

        @JvmStatic
        fun getInstance(): WeloApplication = INSTANCE

        val instance: WeloApplication
            @JvmName("instance") get() = INSTANCE
    }

    /**
     * Fills the shared AppConfig object with fixed build values, the main server, the user agent
     * and the device id. It runs before Koin starts, so every later step in onCreate sees these
     * values set.
     */
    private fun initConfig() {

        val appConfig = AppConfig
        appConfig.debugMode = false
        appConfig.versionName = "1.2.19"
        appConfig.versionCode = 153
        appConfig.packageName = "com.zentafen.date.welo"

        appConfig.setBuildType("release")
        appConfig.setFlavor("welo_wwsw")

        appConfig.appName = "welo"
        appConfig.setUserAgent(appConfig.platformPrefix + "1.2.19")
        appConfig.setAccountName(ServerEndpoints.getMainServer())
        appConfig.setSignKey("YOUR_SIGN_KEY")
        appConfig.setDeviceId(CommonUtils.getDeviceId())
        appConfig.launchCount = ScreenUtils.getScreenWidth(this)

    }

    private fun initTuiKit() {
        // Only the main process initializes the IM kit. The app id comes from a string resource,
        // and toInt() throws NumberFormatException if that resource is not a plain integer.
        if (!SessionWrapper.isMainProcess(applicationContext)) {
        } else {
            Constants.WELLO_CHAT = "P10000"
            val sdkAppId: Int = BaseApplication.INSTANCE.getString(R.string.TECENTIM_APP_ID).toInt()
            TUIKit.init(this, sdkAppId, ChatHelper.config());
        }
    }

    private fun initPopup() {
        BasePopupWindow.setDebugMode(false)
        Timber.plant(CrashlyticsTree())
    }

    /**
     * Compares the current process name with the application id. A secondary process such as
     * com.zentafen.date.welo:remote differs, so it returns true and onCreate skips all setup
     * there.
     */
    private fun shouldIgnoreProcess(): Boolean {
        val processName = CommonUtils.getCurrentProcessName()
        Log.v("default", "processName: " + processName + "  packageName: " + this.packageName + " ApplicationID:com.zentafen.date.welo")
        if ("com.zentafen.date.welo" != processName) {
            Log.v("default", "[isIgnoreRunApp] ingnore!!! processName: $processName")
            return true
        } else {
            Log.v("default", "processName: $processName running")
            return false
        }
    }

    override fun onCreate() {
        super.onCreate()
        if (shouldIgnoreProcess()) {
            return
        }
        // Assigned before any init step, because Analytics.initSdk and OfflineNotifier reach the
        // application through INSTANCE.
        INSTANCE = this;
        // Planting the Crashlytics tree first means the Timber calls made by later steps already
        // have a tree to log to.
        initPopup()
        initConfig()
        EventCodes.getInstance()
        startKoin {
            // Koin 2.1.6 times module loading below ERROR with a kotlin.time API that stdlib 1.7 no
            // longer has, and the start fails; ERROR skips that timing.
            androidLogger(Level.ERROR)
            androidContext(this@WeloApplication)
            modules(
                listOf(
                    AppModules.coreModule,
                    networkModule,
                    AppModules.viewModelModule,
                    AppModules.repositoryModule
                )
            )
        }
        AppBuildTracker.updateLastBuild(153)
        ToastUtils.init(this, ToastErrorHandler(this))
        initDB()

        NetworkManager.initNetwork()
        WeloRemoteConfigRepository.init()

        // Comes before the tracker is registered, because the tracker's first start calls
        // TIMManager.doForeground and TUIKit.
        initTuiKit()
        registerActivityLifecycleCallbacks(ActivityTracker())
        Analytics.initSdk()
    }

    class ActivityTracker : Application.ActivityLifecycleCallbacks {
        /**
         * Number of activities currently between onStart and onStop; 0 means no activity is
         * visible.
         */
        private var startedActivities = 0
        /**
         * Set on each stop to whether that activity is stopping for a configuration change, and
         * cleared on each start. It makes the start that follows skip the foreground branch, so
         * that start does not reset foregroundSince.
         */
        private var changingConfig = false

        private val imListener: IMEventListener = OfflineNotifier()
        /**
         * Wall-clock time of the last 0-to-1 start that was not after a configuration change;
         * onActivityStopped subtracts it to get foreground time.
         */
        private var foregroundSince: Long = 0L

        override fun onActivityStarted(activity: Activity) {
            startedActivities += 1
            if (startedActivities == 1 && !changingConfig) {
                // app 启动
                foregroundSince = System.currentTimeMillis()
                Timber.d("application enter foreground${ArchUtils.getInstance().getBaseParams(null)}")
                TIMManager.getInstance().doForeground(ForegroundCallback())
                // While in foreground the notifier is detached, so incoming messages raise no
                // system notification.
                TUIKit.removeIMEventListener(imListener)
            }
            changingConfig = false
        }

        override fun onActivityStopped(activity: Activity) {
            startedActivities -= 1
            if (startedActivities == 0) {
                // app 暂停
                Timber.d("application enter background${ArchUtils.getInstance().getBaseParams(null)}")
                // The unread count handed to doBackground is the sum over every conversation; for
                // example, 3 + 0 + 2 gives 5.
                var unreadCount = 0
                val conversationList =
                    TIMManager.getInstance().conversationList
                for (timConversation in conversationList) {
                    unreadCount += timConversation.unreadMessageNum.toInt()
                }
                val param = TIMBackgroundParam()
                param.c2cUnread = unreadCount // 设置 C2C 未读消息计数
                TIMManager.getInstance().doBackground(param, BackgroundCallback())
                // Attached only while in background, so each new message becomes a system
                // notification until the next foreground switch removes it.
                TUIKit.addIMEventListener(imListener)
                val since = System.currentTimeMillis()

                val sinceMillis = since - foregroundSince

                // Integer division truncates. 1999 ms gives 1, which is not reported; 2500 ms
                // gives 2, which is sent as "2".
                val sinceSecond = sinceMillis / 1000

                // Report how many seconds the app stayed in the foreground
                if (sinceSecond > 1) {
                    // Reporting is further gated by CommonUtils.passOneSecondClick(), so some
                    // background transitions send no stat.
                    if (CommonUtils.passOneSecondClick())
                        NetworkRepository.sendStat(205, sinceSecond.toString(), success = {})
                }
            }
            changingConfig = activity.isChangingConfigurations

        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        /**
         * Turns each message in a batch into its own offline push notification built against
         * INSTANCE. Below API 23 it uses the black launcher icon; from API 23 on it uses the
         * normal one.
         */
        class OfflineNotifier : IMEventListener() {
            override fun onNewMessages(msgs: List<TIMMessage>) {
                msgs.forEach {
                    val notification =
                        TIMOfflinePushNotification(
                            INSTANCE,
                            it
                        )
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        notification.doNotify(
                            INSTANCE,
                            R.mipmap.ic_launcher_black
                        )
                    } else {
                        notification.doNotify(
                            INSTANCE,
                            R.mipmap.ic_launcher
                        )
                    }
                }
            }
        }

        /**
         * Result handler for doForeground, as BackgroundCallback is for doBackground; success is
         * logged with the base params.
         */
        class ForegroundCallback : TIMCallBack {
            override fun onError(i: Int, desc: String) {
                Timber.tag(String.format(Locale.ENGLISH, "doForeground err = %d, desc = %s", i, desc))
            }

            override fun onSuccess() {
                Timber.d("doForeground success${ArchUtils.getInstance().getBaseParams(null)}")
            }
        }

        class BackgroundCallback : TIMCallBack {
            override fun onError(i: Int, desc: String) {
                Timber.tag(String.format(Locale.ENGLISH, "doBackground err = %d, desc = %s", i, desc))
            }

            override fun onSuccess() {
                Timber.d("doBackground success${ArchUtils.getInstance().getBaseParams(null)}")
            }
        }


    }
}
