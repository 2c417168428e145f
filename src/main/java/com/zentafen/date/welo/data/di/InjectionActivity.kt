package com.zentafen.date.welo.data.di

import com.zentafen.date.welo.android.AppNavigator
import com.rentavik.architecture.core.base.navigation.BaseActicity
import com.rentavik.architecture.preferences.SharedPrefs
import org.koin.android.ext.android.inject
import org.koin.core.KoinComponent

/**
 * Base Activity with injected dependencies
 */
abstract class InjectionActivity : BaseActicity(), KoinComponent {
    /**
     * Koin resolves this lazily on first access; with no AppNavigator definition, that access
     * throws.
     */
    val navigator: AppNavigator by inject()
    private val sprefs: SharedPrefs by inject()
}
