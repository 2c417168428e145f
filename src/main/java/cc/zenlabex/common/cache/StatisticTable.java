/*
 * Maps StatisticRecord to and from the SQLite table "statistic". createSql defines the schema,
 * toContentValues flattens a record for writing, and fromCursor rebuilds a record from a query
 * row. The time text is kept in text_reserve1 and the record's textReserve1 field in remain_url,
 * and both directions use this same mapping.
 */
package cc.zenlabex.common.cache;

import android.content.ContentValues;
import android.database.Cursor;

import f.a.a.cache.CacheHelperBase;
import framework.data.db.cache.table.TableEntity;

public class StatisticTable extends TableEntity<StatisticRecord> {

    public static String ivColumn = "iv";
    public static String timeColumn = "time";
    public static String textReserve1Column = "text_reserve1";
    public static String cmdColumn = "cmd";
    public static String remainUrlColumn = "remain_url";

    public StatisticTable(CacheHelperBase helper) {
        super("statistic", helper);
    }

    @Override
    public String createSql() {
        // IF NOT EXISTS makes repeated creation harmless; text_reserve2, num_reserve1 and
        // num_reserve2 are created but never read or written by this class.
        return "CREATE TABLE IF NOT EXISTS statistic (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                ivColumn + " INT8," +
                timeColumn + " INT8," +
                cmdColumn + " INT8," +
                remainUrlColumn + " TEXT," +
                textReserve1Column + " TEXT," +
                "text_reserve2 TEXT," +
                "num_reserve1 INT8," +
                "num_reserve2 INT8)";

    }

    @Override
    public StatisticRecord fromCursor(Cursor cursor) {

        StatisticRecord statisticRecord = new StatisticRecord();

        statisticRecord.onTouch(getColumnValue(cursor, "_id", Long.class));
        statisticRecord.setIv(getColumnValue(cursor, ivColumn, Integer.class));
        statisticRecord.setTime(getColumnValue(cursor, timeColumn, Integer.class));
        // Runs after setTime, which formats its own text, so the record keeps the text read from
        // the column.
        statisticRecord.setTimeText(getColumnValue(cursor, textReserve1Column, String.class));
        statisticRecord.setCmd(getColumnValue(cursor, cmdColumn, Integer.class));
        statisticRecord.setTextReserve1(getColumnValue(cursor, remainUrlColumn, String.class));

        return statisticRecord;
    }

    @Override
    public ContentValues toContentValues(StatisticRecord statisticRecord) {

        ContentValues values = new ContentValues();
        values.put(ivColumn, statisticRecord.getIv());
        values.put(timeColumn, statisticRecord.getTime());
        // getTimeText formats the time when no text is set, so this column never receives null.
        values.put(textReserve1Column, statisticRecord.getTimeText());
        values.put(cmdColumn, statisticRecord.getCmd());
        values.put(remainUrlColumn, statisticRecord.getTextReserve1());


        return values;
    }

}
