package re.vilo.framework.network.http.cache;

/** Thrown by CacheStore.get when the stored entry is older than its max age. */
public class CacheExpiredException extends Exception {
    public CacheExpiredException(String key) {
        super(key);
    }
}
