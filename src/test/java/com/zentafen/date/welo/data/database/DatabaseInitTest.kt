/*
 * Runs the application's database setup. It then checks that the network cache helper exists and
 * that a statistic record survives a round trip through its table: written as content values and
 * read back from a cursor with command, text and time intact.
 */
package com.zentafen.date.welo.data.database

import cc.zenlabex.common.cache.StatisticRecord
import cc.zenlabex.common.cache.StatisticTable
import com.rentavik.architecture.core.base.application.BaseApplication
import f.a.a.cache.DatabaseManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DatabaseInitTest {

    @Test
    fun initDbOpensWeloDbWithItsStatisticTable() {
        BaseApplication.app.initDB()
        val manager = DatabaseManager.getInstance()
        assertNotNull(manager.getHelper("network_data_cache.db"))
        val table = manager.getTable("Welo.db", StatisticTable::class.java)
        val db = manager.getHelper("Welo.db").writableDatabase
        // time 12.0 comes back as timeText "12.000", so the text keeps three decimals.
        val record = StatisticRecord().apply { iv = 7; time = 12.0; cmd = 205; textReserve1 = "a=b" }
        db.insert(table.tableName, null, table.toContentValues(record))
        // use closes the cursor; moveToFirst puts it on the first row before the read.
        db.query(table.tableName, null, null, null, null, null, null).use { cursor ->
            cursor.moveToFirst()
            val back = table.fromCursor(cursor)
            assertEquals(205, back.cmd)
            assertEquals("a=b", back.textReserve1)
            assertEquals("12.000", back.timeText)
        }
    }
}
