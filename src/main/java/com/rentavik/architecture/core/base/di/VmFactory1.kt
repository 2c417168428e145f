/*
 * Hands out ViewModels by invoking initializer and casting the result, ignoring modelClass;
 * initializer must be assigned before create runs, or it throws NullPointerException.
 */
package com.rentavik.architecture.core.base.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class VmFactory1 : ViewModelProvider.Factory {
    var initializer: (() -> ViewModel?)? = null
    override fun <U : ViewModel> create(modelClass: Class<U>): U {
        @Suppress("UNCHECKED_CAST")
        return initializer!!.invoke() as U
    }
}
