package com.zentafen.date.welo.domain.Repository

/**
 * A second empty lambda, paired with NoOpCallbackA in the updateUserInfo call.
 */
internal val NoOpCallbackB: () -> Unit = {}
