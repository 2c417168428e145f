/*
 * Holds a cache lifetime as a time value plus unit, defaulting to zero seconds, and reports it in
 * milliseconds. The force-no-network flag is accepted but not kept.
 */
package network.http.retrofit.cache.config;

import java.util.concurrent.TimeUnit;

/**
 * Caching policy configuration
 */
public class CacheConfig {
    private TimeUnit timeUnit = TimeUnit.SECONDS;
    private Long time = 0L;

    public void setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }

    public Long getTimeMillis() {
        // -1 counts as 0; going through whole seconds means 300 SECONDS gives 300000 ms, while 999
        // MILLISECONDS gives 0.
        long time = this.time != -1 ? this.time : 0;
        long t = this.timeUnit.toSeconds(time);
        return t * 1000;
    }

    @Override
    public String toString() {
        return "CacheConfig{" +
                "timeUnit=" + timeUnit +
                ", time=" + time +
                '}';
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setForceCacheNoNet(boolean forceCacheNoNet) {
        // The flag is not stored.
    }
}
