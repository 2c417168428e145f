/*
 * Wraps a value or an exception with a SUCCESS, FAILURE or LOADING state and a message. Reading
 * value or exception marks the resource consumed, so observers can skip one that was already
 * handled. The Factory builds each state.
 */
package com.rentavik.architecture.core.base.viewmodel

import com.rentavik.architecture.core.base.viewmodel.State.FAILURE
import com.rentavik.architecture.core.base.viewmodel.State.LOADING
import com.rentavik.architecture.core.base.viewmodel.State.SUCCESS

/**
 * A wrapper of basic data model represents the status of a leverage concept.
 *
 * @param T Any type
 */
class Resource<out T>(
    val state: State,
    private val valueData: T?,
    private val exceptionData: Exception?,
    val message: String
) {
    /**
     * Starts false and turns true on the first read of value or exception; those getters are its
     * only writers.
     */
    var isConsumed: Boolean = false
        private set

    val value: T?
        get() { isConsumed = true; return valueData }

    val exception: Exception?
        get() { isConsumed = true; return exceptionData }

    // Equality ignores the message and the consumed flag
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, and message is not compared, so success(1) equals
        // success(1, "x").
        if (other == null || Resource::class.java != other.javaClass) return false
        other as Resource<*>
        if (state != other.state) return false
        if (valueData != other.valueData) return false
        if (exceptionData != other.exceptionData) return false
        return true
    }

    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + (valueData?.hashCode() ?: 0)
        result = 31 * result + (exceptionData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Resource{mState=$state, mValue=$valueData, mException=$exceptionData, mMessage=$message}"
    }

    companion object Factory {
        fun <T> success(value: T, message: String = ""): Resource<T> =
            Resource(SUCCESS, value, null, message)

        /**
         * Every argument is optional, so failure() gives a FAILURE with a null value and a null
         * exception.
         */
        fun <T> failure(exception: Exception? = null, message: String = "", value: T? = null): Resource<T> =
            Resource(FAILURE, value, exception, message)

        fun <T> loading(message: String = "", value: T? = null): Resource<T> =
            Resource(LOADING, value, null, message)
    }
}
