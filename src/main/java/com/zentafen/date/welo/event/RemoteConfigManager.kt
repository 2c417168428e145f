/*
 * Wraps the Firebase Remote Config singleton: the getters read whatever values are currently
 * active, while fetchConfig sets a fetch interval and starts fetchAndActivate, whose completion
 * listener logs the outcome and, on success, passes every value to setAllValues, which stores
 * nothing.
 */
package com.zentafen.date.welo.event

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.rentavik.architecture.core.util.ArchUtils

object RemoteConfigManager {
    private val keyFetchStatus = LinkedHashMap<String, FirebaseRemoteConfigValue>()

    fun getBoolean(key: String):Boolean {
        val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        return remoteConfig.getBoolean(key)
    }

    fun getKeysByPrefix(keyPrefix:String):Set<String> {
        return FirebaseRemoteConfig.getInstance().getKeysByPrefix(keyPrefix)
    }

    fun getString(key: String):String{
        val remoteConfig  = FirebaseRemoteConfig.getInstance()
        val keyValue = remoteConfig.getString(key)

        return keyValue
    }

    fun fetchConfig() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
        // 36000 seconds is ten hours; fetches within that window are served from the cached config
        // instead of the server.
        configSettings.setMinimumFetchIntervalInSeconds(36000L)
        remoteConfig.setConfigSettingsAsync(configSettings.build())

        remoteConfig.fetchAndActivate().addOnCompleteListener( FetchCompleteListener(remoteConfig))
    }

    private class FetchCompleteListener(private val remoteConfig: FirebaseRemoteConfig) : OnCompleteListener<Boolean> {
        override fun onComplete(task: Task<Boolean>) {
            // The task's Boolean is true when newly fetched values were activated and false when
            // the active set was already current.
            if (task.isSuccessful) {
                timber.log.Timber.d("Config params updated: ${task.result}" + ArchUtils.AppUtils.getInstance().format(null))
                setAllValues(remoteConfig.all)
            } else {
                timber.log.Timber.e("Fetch failed")
            }
            // Runs whether or not the fetch succeeded, so after a failure it logs the previously
            // active or default values.
            val keysByPrefix:MutableMap<String, FirebaseRemoteConfigValue> = remoteConfig.all;
            timber.log.Timber.d("allkey: ${remoteConfig.all}" + ArchUtils.AppUtils.getInstance().format(keysByPrefix))
        }
    }

    fun setAllValues(allValues: Map<String, FirebaseRemoteConfigValue>) {
        //不保存取值
    }

}
