package re.vilo.framework.network.http.cache;

/** Thrown by CacheStore.get when nothing is stored under the key. */
public class CacheUncachedException extends Exception {
    public CacheUncachedException(String key) {
        super(key);
    }
}
