/*
 * Builds the shared OkHttp client and two lazily created Retrofit APIs over it: a file-server API
 * with scalar and Gson converters, and a main-server API with a protobuf converter. Each API reads
 * OkHttpUtils' client on first access, so initNetwork should run before any API is touched; a
 * later initNetwork does not rebuild an API already created.
 */
package cc.zenlabex.common.network

import cc.zenlabex.common.endpoints.ServerEndpoints
import app.net.ProtoService
import cc.zenlabex.common.converter.ProtoConverterFactory
import cc.zenlabex.common.netmdule.api.ApiService
import com.rentavik.architecture.config.AppConfig
import com.rentavik.architecture.logging.LogUtils
import com.rentavik.architecture.core.base.application.BaseApplication
import com.rentavik.architecture.core.util.ArchUtils
import framework.network.okhttp.client.utils.OkHttpUtils
import network.http.retrofit.cache.CacheManager
import network.http.retrofit.cache.interceptor.CacheInterceptor
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import timber.log.Timber
import java.util.concurrent.TimeUnit

object NetworkManager {

  /**
   * Without this name the property's JVM getter would be getFileServerApi2, clashing with the
   * function of that name below.
   */
  @get:JvmName("fileServerApi")
  val fileServerApi2: ApiService by lazy {
    Retrofit.Builder()
      .baseUrl(ServerEndpoints.sFileServer)
      .addConverterFactory(ScalarsConverterFactory.create())
      .addConverterFactory(GsonConverterFactory.create())
      .client(OkHttpUtils.getInstance().okHttpClient)
      .build()
      .create(ApiService::class.java)
  }

  fun getFileServerApi2() = fileServerApi2

  /**
   * The default getter getHttpProtoApi would clash with getHttpProtoApi(), just as protoApi2 below
   * avoids a clash with getHttpProtoApi2().
   */
  @get:JvmName("protoApi")
  val httpProtoApi: ProtoService by lazy {
    Retrofit.Builder()
      .baseUrl(ServerEndpoints.sMainServer)
      .addConverterFactory(ProtoConverterFactory.create())
      .client(OkHttpUtils.getInstance().okHttpClient)
      .build()
      .create(ProtoService::class.java)
  }

  @get:JvmName("protoApi2")
  val httpProtoApi2 get() = httpProtoApi

  fun getHttpProtoApi() = httpProtoApi

  fun getHttpProtoApi2() = httpProtoApi

  private var interceptorEnabled = true

  fun initNetwork() {
    try {
      Timber.d("alex initNetwork" + ArchUtils.getAppUtils().getNonNullAppContext(null))
      val httpClientBuilder = OkHttpClient.Builder()
      httpClientBuilder.connectTimeout(45000L, TimeUnit.MILLISECONDS)
      httpClientBuilder.readTimeout(90000L, TimeUnit.MILLISECONDS)
      httpClientBuilder.writeTimeout(90000L, TimeUnit.MILLISECONDS)
      // TLS 1.2 with selected cipher suites first, then the standard fallbacks
      val connectionSpecs = mutableListOf(ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
        .tlsVersions(TlsVersion.TLS_1_2)
        .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
        .build())
      // OkHttp tries the specs in list order, so the TLS 1.2 spec is attempted first; CLEARTEXT
      // also lets the client reach plain http URLs.
      connectionSpecs.add(ConnectionSpec.MODERN_TLS)
      connectionSpecs.add(ConnectionSpec.COMPATIBLE_TLS)
      connectionSpecs.add(ConnectionSpec.CLEARTEXT)
      httpClientBuilder.connectionSpecs(connectionSpecs)

      if (interceptorEnabled) {
        CacheManager.getInstance().init(BaseApplication.app)
        httpClientBuilder.addInterceptor(CacheInterceptor())
      }

      if (AppConfig.debugMode) {
        val interceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
          override fun log(message: String) {
            LogUtils.logMessage("OkHttp_Log", message)
          }
        })
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        // Logs request and response lines at BASIC level through LogUtils, in debug builds only.
        httpClientBuilder.addNetworkInterceptor(interceptor)
      }

      OkHttpUtils.setOkHttpClient(httpClientBuilder.build())
    } catch (e: Exception) {
      Timber.e(e, "initOkHttp error ")
      // Any failure still leaves OkHttpUtils with a client, but it is a default one without the
      // timeouts, specs, cache or logging above.
      OkHttpUtils.setOkHttpClient(OkHttpClient())
    }
  }

}
