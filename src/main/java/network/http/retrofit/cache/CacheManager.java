/*
 * Resolves and remembers per-method cache settings for Retrofit calls, keyed by the invoked
 * method's declaring class name plus method name. isCacheable checks for the Cacheable annotation,
 * and resolveConfig reads it, converts its lifetime to seconds and stores a CacheConfig in a
 * lazily created map. clear empties that map and drops it. One shared instance is reached through
 * getInstance, which a holder class creates on first use.
 */
package network.http.retrofit.cache;

import android.content.Context;

import com.rentavik.architecture.logging.LogUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import network.http.retrofit.cache.annotation.Cacheable;
import network.http.retrofit.cache.config.CacheConfig;

import okhttp3.Request;

import retrofit2.Invocation;

public class CacheManager {
    /**
     * Null until the first putConfig, and null again after clear.
     */
    private Map<String, CacheConfig> cacheMap;
    /**
     * Used when the annotation leaves time at -1, so such methods resolve to a zero lifetime.
     */
    private Long defaultTime = 0L;
    private TimeUnit defaultUnit = TimeUnit.SECONDS;

    private static class InstanceHolder {
        private static final CacheManager instance = new CacheManager();
    }

    public static CacheManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A null invocation yields the empty string; a method getUser declared in a.b.Api yields
     * "a.b.Api.getUser".
     */
    public static String methodKey(Invocation invocation) {
        String method = "";
        if (invocation != null) {
            Method m = invocation.method();
            method = m.getDeclaringClass().getName() + "." + m.getName();
        }
        return method;
    }

    public CacheManager init(Context context) {
        context.getApplicationContext();
        return this;
    }

    private CacheManager() {
        clear();
    }

    /**
     * Resolves the cache configuration of the invoked method and remembers it per method key.
     */
    public CacheConfig resolveConfig(Invocation invocation) {
        String methodKey = methodKey(invocation);
        CacheConfig config = new CacheConfig();
        // A stored config is returned without reflection, so the first config resolved for a key
        // is reused until clear runs.
        if (cacheMap != null) {
            CacheConfig existed = cacheMap.get(methodKey);
            if (existed != null) {
                return existed;
            }
        }
        Method m = invocation.method();
        for (Annotation annotation : m.getAnnotations()) {
            if (annotation instanceof Cacheable) {
                Cacheable cacheable = m.getAnnotation(Cacheable.class);
                if (cacheable != null) {
                    TimeUnit unit = defaultUnit;
                    // NANOSECONDS is the annotation's default and counts as "unit not set", so the
                    // SECONDS default applies instead.
                    if (cacheable.timeUnit() != TimeUnit.NANOSECONDS) {
                        unit = cacheable.timeUnit();
                    }
                    long time = defaultTime;
                    // -1 is the annotation's default and counts as "time not set".
                    if (cacheable.time() != -1L) {
                        time = cacheable.time();
                    }
                    // Conversion truncates: 5 MINUTES becomes 300 seconds, while 500 MILLISECONDS
                    // becomes 0, which the interceptor treats as no caching.
                    long t = unit.toSeconds(time);
                    config.setTimeUnit(TimeUnit.SECONDS);

                    config.setTime(t);
                    config.setForceCacheNoNet(cacheable.forceCacheNoNet());
                    LogUtils.i("RetrofitCache", "putDataToCacheMap key: " + methodKey);
                    putConfig(methodKey, config);
                } else {
                    LogUtils.i("RetrofitCache", "2putDataToCacheMap key: " + methodKey);
                    putConfig(methodKey, config);
                }
                return config;
            }
        }
        // Methods without the annotation still get a stored config with time 0.
        putConfig(methodKey, config);
        return config;
    }

    public boolean isCacheable(Invocation invocation) {
        if (invocation == null) {
            return false;
        }
        Method m = invocation.method();
        // A null invocation returns false before this loop; otherwise only the presence of
        // Cacheable matters, not its values.
        for (Annotation annotation : m.getAnnotations()) {
            if (annotation instanceof Cacheable)
                return true;
        }
        return false;
    }

    private void putConfig(String methodKey, CacheConfig config) {
        // The map is recreated lazily after clear has set it to null.
        if (cacheMap == null) {
            cacheMap = new HashMap<>();
        }
        cacheMap.put(methodKey, config);
    }

    public void clear() {
        if (cacheMap != null) {
            cacheMap.clear();
            cacheMap = null;
        }
    }

    /**
     * Reads the Invocation tag that Retrofit attaches to the request; a request without that tag
     * maps to the empty key.
     */
    public static String requestKey(Request request) {
        return methodKey(request.tag(Invocation.class));
    }
}
