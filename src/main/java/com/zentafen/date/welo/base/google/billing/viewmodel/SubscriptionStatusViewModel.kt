/*
 * Declares a view model with no members of its own beyond an empty companion object, built through
 * a protected no-argument constructor.
 */
package com.zentafen.date.welo.base.google.billing.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel

// Constructed without an application instance.
class SubscriptionStatusViewModel protected constructor()
    : AndroidViewModel(Application::class.java.cast(null)) {

    companion object
}
