package cc.zenlabex.common.netmdule.api

import cc.zenlabex.common.netmdule.response.ClientConfig
import cc.zenlabex.common.netmdule.response.YingPayResult
import network.http.retrofit.cache.annotation.Cacheable
import re.vilo.framework.utils.TimeUtil
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url
import java.util.concurrent.TimeUnit

/**
 * Suspend Retrofit calls to the file server and other plain HTTP endpoints.
 */
interface ApiService {

    @POST
    suspend fun postJson(@Url url: String, @Body params: Map<String, String>): String

    @GET
    suspend fun getRaw(@Url url: String): String

    /**
     * When time is omitted it becomes the start of the current hour. All calls within one hour
     * therefore send the same query value.
     */
    @GET("client_config.json")
    suspend fun getClientConfig(@Query("time") time: String = TimeUtil.getCurrentHourStart().toString()): ClientConfig

    @Cacheable(time = 1, timeUnit = TimeUnit.MINUTES)
    @GET("client_config.json")
    suspend fun getClientConfigCached(@Query("t") param1: String): String

    /**
     * Sends the map as form fields and sets the referer header on every call.
     */
    @FormUrlEncoded
    @POST
    suspend fun postFormWithReferer(@Url url: String, @FieldMap parasm: Map<String, String>,
            @Header("referer") referer: String): YingPayResult
}
