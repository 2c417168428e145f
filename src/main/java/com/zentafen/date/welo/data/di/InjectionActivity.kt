package com.zentafen.date.welo.data.di

import com.zentafen.date.welo.android.UINavigator
import com.rentavik.architecture.core.base.navigation.BaseActicity
import com.rentavik.architecture.core.sharedPreferences.SharedPreferencesUtils
import org.koin.android.ext.android.inject
import org.koin.core.KoinComponent

/**
 * Base Activity with injected dependencies
 */
abstract class InjectionActivity : BaseActicity(), KoinComponent {
    /**
     * Koin resolves this lazily on first access; with no UINavigator definition, that access
     * throws.
     */
    val Navigator: UINavigator by inject()
    private val sprefs: SharedPreferencesUtils by inject()
}
