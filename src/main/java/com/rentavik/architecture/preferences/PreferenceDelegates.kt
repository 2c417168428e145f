/*
 * Builds Kotlin property delegates that read and write one SharedPrefs key on every access, so a
 * property declared with them keeps no in-memory copy. Each delegate captures only its key and
 * default and ignores thisRef and property, so two properties with the same key share one stored
 * value. The generic preference function chooses the typed factory from the runtime class of the
 * default: passing 5 selects intPreference, 5L selects longPreference, and a default of any other
 * type, including null, throws IllegalArgumentException.
 */
package com.rentavik.architecture.preferences

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object PreferenceDelegates {

    /**
     * Takes no default; an absent key reads as a new empty set from SharedPrefs.getStringSet.
     */
    fun stringSetPreference(key: String): ReadWriteProperty<Any, MutableSet<String>> =
        object : ReadWriteProperty<Any, MutableSet<String>> {
            override fun getValue(thisRef: Any, property: KProperty<*>): MutableSet<String> =
                SharedPrefs.getStringSet(key)

            // To change the stored set, assign a whole set to the property so this setter writes
            // it.
            override fun setValue(thisRef: Any, property: KProperty<*>, value: MutableSet<String>) =
                SharedPrefs.putStringSet(key, value)
        }

    /**
     * The default is an empty string, returned when the key is absent or the store yields null.
     */
    fun stringPreference(key: String, defValue: String = ""): ReadWriteProperty<Any, String> =
        object : ReadWriteProperty<Any, String> {
            override fun getValue(thisRef: Any, property: KProperty<*>): String =
                SharedPrefs.getString(key, defValue)

            override fun setValue(thisRef: Any, property: KProperty<*>, value: String) =
                SharedPrefs.putString(key, value)
        }

    fun booleanPreference(key: String, defValue: Boolean): ReadWriteProperty<Any, Boolean> =
        object : ReadWriteProperty<Any, Boolean> {
            override fun getValue(thisRef: Any, property: KProperty<*>): Boolean =
                SharedPrefs.getBoolean(key, defValue)

            override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) =
                SharedPrefs.putBoolean(key, value)
        }

    fun floatPreference(key: String, defValue: Float): ReadWriteProperty<Any, Float> =
        object : ReadWriteProperty<Any, Float> {
            override fun getValue(thisRef: Any, property: KProperty<*>): Float =
                SharedPrefs.getFloat(key, defValue)

            override fun setValue(thisRef: Any, property: KProperty<*>, value: Float) =
                SharedPrefs.putFloat(key, value)
        }

    /**
     * AppBuildTracker uses this with a default of -1 to detect that no build was recorded yet.
     */
    fun intPreference(key: String, defValue: Int): ReadWriteProperty<Any, Int> =
        object : ReadWriteProperty<Any, Int> {
            override fun getValue(thisRef: Any, property: KProperty<*>): Int =
                SharedPrefs.getInt(key, defValue)

            override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) =
                SharedPrefs.putInt(key, value)
        }

    fun longPreference(key: String, defValue: Long): ReadWriteProperty<Any, Long> =
        object : ReadWriteProperty<Any, Long> {
            override fun getValue(thisRef: Any, property: KProperty<*>): Long =
                SharedPrefs.getLong(key, defValue)

            override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) =
                SharedPrefs.putLong(key, value)
        }

    /**
     * Picks the typed delegate from the default's type (String, Int, Long, Float or Boolean).
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> preference(key: String, defValue: T): ReadWriteProperty<Any, T> = when (defValue) {
        is String -> stringPreference(key, defValue)
        is Int -> intPreference(key, defValue)
        is Long -> longPreference(key, defValue)
        is Float -> floatPreference(key, defValue)
        is Boolean -> booleanPreference(key, defValue)
        else -> throw IllegalArgumentException("No preference type for $key")
    } as ReadWriteProperty<Any, T>
}
