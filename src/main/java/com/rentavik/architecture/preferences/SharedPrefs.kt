/*
 * Wraps one MMKV key-value store behind static get and put helpers, which is where every
 * PreferenceDelegates read and write ends up. The store is created once, through Holder, when the
 * companion's instance is first initialized; that step needs BaseApplication.app, so the first
 * call must come after BaseApplication.onCreate. Each getter passes its default through to MMKV,
 * and getString and getStringSet also replace a null result with the default or a new empty set.
 */
package com.rentavik.architecture.preferences

import com.tencent.mmkv.MMKV
import com.rentavik.architecture.core.base.application.BaseApplication

class SharedPrefs private constructor() {
    private val _sharedPreferences: MMKV = run {
        // MMKV must be initialized before any instance is opened. Reading
        // BaseApplication.app throws if onCreate has not run yet.
        MMKV.initialize(BaseApplication.app)
        // Every SharedPrefs opens the same fixed ID, so all keys written here share one store.
        MMKV.mmkvWithID(getPreferencesName())
    }

    private fun getPreferencesName() = "SharedPreferences_name"

    companion object {
        @JvmField
        val instance: SharedPrefs = Holder.instance

        @JvmStatic
        fun getInstance(): SharedPrefs = instance

        // string
        fun getString(key: String, defaultValue: String): String {
            return instance._sharedPreferences
                .getString(key, defaultValue) ?: defaultValue
        }

        fun putString(key: String, value: String?) {
            instance._sharedPreferences.putString(key, value)
        }

        /**
         * Alias of getString with identical behavior.
         */
        fun getString2(key: String, defaultValue: String): String = getString(key, defaultValue)

        /**
         * Alias of putString with identical behavior.
         */
        fun setString(key: String, value: String?) = putString(key, value)

        fun getStringSet(key: String): MutableSet<String> {
            return instance._sharedPreferences.getStringSet(key, mutableSetOf())
                ?: mutableSetOf()
        }

        fun putStringSet(key: String, value: Set<String>) {
            instance._sharedPreferences.putStringSet(key, value)
        }

        /**
         * Returns the keys of this store only, not of other MMKV IDs.
         */
        fun getAllKeys(): Array<String> = instance._sharedPreferences.allKeys()

        // int
        fun getInt(key: String, defValue: Int): Int {
            return instance._sharedPreferences.getInt(key, defValue)
        }

        fun putInt(key: String, value: Int) {
            instance._sharedPreferences.putInt(key, value)
        }

        // float
        fun getFloat(key: String, defValue: Float): Float {
            return instance._sharedPreferences.getFloat(key, defValue)
        }

        fun putFloat(key: String, value: Float) {
            instance._sharedPreferences.putFloat(key, value)
        }

        // long
        fun getLong(key: String, defValue: Long): Long {
            return instance._sharedPreferences.getLong(key, defValue)
        }

        fun putLong(key: String, value: Long) {
            instance._sharedPreferences.putLong(key, value)
        }

        // boolean
        fun getBoolean(key: String, defValue: Boolean): Boolean {
            return instance._sharedPreferences.getBoolean(key, defValue)
        }

        fun putBoolean(key: String, value: Boolean) {
            instance._sharedPreferences.putBoolean(key, value)
        }

    }

    /**
     * Holder defers constructing SharedPrefs, and with it MMKV setup, until its instance is first
     * read; JVM class initialization runs that once even when several threads race.
     */
    private object Holder {
        val instance = SharedPrefs()
    }
}
