/*
 * Defines the cache database in file network_data_cache.db at schema version 1, with CacheTable
 * registered as its one table.
 */
package f.a.a.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import framework.data.db.cache.table.CacheTable;

public class NetworkCacheHelper extends CacheHelperBase {
    public NetworkCacheHelper(Context context) {
        super(context, "network_data_cache.db", null, 1);
    }

    @Override
    protected void registerTables() {
        registerTable(CacheTable.class, new CacheTable(this));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newversion) {
        // The base upgrade runs first; then the cache table is dropped and rebuilt, so its rows
        // are lost on every version bump.
        super.onUpgrade(db, oldVersion, newversion);
        upgradeCache(db, oldVersion, newversion);
    }

    // Any schema change simply drops the cache table and recreates all tables.
    private void upgradeCache(SQLiteDatabase db, int oldVersion, int newversion) {
        dropTable(db, "cache");
        createTables(db);
    }
}
