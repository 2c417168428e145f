/*
 * Callback for sending a gift message. On success, the message is appended to the fragment's
 * message layout if that layout is present, and the send is logged. On error, only the code, text
 * and module are logged, and the message is not added.
 */
package com.zentafen.date.welo.presentation.chat.chat

import com.rentavik.architecture.core.util.ArchUtils
import com.rentavik.tecentim.base.IUIKitCallBack
import com.rentavik.tecentim.modules.message.MessageInfo
import timber.log.Timber

class GiftSendCallback(private val info: MessageInfo, private val lambda: GiftSendLambda) : IUIKitCallBack {
    override fun onError(module: String?, errCode: Int, errMsg: String?) {
        Timber.d(lambda.fragment.logTag + " error : errorcode = " + errCode + "  , errmsg = " + errMsg + " , module = " + module + ArchUtils.getInstance().describe(null))
    }

    override fun onSuccess(data: Any?) {
        lambda.fragment.getMessageLayout()?.addItem(info)
        Timber.d(lambda.fragment.logTag + ", send Gift success" + ArchUtils.getInstance().describe(null))
    }
}
