package com.rentavik.architecture.core.util

/**
 * Base for a companion object that hands out one lazily created instance.
 */
open class SingletonHolder<T>(creator: () -> T) {
    private val single: T by lazy(creator)

    fun getInstance(): T = single

    @get:JvmName("instance")
    val instance: T get() = single
}
