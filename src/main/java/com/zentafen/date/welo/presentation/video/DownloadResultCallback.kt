package com.zentafen.date.welo.presentation.video

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Reads a whole download and reports only whether it succeeded.
 */
abstract class DownloadResultCallback : Callback {
    abstract fun onError(call: Call, e: Exception, id: Int)

    abstract fun onResponse(response: Boolean?, id: Int)

    override fun onFailure(call: Call, e: IOException) {
        onError(call, e, 0)
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            try {
                it.body()?.bytes()
                onResponse(it.isSuccessful, 0)
            } catch (e: IOException) {
                onError(call, e, 0)
            }
        }
    }
}
