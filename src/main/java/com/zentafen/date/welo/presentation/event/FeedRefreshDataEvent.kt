package com.zentafen.date.welo.presentation.event

import androidx.annotation.Keep

/**
 * Sticky signal that the swipe feed must be reloaded; it carries no data.
 */
@Keep
class FeedRefreshDataEvent
