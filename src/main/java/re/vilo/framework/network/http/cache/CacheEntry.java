/*
 * Holds what a CacheStore lookup found: CacheStore.get fills the content and stored time through
 * fill, the caller sets maxAge itself, and describe reports these together with the record's class
 * name.
 */
package re.vilo.framework.network.http.cache;

/**
 * What a CacheStore lookup found for a record: the cached content and when it was stored.
 */
public class CacheEntry {
    private final Object record;
    private long maxAge;
    private long createTime;
    private String content;

    public CacheEntry(Object record) {
        this.record = record;
    }

    public void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    public long getMaxAge() {
        return maxAge;
    }

    public String getContent() {
        return content;
    }

    void fill(String content, long createTime) {
        this.content = content;
        this.createTime = createTime;
    }

    /**
     * Age is measured against the current clock, so an entry that was never filled reports its age
     * as the full epoch time in milliseconds.
     */
    public String describe() {
        return record.getClass().getSimpleName() + "{maxAge=" + maxAge + "ms, age="
                + (System.currentTimeMillis() - createTime) + "ms, length=" + (content == null ? 0 : content.length()) + "}";
    }
}
