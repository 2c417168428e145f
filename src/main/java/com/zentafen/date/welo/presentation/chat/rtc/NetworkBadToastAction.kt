/*
 * Shows a toast with the key_discovery_dialog_networkisbad string, read through the application
 * instance so callers need no context.
 */
package com.zentafen.date.welo.presentation.chat.rtc

import com.hjq.toast.ToastUtils
import com.zentafen.date.welo.R
import com.zentafen.date.welo.android.WeloApplication

 object NetworkBadToastAction : () -> Unit {
    override fun invoke() {
        ToastUtils.show(
            WeloApplication.INSTANCE.resources.getString(R.string.key_discovery_dialog_networkisbad)
        )
    }
}
