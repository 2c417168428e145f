package com.zentafen.date.welo.domain.Repository

/**
 * An empty lambda for callers that ignore an outcome, as in the updateUserInfo call.
 */
internal val NoOpCallbackA: () -> Unit = {}
