package com.zentafen.date.welo.common.toast

import android.app.Application
import android.widget.Toast
import com.hjq.toast.IToastStrategy
import timber.log.Timber

/**
 * Shows each toast text as a short system toast; a toast the system refuses is logged and dropped
 * instead of failing the caller.
 */
class ToastErrorHandler(private val app: Application) : IToastStrategy {
    override fun showToast(application: Application, text: CharSequence) {
        try {
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Timber.w(e, "toast not shown: $text")
        }
    }
}
