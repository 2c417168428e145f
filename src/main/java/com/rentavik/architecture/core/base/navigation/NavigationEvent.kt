package com.rentavik.architecture.core.base.navigation

/**
 * An event handed to a [NavigationFragment] by its navigation.
 */
open class NavigationEvent
