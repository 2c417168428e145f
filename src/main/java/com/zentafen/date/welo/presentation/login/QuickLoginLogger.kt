/*
 * Logging callback for quick-login token sign-in, where each message first dismisses the loading
 * dialog and is then logged at debug level.
 */
package com.zentafen.date.welo.presentation.login

import com.rentavik.architecture.core.util.ArchUtils.AppUtils
import framework.loading.LoadingController
import timber.log.Timber

object QuickLoginLogger : (String) -> Unit {
    override fun invoke(message: String) {
        LoadingController.LoadingDialog.dismiss()
        Timber.d("quicklogin ,$message${AppUtils.getInstance().logSuffix(null)}")
    }

}
