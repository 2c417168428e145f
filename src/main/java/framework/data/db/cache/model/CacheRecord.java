/*
 * Holds one cached entry as plain fields with getters and setters: its key, string value, size,
 * and creation and access times. Nothing is validated or derived.
 */
package framework.data.db.cache.model;

public class CacheRecord extends CacheRecordBase {
    private long accessTime;
    private long createTime;
    private String key;
    /**
     * Set on its own and never computed from value, so the two match only if callers set both.
     */
    private long size;
    private String value;

    public String getValue() {
        return this.value;
    }

    public long getSize() {
        return this.size;
    }

    public String getKey() {
        return this.key;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }

    public long getAccessTime() {
        return this.accessTime;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
