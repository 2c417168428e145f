/*
 * Keeps one process-wide registry of cache database helpers, keyed by database file name. init
 * registers the network cache helper. Callers then fetch a helper, or one of its tables, by that
 * name. Closing a database closes its helper and removes it from the map, so later lookups return
 * null.
 */
package f.a.a.cache;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.rentavik.architecture.logging.LogUtils;

import framework.data.db.cache.table.TableEntity;

import java.util.HashMap;
import java.util.Map;

public class DatabaseManager {
    private static String TAG = "DataBaseManager";
    private static DatabaseManager instance;
    /**
     * Keyed by each helper's getDatabaseName(), so a second helper with the same file name
     * replaces the first.
     */
    private Map<String, CacheHelperBase> helpers = new HashMap<>();

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public void init(Context context) {
        registerDatabase(new NetworkCacheHelper(context));
        LogUtils.INSTANCE.logMessage(TAG, "initDB() over");
    }

    public void closeHelper(CacheHelperBase helper) {
        if (helper == null) {
            return;
        }
        closeDatabase(helper.getDatabaseName());
    }

    public void closeDatabase(String key) {
        SQLiteOpenHelper helper = getHelper(key);
        if (helper != null) {
            helper.close();
            // Removal happens only after a lookup succeeds, so a null, empty or unknown key leaves
            // the map unchanged.
            this.helpers.remove(key);
        }
    }

    public void registerDatabase(CacheHelperBase helper) {
        if (helper == null) {
            return;
        }
        // A helper already registered under the same database name is closed first.
        closeHelper(helper);
        this.helpers.put(helper.getDatabaseName(), helper);
        LogUtils.INSTANCE.logMessage(TAG, "registerDB() getDatabaseName() is " + helper.getDatabaseName());
    }

    public <T extends TableEntity<?>> T getTable(String dbKey, Class<T> tableClass) {
        CacheHelperBase helper = getHelper(dbKey);
        if (helper == null) {
            return null;
        }
        // The result is null when nothing is registered under dbKey; otherwise the helper resolves
        // the table by its class.
        return helper.getTable(tableClass);
    }

    public CacheHelperBase getHelper(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return this.helpers.get(key);
    }

    public CacheHelperBase getDefaultDatabase() {
        // Finds a helper only if one was registered under exactly this file name.
        return getHelper("SSDefaultDataBase.db");
    }
}
