/*
 * Event carrying a current preview position, which is -1 when constructed without one.
 */
package com.zentafen.date.welo.presentation.event

import androidx.annotation.Keep

@Keep
class PreviewRefreshPicPositionEvent(var currentPosition:Int = -1)
