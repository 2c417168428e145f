/*
 * Serves GET responses for Cacheable Retrofit methods from a CacheStore. Non-GET, unannotated or
 * zero-lifetime requests go straight to the network. Otherwise the interceptor looks up an entry
 * keyed by a CacheRecord built from the request. A hit comes back as a synthetic 200 plain-text
 * response. An expired or missing entry triggers the network call, and a successful body is stored
 * and then replayed the same way.
 */
package network.http.retrofit.cache.interceptor;

import androidx.annotation.NonNull;

import com.rentavik.architecture.core.base.application.BaseApplication;
import com.rentavik.architecture.logging.LogUtils;

import network.http.retrofit.cache.CacheManager;
import network.http.retrofit.cache.CacheRecord;
import network.http.retrofit.cache.config.CacheConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import re.vilo.framework.network.http.cache.CacheEntry;
import re.vilo.framework.network.http.cache.CacheExpiredException;
import re.vilo.framework.network.http.cache.CacheStore;
import re.vilo.framework.network.http.cache.CacheUncachedException;

import retrofit2.Invocation;

public final class CacheInterceptor implements Interceptor {

    /**
     * The built response has only status, protocol and a text/plain body; headers and content type
     * from the server are not carried over.
     */
    private Response buildResponse(Request chainRequest, String content) {
        return new Response.Builder()
                .request(chainRequest)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(ResponseBody.create(MediaType.get("text/plain;charset=utf-8"), content))
                .build();
    }

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request chainRequest = chain.request();

        if (!"GET".equals(chainRequest.method())) {
            return chain.proceed(chainRequest);
        }

        // Without the Cacheable annotation, proceed with the real call
        if (!CacheManager.getInstance().isCacheable(chainRequest.tag(Invocation.class))) {
            return chain.proceed(chainRequest);
        }

        final Invocation invocation = chainRequest.tag(Invocation.class);
        // config
        CacheConfig config = CacheManager.getInstance().resolveConfig(invocation);
        // Zero arises when the annotation sets no time or the time converts to less than one
        // second.
        if (config.getTime() == 0) {// 不需要缓存
            return chain.proceed(chainRequest);
        }

        // Look for cache
        final CacheRecord record = new CacheRecord(chainRequest);
        CacheEntry cacheEntry = new CacheEntry(record);
        // Maximum age in milliseconds, for example 60 seconds becomes 60000.
        cacheEntry.setMaxAge(config.getTimeMillis());
        String cacheKey = record.getKey();

        CacheRecord recordFromCache;
        try {

            recordFromCache = (CacheRecord) CacheStore.getInstance(BaseApplication.getApp()).get(cacheKey, cacheEntry);
            LogUtils.i("YoYoCacheInterceptor", "load from cache key=" + cacheKey + ", time=" + config.getTime()
                    + " entry:" + cacheEntry.describe());
            return buildResponse(chainRequest, cacheEntry.getContent());
        } catch (CacheExpiredException | CacheUncachedException excetion) {
            if (excetion instanceof CacheExpiredException) {
                LogUtils.i("YoYoCacheInterceptor", "CacheExpiredException : " + cacheKey);
            } else {
                LogUtils.w("YoYoCacheInterceptor", "CacheUncachedException : " + cacheKey);
            }

            // Reached only when the store reports the entry as expired or absent.
            Response chainResponse = chain.proceed(chainRequest);
            if (chainResponse.isSuccessful() && chainResponse.body() != null) {

                recordFromCache = new CacheRecord(chainRequest);
                // string() consumes the body, so the network response cannot be returned as is and
                // a new one is built from the stored content.
                recordFromCache.setContent(chainResponse.body().string());
                CacheStore.getInstance(BaseApplication.getApp()).put(cacheKey, recordFromCache, config.getTimeMillis());
                return buildResponse(chainRequest, recordFromCache.getContent());
            }

            // Unsuccessful or bodiless responses pass through unchanged and are not stored.
            return chainResponse;
        }
    }
}
