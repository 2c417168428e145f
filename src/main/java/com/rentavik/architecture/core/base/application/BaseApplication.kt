/*
 * Publishes the running Application through a companion field set in onCreate, so code without a
 * Context, such as SharedPrefs, can reach the app; every accessor returns that same object.
 */
package com.rentavik.architecture.core.base.application

import android.app.Application
import android.content.Context

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Until this runs, reading INSTANCE or app throws
        // UninitializedPropertyAccessException.
        INSTANCE = this
    }

    companion object {
        lateinit var INSTANCE: BaseApplication
            private set

        @JvmStatic
        val app: BaseApplication get() = INSTANCE

        @JvmStatic
        fun getAppContext(): Context = INSTANCE

        @JvmStatic
        fun getInstance(): BaseApplication = INSTANCE

        /**
         * Returns the current instance; nothing is cleared or replaced.
         */
        @JvmStatic
        fun reset(): BaseApplication = INSTANCE
    }

}
