package com.zentafen.date.welo.data.database

import android.app.Application
import f.a.a.cache.DatabaseManager

/**
 * Initialises the shared DatabaseManager with this application first, then registers the Welo
 * helper with it.
 */
fun Application.initDB() {
    val instance = DatabaseManager.getInstance()
    instance.init(this)
    WeloDatabaseHelper.init(this)
}
