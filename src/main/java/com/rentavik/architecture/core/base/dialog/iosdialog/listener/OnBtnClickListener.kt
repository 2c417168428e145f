package com.rentavik.architecture.core.base.dialog.iosdialog.listener

/**
 * Clicks on the two buttons of an [com.rentavik.architecture.core.base.dialog.iosdialog.EnsureIOSDialog].
 */
interface OnBtnClickListener {
    fun onLeftBtnClick()

    fun onRightBtnClick()
}
