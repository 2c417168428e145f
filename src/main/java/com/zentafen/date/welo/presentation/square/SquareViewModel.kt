/*
 * Holds client-config state as Resource values: mutableConfig is seeded in the constructor, while
 * config is derived from queryTrigger by switchMap. Each new trigger string makes ConfigLoader
 * start a fresh IO coroutine that calls the file-server API and emits one Resource built by
 * ResponseHandler.
 */
package com.zentafen.date.welo.presentation.square

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import cc.zenlabex.common.netmdule.response.ClientConfig
import cc.zenlabex.common.netmdule.retrofit.ResponseHandler
import cc.zenlabex.common.network.NetworkManager
import com.rentavik.architecture.core.base.viewmodel.DefaultViewResponses
import com.rentavik.architecture.core.base.viewmodel.OperableViewModel
import com.rentavik.architecture.core.base.viewmodel.Resource
import kotlinx.coroutines.Dispatchers

/**
 * 广场用户
 *
 */
class SquareViewModel : OperableViewModel<Any, Resource<DefaultViewResponses>>() {

    private val queryTrigger = MutableLiveData<String>()
    val mutableConfig = MutableLiveData<Resource<ClientConfig>>()

    /**
     * switchMap drops the previous inner LiveData on each new trigger, so only the latest
     * request's result reaches observers; nothing is emitted until queryTrigger gets a value.
     */
    val config: LiveData<Resource<ClientConfig>> = Transformations.switchMap(queryTrigger, ConfigLoader)


    init {
        mutableConfig.value = Resource.loading("loading")

        mutableConfig.value
            ?: throw NullPointerException("MutableLiveData<${Resource::class.java}> not contain value.")
        // postValue is applied later on the main thread, so this failure replaces the loading
        // value set above once the main looper runs.
        mutableConfig.postValue(Resource.failure(null, "error config"))
    }


    // Fetches the client config for each trigger and emits the handled result.
    private object ConfigLoader : Function<String, LiveData<Resource<ClientConfig>>> {
        override fun apply(input: String): LiveData<Resource<ClientConfig>> {
            return liveData(Dispatchers.IO) {
                // Exceptions from the call are turned into a Resource by
                // ResponseHandler.fromException instead of escaping the coroutine, so each trigger
                // emits exactly one value.
                val response = try {
                    ResponseHandler.fromConfig(NetworkManager.getFileServerApi2().getClientConfig())
                } catch (e: Exception) {
                    ResponseHandler.fromException(e)
                }
                emit(response)
            }
        }
    }


}
