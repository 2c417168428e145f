package com.rentavik.architecture.core.base.application

import android.app.Application

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Until this runs, reading INSTANCE or application throws
        // UninitializedPropertyAccessException.
        INSTANCE = this
    }

    companion object {
        lateinit var INSTANCE: BaseApplication
            private set

        @JvmStatic
        val application: BaseApplication get() = INSTANCE

        @JvmStatic
        fun reset() {
        }
    }

}
