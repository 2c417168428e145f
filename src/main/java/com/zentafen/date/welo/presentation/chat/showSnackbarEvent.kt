/*
 * Mutable event object carrying an event type, image URL, title, description and imUid; eventType
 * defaults to -1 and the strings to empty.
 */
package com.zentafen.date.welo.presentation.chat

import androidx.annotation.Keep

@Keep
class showSnackbarEvent {

    var eventType :Int = -1
    var imgUrl :String = ""
    var title :String = ""
    var desc :String = ""
    var imUid :String = ""

    /**
     * Renders all five fields in one string.
     */
    override fun toString(): String {
        return "showSnackbarEvent : {eventType : $eventType ,imgUrl : $imgUrl, title : $title , desc :$desc ,imUid : $imUid }"
    }
}
