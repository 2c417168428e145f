/*
 * Keeps cached HTTP bodies in memory for the whole process, keyed by string, each with the time it
 * was put and its max age. put always overwrites and restarts the clock for that key. get either
 * returns the record or throws one of two checked exceptions, and it drops expired entries as it
 * finds them.
 */
package re.vilo.framework.network.http.cache;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import network.http.retrofit.cache.CacheRecord;

/**
 * Process-wide store of cached HTTP bodies, each kept with the time it was stored and its max age.
 */
public class CacheStore {
    private static CacheStore instance;

    private final Map<String, Stored> entries = new ConcurrentHashMap<>();

    private static final class Stored {
        final CacheRecord record;
        final long createTime;
        final long maxAge;

        Stored(CacheRecord record, long createTime, long maxAge) {
            this.record = record;
            this.createTime = createTime;
            this.maxAge = maxAge;
        }
    }

    /**
     * Synchronized so that two threads making the first call at once still end up sharing a single
     * instance.
     */
    public static synchronized CacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheStore();
        }
        return instance;
    }

    /**
     * Fills entry with what is stored under key and returns the stored record.
     */
    public CacheRecord get(String key, CacheEntry entry) throws CacheExpiredException, CacheUncachedException {
        Stored stored = entries.get(key);
        if (stored == null) {
            throw new CacheUncachedException(key);
        }
        // The entry is filled before the age check, so even when CacheExpiredException follows,
        // the caller's entry still holds the expired content and its create time.
        entry.fill(stored.record.getContent(), stored.createTime);
        // Expiry is inclusive: a record put at 1000 ms with maxAge 60000 is removed and reported
        // expired by a get at 61000 ms, and a maxAge of 0 or less makes every get fail.
        if (System.currentTimeMillis() - stored.createTime >= stored.maxAge) {
            entries.remove(key);
            throw new CacheExpiredException(key);
        }
        return stored.record;
    }

    public void put(String key, CacheRecord record, long maxAge) {
        entries.put(key, new Stored(record, System.currentTimeMillis(), maxAge));
    }
}
