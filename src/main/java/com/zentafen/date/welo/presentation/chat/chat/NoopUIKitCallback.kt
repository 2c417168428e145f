/*
 * An IUIKitCallBack whose success and error handlers both do nothing, for sends whose outcome is
 * not needed.
 */
package com.zentafen.date.welo.presentation.chat.chat

import com.rentavik.tecentim.base.IUIKitCallBack

class NoopUIKitCallback : IUIKitCallBack {
    override fun onError(module: String?, errCode: Int, errMsg: String?) {
    }

    override fun onSuccess(data: Any?) {
    }
}
