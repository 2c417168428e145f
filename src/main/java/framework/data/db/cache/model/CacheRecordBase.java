/*
 * Gives cache records an onTouch hook that does nothing unless a subclass overrides it.
 */
package framework.data.db.cache.model;

public abstract class CacheRecordBase {
    public void onTouch(long now) {
    }
}
