/*
 * Event carrying a user id, which is 0 when none is passed to it.
 */
package com.zentafen.date.welo.presentation.event

import androidx.annotation.Keep

@Keep
class RefreshUserInfoEvent(var uid :Int = 0)
