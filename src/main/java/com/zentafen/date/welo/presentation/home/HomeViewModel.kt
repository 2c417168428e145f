/*
 * Holds start-up and home-screen tasks: a remote-config version check that may show an update
 * dialog, video player setup, an IM login retry, and heartbeat start. A self-posting LiveData
 * carries the menu badge count to observers.
 */
package com.zentafen.date.welo.presentation.home

import android.graphics.Rect
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cc.zenlabex.common.util.CommonUtils
import com.zentafen.date.welo.android.AppNavigator
import com.zentafen.date.welo.domain.GlobalCountdownController
import com.zentafen.date.welo.data.database.WeloUserinfoDB
import com.zentafen.date.welo.domain.Repository.FireBaseUserRepository
import com.zentafen.date.welo.domain.Repository.NetworkRepository
import com.zentafen.date.welo.domain.Repository.WeloRemoteConfigRepository
import com.zentafen.date.welo.presentation.dialog.AppVersionUpdateDialog
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.tencent.imsdk.TIMManager
import com.rentavik.architecture.core.base.viewmodel.DefaultViewResponses
import com.rentavik.architecture.core.base.viewmodel.OperableViewModel
import com.rentavik.architecture.core.base.viewmodel.Resource
import com.rentavik.architecture.core.util.ArchUtils
import org.json.JSONObject
import timber.log.Timber

class HomeViewModel(private val fireBaseUserRepository: FireBaseUserRepository) :
    OperableViewModel<Any, Resource<DefaultViewResponses>>() {

    var rectLiveData: MutableLiveData<Rect> = MutableLiveData()
    var badgeCount: MenuBadgeCount = MenuBadgeCount()

    /**
     * Reads a JSON string from remote config; for {"versionCode":"160"}, 153 < 160 holds, so the
     * back stack is trimmed and a dialog is shown, while "153" shows nothing.
     */
    fun checkVersionUpdate() {
        val versionStr = WeloRemoteConfigRepository.getConfigString(WeloRemoteConfigRepository.getNewVersionUpdateKey())
        Timber.d("checkVersionUpdate : $versionStr " + ArchUtils.instance.callerInfo(null))
        if (!TextUtils.isEmpty(versionStr)){
            // JSON parsing and toInt run outside the try, so a config without a numeric
            // versionCode throws to the caller.
            val jsonObject = JSONObject(versionStr)
            val version = jsonObject.getString("versionCode").toString()
            if (153 < version.toInt()){
                AppNavigator.instance.trimBackStack()
                // Throttles repeated calls through CommonUtils' 300 ms click gate, so rapid calls
                // do not stack dialogs.
                if (CommonUtils.passThreeHundredMsClick()) {
                    val appVersionUpdateDialog = AppVersionUpdateDialog()
                    try {
                        val activity = AppNavigator.mainActivity
                        if (activity == null) {
                            return
                        }
                        val tag = AppVersionUpdateDialog::class.java.simpleName
                        // The tag lookup keeps only one update dialog on screen at a time.
                        if (activity.supportFragmentManager.findFragmentByTag(tag) == null) {
                            appVersionUpdateDialog.show(activity.supportFragmentManager, tag)
                        } else {
                            Timber.d("dialog exist : $tag" + ArchUtils.instance.callerInfo(null))
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    fun initVideoPlayer() {
        // Switches playback to the Ijk manager and applies the show type and log level as given.
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
        GSYVideoType.setShowType(4)
        IjkPlayerManager.setLogLevel(8)
    }

    fun refreshCurrentUser() {
        // Logs in again only when the IM SDK has no logged-in user, using the uid stored in the
        // local user database.
        if (TextUtils.isEmpty(TIMManager.getInstance().loginUser)) {
            fireBaseUserRepository.login(WeloUserinfoDB.create().currUid, 0)
        }
    }

    fun initHome() {
        // Starts the global heartbeat, then the player setup, then sends a quick voice-match end
        // request with empty callbacks.
        GlobalCountdownController.startHeartBeat()
        initVideoPlayer()
        NetworkRepository.quickVoiceMatchEnd({}, {})
    }

    /**
     * A LiveData whose value is itself: each count assignment posts this object, which postValue
     * delivers on the main thread from any caller thread.
     */
    inner class MenuBadgeCount : LiveData<MenuBadgeCount>() {
        var count: Int = 0
            set(value) {
                field = value
                postValue(this)
            }
        val pendingCount: Int = 0
    }
}
