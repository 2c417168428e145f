package cc.zenlabex.common.netmdule.retrofit

import com.rentavik.architecture.core.base.viewmodel.Resource

/**
 * Turns the outcome of a network call into a Resource: a reply (packet, text or parsed body) into a
 * success that carries it, an exception into a failure with the exception and its message. The
 * other names are the ones callers use for the same two steps.
 */
object ResponseHandler {
    @JvmStatic
    val instance: ResponseHandler get() = this

    @JvmStatic
    fun <T> handle(value: T): Resource<T> = Resource.success(value)

    @JvmStatic
    fun handle(e: Exception): Resource<Nothing> = Resource.failure(e, e.message ?: e.toString())

    fun <T> handleResponse(value: T) = handle(value)
    fun handleResponse(e: Exception) = handle(e)
    fun <T> toResource(value: T) = handle(value)
    fun toResource(e: Exception) = handle(e)
    fun <T> fromResponse(value: T) = handle(value)
    fun <T> handleHttpResponse(value: T) = handle(value)
    fun <T> success(value: T) = handle(value)
    fun <T> parse(value: T) = handle(value)
    fun <T> parseResponse(value: T) = handle(value)
    fun <T> processResponse(value: T) = handle(value)
    fun <T> sendEmptyMsgPP(value: T) = handle(value)
    fun <T> fromConfig(value: T) = handle(value)
    fun handleException(e: Exception) = handle(e)
    fun handleError(e: Exception) = handle(e)
    fun fromException(e: Exception) = handle(e)
    fun error(e: Exception) = handle(e)
    fun processErrorException(e: Exception) = handle(e)
    fun sendMsg(e: Exception) = handle(e)
}
