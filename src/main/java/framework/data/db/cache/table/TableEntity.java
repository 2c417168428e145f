package framework.data.db.cache.table;

import android.content.ContentValues;
import android.database.Cursor;

import f.a.a.cache.CacheHelperBase;

/**
 * One table of a CacheHelperBase database and the mapping of its rows to records of type R.
 */
public abstract class TableEntity<R> {
    protected final String tableName;
    protected final CacheHelperBase helper;

    public TableEntity(String tableName, CacheHelperBase helper) {
        this.tableName = tableName;
        this.helper = helper;
    }

    public String getTableName() {
        return tableName;
    }

    public abstract String createSql();

    public abstract R fromCursor(Cursor cursor);

    public abstract ContentValues toContentValues(R record);

    /**
     * The value of column in the cursor's current row as type, or null when the column is absent or null.
     */
    protected <V> V getColumnValue(Cursor cursor, String column, Class<V> type) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        Object value;
        if (type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == Double.class) {
            value = cursor.getDouble(index);
        } else if (type == Float.class) {
            value = cursor.getFloat(index);
        } else if (type == byte[].class) {
            value = cursor.getBlob(index);
        } else {
            value = cursor.getString(index);
        }
        return type.cast(value);
    }
}
