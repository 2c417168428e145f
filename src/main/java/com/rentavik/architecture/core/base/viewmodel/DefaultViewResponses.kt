/*
 * Holds a response code, two private integers and an optional payload, all defaulting to empty.
 */
package com.rentavik.architecture.core.base.viewmodel

data class DefaultViewResponses(
    val what: Int = 0,
    private val arg1: Int = 0,
    private val arg2: Int = 0,
    val obj: Any? = null
)
