/*
 * Event object carrying the uid of a conversation to delete, defaulting to empty.
 */
package com.zentafen.date.welo.presentation.chat

import androidx.annotation.Keep

/**
 * 刪除會話的事件
 */
@Keep
class DeleteConverSionEvent{
    var uid :String = ""
}
