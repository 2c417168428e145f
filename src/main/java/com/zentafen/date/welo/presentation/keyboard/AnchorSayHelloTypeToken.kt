/*
 * Gson type token for parsing stored JSON into a Map<Int, Int>.
 */
package com.zentafen.date.welo.presentation.keyboard

import com.google.gson.reflect.TypeToken

class AnchorSayHelloTypeToken internal constructor() : TypeToken<Map<Int, Int>>() {
}
