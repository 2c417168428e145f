/*
 * Gson type token for parsing stored JSON into a Map<String, Int>.
 */
package com.zentafen.date.welo.presentation.keyboard

import com.google.gson.reflect.TypeToken

class DailyChatReplyTypeToken internal constructor() : TypeToken<Map<String, Int>>() {
}
