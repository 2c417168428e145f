package cc.zenlabex.common.netmdule.api;

import cc.zenlabex.common.netmdule.response.ClientConfig;
import cc.zenlabex.common.netmdule.response.YingPayResult;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.Continuation;

import network.http.retrofit.cache.annotation.Cacheable;

import re.vilo.framework.utils.TimeUtil;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Suspend-style Retrofit calls: each takes a Continuation and returns Object.
 */
public interface ApiService {

    @POST
    Object postJson(@Url String url, @Body Map<String, String> params, Continuation<? super String> continuation);

    @GET
    Object getRaw(@Url String url, Continuation<? super String> continuation);

    @GET("client_config.json")
    Object getClientConfig(@Query("time") String time, Continuation<? super ClientConfig> continuation);

    @Cacheable(time = 1, timeUnit = TimeUnit.MINUTES)
    @GET("client_config.json")
    Object getClientConfigCached(@Query("t") String param1, Continuation<? super String> continuation);

    /**
     * Sends the map as form fields and sets the referer header on every call.
     */
    @FormUrlEncoded
    @POST
    Object postFormWithReferer(@Url String url, @FieldMap Map<String, String> parasm,
            @Header("referer") String referer,
            Continuation<? super YingPayResult> continuation);

    final class DefaultImpls {
        /**
         * Handles the omitted-argument case. When mask bit 0 is set, time becomes the start of the
         * current hour. All calls within one hour therefore send the same query value. A non-null
         * handler means a super call and is rejected.
         */
        public static Object getClientConfigModel$default(ApiService instance, String time, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getClientConfigModel");
            }

            return instance.getClientConfig((mask & 1) != 0 ? String.valueOf(TimeUtil.getCurrentHourStart()) : time, continuation);
        }
    }
}
