package com.zentafen.date.welo.data.di

import com.zentafen.date.welo.android.AppNavigator
import com.rentavik.architecture.core.base.navigation.NavigationFragment
import org.koin.android.ext.android.inject
import org.koin.core.KoinComponent

/**
 * Base Fragment with injected dependencies
 */
abstract class InjectionFragment : NavigationFragment(), KoinComponent {
    /**
     * Lazy Koin lookup; first access throws if no AppNavigator definition exists.
     */
    val navigator: AppNavigator by inject()
}
