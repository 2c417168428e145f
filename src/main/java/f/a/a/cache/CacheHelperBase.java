package f.a.a.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import framework.data.db.cache.table.TableEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An SQLiteOpenHelper whose subclasses register their tables; onCreate creates every registered one.
 */
public abstract class CacheHelperBase extends SQLiteOpenHelper {
    private final Map<Class<?>, TableEntity<?>> tables = new LinkedHashMap<>();

    public CacheHelperBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        registerTables();
    }

    protected abstract void registerTables();

    protected void registerTable(Class<?> tableClass, TableEntity<?> table) {
        tables.put(tableClass, table);
    }

    public <T extends TableEntity<?>> T getTable(Class<T> tableClass) {
        return tableClass.cast(tables.get(tableClass));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    protected void createTables(SQLiteDatabase db) {
        for (TableEntity<?> table : tables.values()) {
            db.execSQL(table.createSql());
        }
    }

    protected void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }
}
