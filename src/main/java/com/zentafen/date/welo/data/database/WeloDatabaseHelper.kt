/*
 * SQLite helper for the Welo.db database, registered with the shared DatabaseManager through init.
 * It registers one StatisticTable, and on a schema upgrade runs the base upgrade and then drops
 * every table listed in sqlite_master.
 */
package com.zentafen.date.welo.data.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import cc.zenlabex.common.cache.StatisticTable
import f.a.a.cache.CacheHelperBase
import f.a.a.cache.DatabaseManager

class WeloDatabaseHelper(context:Context) : CacheHelperBase(context, dbName, null, dbVersion) {

    override fun registerTables() {
        registerTable(StatisticTable::class.java, StatisticTable(this ))
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        super.onUpgrade(db, oldVersion, newVersion)
        // Runs after the base upgrade, so any table present once super.onUpgrade returns is
        // dropped too.
        dropAllTables(db, oldVersion, newVersion);
    }

    // Empties sqlite_sequence and drops every other table
    private fun dropAllTables(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        val cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table'", null)

        if (cursor != null) {
            while (cursor.moveToNext()) {
                val name = cursor.getString(0)
                // sqlite_sequence is SQLite's internal AUTOINCREMENT counter table and cannot be
                // dropped, so its rows are deleted instead, which resets those counters.
                if ("sqlite_sequence" == name) {
                    db.execSQL("DELETE FROM " + name)
                } else {
                    db.execSQL("DROP TABLE $name")
                }
            }

            cursor.close()
        }
    }

    companion object {

        private var dbName = "Welo.db"

        /**
         * Raising this value makes onUpgrade run, which removes all tables and their data.
         */
        private var dbVersion = 1

        /**
         * Builds a helper and hands it to DatabaseManager, which must already be initialised, as
         * initDB does.
         */
        fun init(context: Context) {
            val instance = DatabaseManager.getInstance()
            instance.registerDatabase(WeloDatabaseHelper(context))
        }
    }
}
