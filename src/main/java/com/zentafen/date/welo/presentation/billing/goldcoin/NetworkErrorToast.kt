/*
 * Singleton no-argument callback that shows the localized bad-network toast, reading the string
 * through the application instance so no view context is needed.
 */
package com.zentafen.date.welo.presentation.billing.goldcoin

import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.WeloApplication

internal object NetworkErrorToast : () -> Unit {
    override operator fun invoke() {
        ToastUtils.show(
            WeloApplication.instance.resources
                .getString(R.string.key_discovery_dialog_networkisbad)
        )
    }
}
