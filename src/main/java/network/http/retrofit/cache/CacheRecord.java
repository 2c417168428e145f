package network.http.retrofit.cache;

import okhttp3.Request;

/**
 * One cached response body, keyed by the Retrofit method that made the request (see
 * CacheManager.requestKey), so query values such as a time stamp do not split the cache.
 */
public class CacheRecord {
    private final String key;
    private String content;

    public CacheRecord(Request request) {
        this.key = CacheManager.requestKey(request);
    }

    public String getKey() {
        return key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
