package framework.network.okhttp.client.utils

import okhttp3.OkHttpClient

/**
 * Holds the one OkHttp client the Retrofit APIs share; NetworkManager.initNetwork sets it.
 */
class OkHttpUtils private constructor() {
    val okHttpClient: OkHttpClient get() = client

    companion object {
        private var client = OkHttpClient()
        private val instance = OkHttpUtils()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun setOkHttpClient(okHttpClient: OkHttpClient) {
            client = okHttpClient
        }
    }
}
