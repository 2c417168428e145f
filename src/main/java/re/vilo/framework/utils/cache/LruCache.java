package re.vilo.framework.utils.cache;

import java.util.Map;

/**
 * <p>
 * 基于LRU(最不常用)算法的对象缓存池</br>
 * </p>
 * <p>
 * 具体实现见 {@link AccessOrderMap}
 * </>
 *
 * @param <K> the type of key maintained by this map.
 * @param <V> the type of mapped value.
 */
public abstract class LruCache<K, V> {
    /**
     * Built in access order, so eldestEntry() yields the least recently used entry to evict.
     */
    private final AccessOrderMap<K, V> map;

    /**
     * Size of this cache in units. Not necessarily the number of elements.
     */
    private int size;

    /**
     * 初始的缓存大小，后期会根据命中率进行调整
     */
    private int initialMaxSize = 60;
    /**
     * 设置的缓存阈值,默认为60
     */
    private int maxSize = 60;
    /**
     * 可以自动调整的最小缓存大小
     */
    private int minMaxSize = 10;

    private int putCount;
    private int createCount;
    private int evictionCount;
    private int hitCount;
    private int missCount;

    /**
     * Create a lruCache
     *
     * @param maxSize
     * @param minMaxSize
     */
    public LruCache(int maxSize, int minMaxSize) {
        // Invalid bounds set both limits to 0, so every trim then evicts everything.
        if (maxSize <= 0 || minMaxSize >= maxSize) {
            maxSize = 0;
            minMaxSize = 0;
        }

        this.initialMaxSize = maxSize;
        this.maxSize = maxSize;
        this.minMaxSize = minMaxSize;

        // Arguments are initial capacity 0, load factor 0.75 and access ordering.
        this.map = new AccessOrderMap<>(0, 0.75f, true);
    }

    /**
     * 当大小为负数时，直接返回0
     *
     * @param key
     * @param value
     * @return
     */
    private int safeSizeOf(K key, V value) {
        // A negative size from sizeOf counts as 0.
        int result = sizeOf(key, value);
        return result < 0 ? 0 : result;
    }

    /**
     * 当命中率过低时，对最大缓存容量进行扩容
     */
    private void growMaxSize() {
        // 当最大容量小于初始容量的一半 && 命中率小于0.4时,增加初始容量的1/12
        if (maxSize < initialMaxSize / 2 && hitRate() < 40) {
            // With initialMaxSize 60 this only applies below 30 and adds 5 per call, bounded above
            // by 60 and below by minMaxSize.
            maxSize += initialMaxSize / 12;
            maxSize = Math.min(maxSize, initialMaxSize);
            maxSize = Math.max(maxSize, minMaxSize);
        }
    }

    public final V put(K key, V value) {
        if (key == null || value == null) {
            return null;
        }

        // Trimming happens before the insert, so after put() the size can exceed maxSize until the
        // next trim.
        trimToSize(maxSize);

        V previous;
        synchronized (this) {
            putCount++;
            size += safeSizeOf(key, value);
            previous = map.put(key, value);
            // 把刚放入缓存列表的元素，标记为最近访问
            map.get(key);
        }

        return previous;
    }

    // 通过缓存Key获取缓存Value
    public final V get(K key) {
        if (key == null) {
            return null;
        }
        V canonical;

        // Only a non-null value counts as a hit.
        synchronized (this) {
            canonical = map.get(key);
            if (canonical != null) {
                hitCount++;
                return canonical;
            }
            missCount++;
        }

        /*
         * Attempt to create a value. This may take a long time, and the map
         * may be different when create() returns. If a conflicting value was
         * added to the map while create() was working, we leave that value in
         * the map and release the created value.
         */
        canonical = create(key);
        if (canonical == null) {
            return null;
        }

        V previous;
        synchronized (this) {
            createCount++;
            previous = map.put(key, canonical);

            if (previous != null) {
                // There was a conflict so undo that last put
                map.put(key, previous);
            } else {
                size += safeSizeOf(key, canonical);
            }
        }

        if (previous != null) {
            // entryRemoved releases its oldValue argument, here the freshly created value; the
            // value already cached is kept and returned.
            entryRemoved(false, key, canonical, previous);
            return previous;
        } else {
            trimToSize(maxSize);
            return canonical;
        }
    }

    /**
     * <p>
     * 当有数据被移除时，会调用次方法
     * </p>
     */
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        // release() always runs while holding the cache's monitor.
        synchronized (this) {
            release(oldValue);
        }
    }

    /**
     * 这个Item，已经被移除了
     *
     * @param v
     */
    public abstract void release(V v);

    /**
     * 缓存未命中时创建Item
     *
     * @param key
     * @return
     */
    protected V create(K key) {
        // The default returns null, so a miss never fills the cache.
        return null;
    }

    /**
     * 返回缓存大小
     *
     * @return
     */
    public final synchronized int size() {
        return size;
    }

    /**
     * 移除一个Value
     *
     * @param key
     * @return
     */
    public final V remove(K key) {
        if (key == null) {
            return null;
        }

        V previous;
        synchronized (this) {
            previous = map.remove(key);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }

        if (previous != null) {
            // The removed value is handed to release().
            entryRemoved(false, key, previous, null);
        }

        return previous;
    }

    /**
     * No upper bound; the next trimToSize overwrites maxSize anyway.
     */
    public void incrementMaxSize() {
        maxSize++;
    }

    /**
     * 逐个移除最久未使用的缓存数据,直到数据不大于缓存设置的阈值
     *
     * @param maxSize 当前缓存的目标大小
     */
    public void trimToSize(int maxSize) {
        // 重新设置缓存阈值
        this.maxSize = maxSize;
        // 针对LRU命中率过低时，增大最大缓存容量
        growMaxSize();

        while (true) {
            K key;
            V value;
            synchronized (this) {
                // Stops when the size bookkeeping disagrees with the map's contents, instead of
                // looping.
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    break;
                }

                if (size <= maxSize) {
                    break;
                }

                Map.Entry<K, V> toEvict = map.eldestEntry();
                if (toEvict == null) {
                    break;
                }

                key = toEvict.getKey();
                value = toEvict.getValue();
                map.remove(key);
                size -= safeSizeOf(key, value);
                evictionCount++;
            }

            // Each evicted value is released outside the eviction lock.
            entryRemoved(true, key, value, null);
        }
    }

    /**
     * 返回被命中的次数占总命中次数的百分比
     */
    public final synchronized int hitRate() {
        int accessCount = hitCount + missCount;
        // Integer percentage, 0 to 100: 3 hits out of 7 accesses gives 42.
        return accessCount != 0 ? (100 * hitCount / accessCount) : 0;
    }

    /**
     * 返回缓存阈值、命中次数、未命中次数与命中率
     */
    @Override
    public final synchronized String toString() {
        int accessCount = hitCount + missCount;
        int hitPercent = accessCount != 0 ? (100 * hitCount / accessCount) : 0;
        return String.format("LruCache2[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]",
                maxSize, hitCount, missCount, hitPercent);
    }

    /**
     * 返回每个元素的大小
     *
     * @param key
     * @param value
     * @return
     */
    protected int sizeOf(K key, V value) {
        // The default counts every entry as 1, so size equals the number of entries.
        return 1;
    }
}
