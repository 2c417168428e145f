/*
 * A callback that, when invoked, only dismisses the shared LoadingDialog.
 */
package com.zentafen.date.welo.presentation.chat.chat

import framework.loading.LoadingController.LoadingDialog

object ChatFragmentDefaultAction : Function0<Unit> {
    override fun invoke() {
        LoadingDialog.dismiss()
    }
}
