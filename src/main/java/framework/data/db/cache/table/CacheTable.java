package framework.data.db.cache.table;

import android.content.ContentValues;
import android.database.Cursor;

import f.a.a.cache.CacheHelperBase;
import framework.data.db.cache.model.CacheRecord;

/**
 * Maps CacheRecord to the "cache" table of the network cache database.
 */
public class CacheTable extends TableEntity<CacheRecord> {

    public CacheTable(CacheHelperBase helper) {
        super("cache", helper);
    }

    @Override
    public String createSql() {
        return "CREATE TABLE IF NOT EXISTS cache (key TEXT PRIMARY KEY, value TEXT, size INT8, create_time INT8, access_time INT8)";
    }

    @Override
    public CacheRecord fromCursor(Cursor cursor) {
        CacheRecord record = new CacheRecord();
        record.setKey(getColumnValue(cursor, "key", String.class));
        record.setValue(getColumnValue(cursor, "value", String.class));
        record.setSize(getColumnValue(cursor, "size", Long.class));
        record.setCreateTime(getColumnValue(cursor, "create_time", Long.class));
        record.setAccessTime(getColumnValue(cursor, "access_time", Long.class));
        return record;
    }

    @Override
    public ContentValues toContentValues(CacheRecord record) {
        ContentValues values = new ContentValues();
        values.put("key", record.getKey());
        values.put("value", record.getValue());
        values.put("size", record.getSize());
        values.put("create_time", record.getCreateTime());
        values.put("access_time", record.getAccessTime());
        return values;
    }
}
